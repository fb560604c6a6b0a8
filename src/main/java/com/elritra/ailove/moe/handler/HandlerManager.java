/*
 * Registers a fixed set of handlers with HandlerExecutor by command name, then forwards commands
 * to it. The registrations sit in a static initializer, so they are in place before the first
 * execute call through this class returns to the executor. Seven server replies go through
 * addResHandler: msg, gmsg, friendAdd, sync, fin, userInfo and ping. The two message-ack names
 * share one ResMsgHandler instance. Server pushes (psh) and two local actions go through
 * addHandler.
 */
package com.elritra.ailove.moe.handler;

import com.elritra.ailove.moe.handler.friend.ResFriendAddHandler;
import com.elritra.ailove.moe.handler.local.LocalPullBackMsgHandler;
import com.elritra.ailove.moe.handler.local.LocalVoiceDownloadHandler;
import com.elritra.ailove.moe.handler.message.ResMsgHandler;
import com.elritra.ailove.moe.handler.message.ResPshHandler;
import com.elritra.ailove.moe.handler.message.ResSyncFinHandler;
import com.elritra.ailove.moe.handler.message.ResSyncHandler;
import com.elritra.ailove.moe.handler.user.ResPingAuthHandler;
import com.elritra.ailove.moe.handler.user.ResUserInfoHandler;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 消息处理handler的管理类
 */

public class HandlerManager {

    /**
     * These are names for commands the app raises itself. They serve as handler keys in the same
     * table as server command names, so they must not collide with those.
     */
    public static class Action {
        public static String LOCAL_SAVE_MSG = "local_save_msg";
        public static String LOCAL_DOWNLOAD_VOICE_MSG = "local_download_voice_msg";
        public static String LOCAL_PULL_BACK_MSG = "local_pull_back_msg";
    }

    static {
        //接收消息确认
        HandlerExecutor.addResHandler("msg", new ResMsgHandler());
        //接收群消息确认
        HandlerExecutor.addResHandler("gmsg", new ResMsgHandler());
        //服务端返回添加好友验证请求确认
        HandlerExecutor.addResHandler("friendAdd", new ResFriendAddHandler());
        //服务端返回拉取消息
        HandlerExecutor.addResHandler("sync", new ResSyncHandler());
        //服务端返回拉取消息完成
        HandlerExecutor.addResHandler("fin", new ResSyncFinHandler());
        //服务端返回个人信息
        HandlerExecutor.addResHandler("userInfo", new ResUserInfoHandler());
        //服务端返回心跳包确认
        HandlerExecutor.addResHandler("ping", new ResPingAuthHandler());
        //服务端推送过来的新消息
        HandlerExecutor.addHandler("psh", new ResPshHandler());

        //本地自动下载语音文件
        HandlerExecutor.addHandler(Action.LOCAL_DOWNLOAD_VOICE_MSG, new LocalVoiceDownloadHandler());
        //本地撤回消息所引起的刷新
        HandlerExecutor.addHandler(Action.LOCAL_PULL_BACK_MSG, new LocalPullBackMsgHandler());
    }

    /**
     * The flag only chooses between HandlerExecutor's two entry points. The command is passed on
     * unchanged.
     */
    public static void execute(Command command, boolean async) {
        if (async) {
            HandlerExecutor.executeAsync(command);
        } else {
            HandlerExecutor.execute(command);
        }
    }
}
