/*
 * Handles sign-in and phone verification. login submits the stored AuthUser through ImClient.
 * getPhoneCode and verifyCode post hex-encoded command JSON to an HTTP API with OkHttp and decode
 * hex replies. getPhoneCode hands the view a msgid, which verifyCode then takes together with a
 * code. Each call runs its blocking work on a ThreadUtils cached thread and reports from onSuccess
 * or onFail when a view is attached.
 */
package com.elritra.ailove.v1.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.utils.ByteUtils;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.moe.network.v1.MoeResponse;
import com.elritra.ailove.v1.contract.LoginContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> implements LoginContract.Presenter {
    @Override
    public void login(final AuthUser.AuthType authType) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MoeResponse>() {

            @Override
            public MoeResponse doInBackground() throws Throwable {
                // Login uses the persisted AuthUser, not the authType argument; authType is only
                // recorded after a successful reply.
                return ImClient.login(AuthUser.getAuthUser());
            }

            @Override
            public void onSuccess(MoeResponse result) {
                if (mView == null) {
                    return;
                }

                // A reply that arrives with a non-success code goes to onLoginError with the
                // server's message. Thrown exceptions take the onFail path instead.
                if (result.getCode() == MoeResponse.CODE_SUCCESS) {
                    AuthUser authUser = AuthUser.getAuthUser();
                    // Auto-login and the auth type are saved only on success, so a failed attempt
                    // leaves the stored settings as they were.
                    authUser.setAutoLogin(true);
                    authUser.setAuthType(authType);
                    authUser.save();
                    mView.onLoginSuccess();
                } else {
                    mView.onLoginError(result.getMsg());
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoginError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void getPhoneCode(final String phone) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<String>() {

            @Override
            public String doInBackground() throws Throwable {
                Command command = new Command("getCode");
                // The command is serialized to JSON, and its bytes are sent as hex text in the
                // single form field req.
                command.setParam("phone", phone);

                String json = command.toJSON();
                FormBody body = new FormBody.Builder()
                        .add("req", ByteUtils.byte2hex(json.getBytes()))
                        .build();

                Request request = new Request.Builder().url("http://api.example:5010/api/getCode")
                        .post(body).build();

                // A fresh client with a 6-second connect timeout and a 10-second read timeout is
                // built for this one request.
                Response response = new OkHttpClient.Builder()
                        .connectTimeout(6, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build().newCall(request).execute();

                if (response.isSuccessful()) {
                    // The reply body is itself hex text. hex2byte restores the JSON bytes before
                    // Command.parse reads result and msgid.
                    String resp = new String(ByteUtils.hex2byte(response.body().string()));
                    Log.i("Login", resp);
                    Command parse = Command.parse(resp);
                    if (parse.getBooleanParam("result")) {
                        return parse.getStringParam("msgid");
                    }
                }
                response.close();

                // Reached for a non-2xx status or a false result flag. onFail then calls
                // onGetPhoneCodeError, which carries no message.
                throw new Exception("请求失败");
            }

            @Override
            public void onSuccess(String result) {

                if (mView != null) {
                    mView.onGetPhoneCodeSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onGetPhoneCodeError();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void verifyCode(String msgId, String authId, String code) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {

            @Override
            public Boolean doInBackground() throws Throwable {
                Command data = new Command();
                data.setParam("code", code);
                data.setParam("msgId", msgId);

                Command command = new Command("checkCode");
                // The request sends msgid under the lowercase key, the same key the getPhoneCode
                // reply uses.
                command.setParam("msgid", msgId);
                command.setParam("code", code);

                String json = command.toJSON();
                FormBody body = new FormBody.Builder()
                        .add("req", ByteUtils.byte2hex(json.getBytes()))
                        .build();

                Request request = new Request.Builder().url("http://api.example:5010/api/checkCode")
                        .post(body).build();

                // This call uses a default OkHttpClient, so its timeouts are the library defaults,
                // not the 6 and 10 seconds used in getPhoneCode.
                Response response = new OkHttpClient().newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new Exception("网络连接超时");
                }

                String responseData = new String(ByteUtils.hex2byte(response.body().string()));

                Command parse = Command.parse(responseData);
                // A false result turns the server's msg into the exception text that
                // onVerfyCodeError receives.
                if (!parse.getBooleanParam("result")) {
                    throw new Exception(parse.getStringParam("msg"));
                }

                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onVerfyCodeSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onVerfyCodeError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
