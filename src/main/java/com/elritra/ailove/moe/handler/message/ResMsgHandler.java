/*
 * Handles the server's confirmation for a message this client sent. It finds the stored message by
 * msgid and marks it state 2 on success or 4 on failure. It then saves the message and posts a
 * success or error event keyed by room and message id.
 */
package com.elritra.ailove.moe.handler.message;

import android.util.Log;

import com.elritra.ailove.bean.event.ErrorMessageEvent;
import com.elritra.ailove.bean.event.SuccessMessageEvent;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

import org.greenrobot.eventbus.EventBus;

public class ResMsgHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {
        String msgid = command.getStringParam("msgid");
        Log.i("SEND_MSG", "ResMsg 收到了消息发送返回值; msgid: " + msgid);
        int type = command.getIntParam("type");
        // Recall-type confirmations are ignored before any lookup, so they never change a stored
        // message's state.
        if (type == ResPshHandler.MSG_TYPE_PULL_BACK) {
            return false;
        }
        MMessage message = MMessageService.getInstance().find(msgid);
        // A msgid with no stored message produces no state change and no event.
        if (message == null) {
            return false;
        }
        boolean result = command.getBooleanParam("result");
        if (result) {
            Log.i("SEND_MSG", "ResMsg 消息发送成功确认; msgid: " + msgid);
            // State 2 is the same value AddGroupMemberMessageHandler gives its locally built
            // notices.
            message.setState(2);
            MMessageService.getInstance().save(message);
            EventBus.getDefault().post(new SuccessMessageEvent(message.getToId(), message.getMid()));
        } else {
            String msg = command.getStringParam("msg");
            Log.i("SEND_MSG", "ResMsg 消息发送失败确认; msgid: " + msgid + ", 原因: " + msg);
            // set failure
            message.setState(4);
            MMessageService.getInstance().save(message);
            message.setTips(msg);
            EventBus.getDefault().post(new ErrorMessageEvent(message.getToId(), message.getMid(), msg));
            // Only a failure reports true. A success falls through to false.
            return true;
        }
        return false;
    }
}
