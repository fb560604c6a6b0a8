/*
 * Stores a received voice message through the text path, then starts the local audio download for
 * its mid.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.moe.handler.HandlerManager;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 收到的语音 (msgType 3): 像文本一样保存, 再由 LocalVoiceDownloadHandler 下载语音文件.
 */
public class VoiceMessageHandler extends TextMessageHandler {

    @Override
    public boolean process(MMessage message) {
        // The message must be saved first, because the download handler finds it by mid.
        super.process(message);
        HandlerManager.execute(new Command(HandlerManager.Action.LOCAL_DOWNLOAD_VOICE_MSG)
                .setParam("mid", message.getMid()), true);
        // Returns true whatever the save step returned.
        return true;
    }
}
