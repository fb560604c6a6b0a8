/*
 * Fetches the audio for a received voice message and points the message at the local copy. It
 * looks the message up by mid and downloads its remote content with a blocking OkHttp call into
 * the app cache. It saves the new path and then posts the mid on AUDIO_FILE_DOWN_LOAD_OK. Because
 * the call blocks, process must not run on the main thread.
 */
package com.elritra.ailove.moe.handler.local;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.mm.image.ImageApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 本地自动下载语音文件.
 * <p>
 * params: mid (收到的语音消息). 文件下载到缓存目录, 消息的 content 改为本地文件并保存, 然后发出
 * AUDIO_FILE_DOWN_LOAD_OK (mid), 聊天页面据此重绘这一行 (时长).
 */
public class LocalVoiceDownloadHandler extends BaseHandler {

    /**
     * One client is shared by all downloads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    @Override
    public boolean process(Command command) {
        MMessage message = MMessageService.getInstance().find(command.getStringParam("mid"));
        // If the content already names an existing file, the audio is treated as downloaded, so a
        // repeated command does nothing and returns false.
        if (message == null || new File(message.getContent()).isFile()) {
            return false;
        }
        String url = MConstant.getImgUrl(message.getContent());
        // The cache file is named from the mid plus the extension taken from the remote content. A
        // second download of the same message overwrites the same file.
        File file = new File(Utils.getApp().getCacheDir(), "voice_" + message.getMid() + "." + ImageApp.getFileExtension(message.getContent()));
        Request request = new Request.Builder().url(url).build();
        // Try-with-resources closes the response, including on the error path below.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-success status is turned into an IOException so that it goes through the
                // same catch as network errors.
                throw new IOException("HttpCode:" + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies until read returns 0 or -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            Log.e("RECV_MESSAGE", "voice download failed: " + url, e);
            // On failure the message is left unchanged, so its content still holds the remote
            // path.
            return false;
        }
        // The message is saved before the event is posted, so a screen that reloads by mid sees
        // the local path.
        message.setContent(file.getAbsolutePath());
        MMessageService.getInstance().save(message);
        LiveDataBus.get().with(ELiveDataBusKey.AUDIO_FILE_DOWN_LOAD_OK.name()).postValue(message.getMid());
        return true;
    }
}
