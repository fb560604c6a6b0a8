package com.elritra.ailove.moe.handler.local;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 本地自动下载语音文件.
 */
public class LocalVoiceDownloadHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        throw new UnsupportedOperationException("issue 6");
    }
}
