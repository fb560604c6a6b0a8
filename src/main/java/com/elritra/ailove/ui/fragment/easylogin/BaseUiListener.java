/*
 * Receives the result of a QQ login through the Tencent SDK's IUiListener callbacks and passes it
 * on to a QqLoginListener. On completion it reads openid, access_token and expires_in from the
 * JSON response and reports failure when either of the first two is empty. Otherwise it stores the
 * token on the Tencent instance, if one was given through setTencent, and then reports success.
 * Errors and cancels are passed straight on to the listener.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import android.content.Context;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录回调: 取出 openid 与 access_token 交给 QqLoginListener.
 */
public class BaseUiListener implements IUiListener {

    private static final String TAG = "BaseUiListener";

    private final QqLoginListener listener;
    /**
     * Optional and set through setTencent; when it is null a successful login is still reported,
     * but nothing is stored on the SDK instance.
     */
    private Tencent tencent;

    public BaseUiListener(Context context, QqLoginListener listener) {
        this.listener = listener;
    }

    public void setTencent(Tencent tencent) {
        this.tencent = tencent;
    }

    @Override
    public void onComplete(Object response) {
        // optString returns an empty string for a missing key, so absent fields reach the empty
        // checks below instead of throwing.
        JSONObject json = (JSONObject) response;
        String openid = json.optString("openid");
        String accessToken = json.optString("access_token");
        String expiresIn = json.optString("expires_in");
        if (openid.isEmpty() || accessToken.isEmpty()) {
            listener.onLoginFail();
            return;
        }
        if (tencent != null) {
            tencent.setOpenId(openid);
            tencent.setAccessToken(accessToken, expiresIn);
        }
        listener.onLoginSuccess(openid, accessToken);
    }

    @Override
    public void onError(UiError error) {
        Log.e(TAG, "qq login error: " + error);
        listener.onLoginFail();
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }
}
