/*
 * Receives a parsed message for one msgType.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;

/**
 * 处理一种 msgType 的消息.
 */
public interface IMsgHandler {

    boolean handle(MMessage message);
}
