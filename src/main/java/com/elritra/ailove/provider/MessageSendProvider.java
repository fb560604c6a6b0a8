package com.elritra.ailove.provider;

import android.util.Size;

import com.elritra.ailove.bean.event.ErrorMessageEvent;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.handler.message.msg.TextMessageHandler;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ThreadUtils;
import com.google.gson.Gson;
import com.mm.image.ImageApp;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends messages from the current user.
 */
public class MessageSendProvider {

    /**
     * A voice message to toId (a friend for ROOM_TYPE_PERSONAL, a group for ROOM_TYPE_GROUP). In
     * the background: the message is stored as sending (state 1, content = the local file) and
     * shown, the file is uploaded, the content becomes the uploaded path and the message is sent.
     * The server's answer goes to ResMsgHandler, which marks it sent (2) or failed (4); an upload
     * failure or no answer marks it failed here.
     */
    public static void sendAudioMessageAsync(int roomType, String toId, File audioFile) {
        sendMessageAsync(roomType, toId, audioFile.getAbsolutePath(), 3);
    }

    /**
     * Any message: text (msgType 1), or for a picture (2), voice (3) or video (4) a file on this
     * device, uploaded first, or a path on the server (an expression, a forwarded message), sent
     * as it is. An uploaded picture's path gets its size as "?width,height", which ImageLoad reads
     * to size the row.
     */
    public static void sendMessageAsync(int roomType, String toId, String content, int msgType) {
        MMessage message = new MMessage();
        message.setMid("and-" + UUID.randomUUID().toString());
        message.setFromId(UserInfoBean.getId());
        message.setToId(toId);
        message.setIndexKey(toId);
        message.setContent(content);
        message.setMsgType(msgType);
        message.setType(roomType);
        message.setState(1);
        message.setTime(System.currentTimeMillis());
        message.setLoginUserId(UserInfoBean.getId());
        String action = roomType == MoeRoomDao.ROOM_TYPE_GROUP ? "gmsg" : "msg";
        File file = new File(content);
        boolean upload = msgType != 1 && file.isFile();

        ThreadUtils.execute(() -> {
            MUser me = MUserService.getInstance().find();
            if (me != null) {
                message.setMextFromName(me.getNickname());
                message.setMextFromAvatar(me.getAvatar());
            }
            // 保存, 刷新聊天页面和会话列表
            new TextMessageHandler().handle(message);
            try {
                if (upload) {
                    String path = uploadFile(file).getPath();
                    if (msgType == 2) {
                        Size size = ImageApp.getImageSize(file.getAbsolutePath());
                        path = path + "?" + size.getWidth() + "," + size.getHeight();
                    }
                    message.setContent(path);
                    MMessageService.getInstance().save(message);
                }
                CommandFeature feature = ClientService.sendMsgSync(action, message.getContent(), message.getMid(), toId, msgType);
                if (!feature.hasResponse()) {
                    sendFailed(message, "网络连接超时");
                }
            } catch (IOException e) {
                sendFailed(message, "文件上传失败");
            }
        });
    }

    private static void sendFailed(MMessage message, String reason) {
        message.setState(4);
        MMessageService.getInstance().save(message);
        message.setTips(reason);
        EventBus.getDefault().post(new ErrorMessageEvent(message.getToId(), message.getMid(), reason));
    }

    /**
     * POST multipart (file, dir) to uploadFileV2, as FriendCirclePresenter does; the answer.
     */
    public static FileUploadBean uploadFile(File file) throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file))
                .addFormDataPart("dir", "u")
                .build();
        Request request = new Request.Builder()
                .url(MConstant.FILE_BASE + "/api/uploadFileV2")
                .post(requestBody)
                .build();
        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new IOException("HttpCode:" + response.code());
        }
        return new Gson().fromJson(response.body().string(), FileUploadBean.class);
    }
}
