package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;

/**
 * Saves the message; the base class then notifies the chat after it updates the room and checks for at
 * mentions.
 */
public class TextMessageHandler extends AbstractMsgHandler implements IMsgHandler {


    public TextMessageHandler() {
        notifyChatActivity = true;
        updateRoom = true;
    }

    @Override
    public boolean process(MMessage message) {
        MMessageService.getInstance().save(message);
        return true;
    }

}
