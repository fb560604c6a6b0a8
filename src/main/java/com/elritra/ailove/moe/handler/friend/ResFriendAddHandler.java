package com.elritra.ailove.moe.handler.friend;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 服务端返回添加好友验证请求确认.
 */
public class ResFriendAddHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        throw new UnsupportedOperationException("issue 8");
    }
}
