package com.elritra.ailove.moe.handler.local;

import com.elritra.ailove.bean.event.SuccessMessageEvent;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地撤回消息所引起的刷新.
 * <p>
 * params: rid (会话), mid (被撤回的消息, 已改成撤回提示并保存). 聊天页面列表中的这条消息与数据库
 * 查出的是同一个对象 (greenDAO 的 identity scope), 按 mid 重绘这一行即显示撤回提示.
 */
public class LocalPullBackMsgHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        EventBus.getDefault().post(new SuccessMessageEvent(command.getStringParam("rid"), command.getStringParam("mid")));
        return true;
    }
}
