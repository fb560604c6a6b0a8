package com.elritra.ailove.moe.handler;

import com.elritra.ailove.moe.network.utils.Command;

/**
 * 处理一种 action 的 Command.
 */
public abstract class BaseHandler {

    public abstract boolean process(Command command);
}
