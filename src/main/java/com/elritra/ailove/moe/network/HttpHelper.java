/*
 * Sends one POST per call to the HTTP API and reports the outcome through a listener. A caller
 * gets a helper from with(), sets the action, the base url and the listener, then calls request.
 * The command is tagged with the action, turned into JSON, hex-encoded into the form field req,
 * and posted to url plus action on a shared OkHttp client. The reply body is hex-decoded back into
 * a Command. Its result flag picks onSuccess or onFailer, and onCompleate follows, all on OkHttp's
 * callback thread.
 */
package com.elritra.ailove.moe.network;

import com.elritra.ailove.moe.network.utils.ByteUtils;
import com.elritra.ailove.moe.network.utils.Command;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 接口请求: Command 的 JSON 以十六进制放在表单字段 req 中 POST 到 &lt;url&gt;&lt;action&gt;,
 * 返回体是应答 Command JSON 的十六进制. 回调在子线程执行.
 */
public class HttpHelper {

    public interface PostRequestListener {
        void onSuccess(Command c);

        void onFailer(String errorMsg);

        void onCompleate();
    }

    /**
     * One client is shared by every helper, so connections and threads are pooled; connecting
     * gives up after 6 s and reading after 10 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private String action;
    private String url;
    private PostRequestListener listener;

    public static HttpHelper with() {
        return new HttpHelper();
    }

    public HttpHelper setAction(String action) {
        this.action = action;
        return this;
    }

    public HttpHelper setDefaultHttpUrl() {
        this.url = MConstant.API_BASE + "/api/";
        return this;
    }

    public HttpHelper setPostRequestListener(PostRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * url, action and listener must all be set before this call; the listener is invoked without a
     * null check.
     */
    public void request(Command command) {
        command.setAction(action);
        FormBody body = new FormBody.Builder()
                .add("req", ByteUtils.byte2hex(command.toJSON().getBytes(StandardCharsets.UTF_8)))
                .build();
        Request request = new Request.Builder().url(url + action).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailer("网络连接失败");
                listener.onCompleate();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    listener.onFailer("网络请求失败");
                } else {
                    // The body is the hex of UTF-8 JSON; hex2byte reads two characters per byte.
                    String json = new String(ByteUtils.hex2byte(response.body().string()), StandardCharsets.UTF_8);
                    Command result = Command.parse(json);
                    // A missing or non-boolean result param counts as false, so the server's msg
                    // goes to onFailer.
                    if (result.getBooleanParam("result")) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailer(result.getStringParam("msg"));
                    }
                }
                // Follows the onSuccess or onFailer call for this response, whether the request
                // succeeded or not.
                listener.onCompleate();
            }
        });
    }

    /**
     * The type is guessed from the file name's extension; a name with no known extension falls
     * back to application/octet-stream.
     */
    public static String getMimeType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }
}
