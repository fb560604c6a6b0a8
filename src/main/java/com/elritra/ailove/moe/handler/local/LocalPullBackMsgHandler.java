package com.elritra.ailove.moe.handler.local;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 本地撤回消息所引起的刷新.
 */
public class LocalPullBackMsgHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        throw new UnsupportedOperationException("issue 6");
    }
}
