/*
 * Turns a recall command into an edit of the stored message. The content of the command is the
 * target mid. The stored message gets type -10 and a text with the sender name. A local command
 * then refreshes the chat page.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.handler.HandlerManager;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 对方撤回了消息 (msgType 7, content 为被撤回消息的 mid): 存着的那条消息改成撤回提示 (-10),
 * 再由 LocalPullBackMsgHandler 刷新聊天页面. 撤回命令本身不保存.
 */
public class PullBackMessageHandler extends AbstractMsgHandler implements IMsgHandler {

    /**
     * Clears the two flags inherited from AbstractMsgHandler for this handler.
     */
    public PullBackMessageHandler() {
        notifyChatActivity = false;
        updateRoom = false;
    }

    @Override
    public boolean process(MMessage message) {
        // If the recalled message was never stored, nothing is changed and false is returned.
        MMessage find = MMessageService.getInstance().find(message.getContent());
        if (find == null) {
            return false;
        }
        find.setMsgType(-10);
        find.setContent(message.getMextFromName() + " 撤回了一条消息");
        MMessageService.getInstance().save(find);
        // The command carries the conversation key (indexKey) and the mid of the edited message.
        HandlerManager.execute(new Command(HandlerManager.Action.LOCAL_PULL_BACK_MSG)
                .setParam("rid", find.getIndexKey())
                .setParam("mid", find.getMid()), true);
        return true;
    }
}
