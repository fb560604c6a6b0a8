/*
 * Routes each Command to one handler looked up by its action in one of two static tables, chosen
 * by isRes(). Handlers are registered once through addResHandler or addHandler. execute runs the
 * handler on the caller's thread. executeAsync queues the command on a single worker, so queued
 * commands are handled one after another.
 */
package com.elritra.ailove.moe.handler;

import android.util.Log;

import com.elritra.ailove.moe.network.utils.Command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按 action 分发 Command: 服务端的应答 (res 为 true) 交给 addResHandler 注册的 handler,
 * 其余 (服务端推送, 本地命令) 交给 addHandler 注册的 handler.
 */
public class HandlerExecutor {

    private static final String TAG = "HandlerExecutor";

    /**
     * The two tables are independent, so the same action can have one handler for replies and
     * another for pushes.
     */
    private static final Map<String, BaseHandler> resHandlers = new ConcurrentHashMap<>();
    private static final Map<String, BaseHandler> handlers = new ConcurrentHashMap<>();
    /** 单线程, 保证消息按到达顺序处理 */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void addResHandler(String action, BaseHandler handler) {
        // Registering again for the same action replaces the earlier handler.
        resHandlers.put(action, handler);
    }

    public static void addHandler(String action, BaseHandler handler) {
        handlers.put(action, handler);
    }

    public static void execute(Command command) {
        BaseHandler handler = command.isRes()
                ? resHandlers.get(command.getAction())
                : handlers.get(command.getAction());
        // An action with no handler is only logged, and the command is dropped.
        if (handler == null) {
            Log.i(TAG, "no handler for " + command.getAction() + ", res = " + command.isRes());
            return;
        }
        // The boolean from process is ignored here.
        handler.process(command);
    }

    public static void executeAsync(Command command) {
        executor.execute(() -> {
            try {
                // The exception is logged inside the task rather than escaping it, so the next
                // queued command is still handled.
                execute(command);
            } catch (Exception e) {
                Log.e(TAG, "handle " + command.getAction() + " failed", e);
            }
        });
    }
}
