/*
 * Answers a heartbeat reply by posting on the "auth" channel.
 */
package com.elritra.ailove.moe.handler.user;

import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 心跳应答: 通知界面连接与验证仍然有效.
 */
public class ResPingAuthHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        // LiveDataBus delivers this only to observers already subscribed.
        LiveDataBus.get().with("auth").postValue("");
        return true;
    }
}
