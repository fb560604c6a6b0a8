package com.elritra.ailove.moe.media.audio;

import android.media.MediaPlayer;

import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Plays voice messages on one shared player, which is never null (screens stop it when they
 * stop). A new playAudio replaces what is playing.
 */
public class AudioDialogPlugin {

    public static MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * pathOrUrl is a voice message's content: a local file (own message not yet uploaded), a full
     * URL, or a server path made full with MConstant.getImgUrl.
     */
    public static void playAudio(String pathOrUrl) {
        String source = pathOrUrl;
        if (!new File(pathOrUrl).exists() && !pathOrUrl.startsWith("http")) {
            source = MConstant.getImgUrl(pathOrUrl);
        }
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(source);
            mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            ToastUtil.showErrorToast("语音播放失败");
        }
    }
}
