/*
 * Callbacks through which a QQ login reports success with its openid and token, a failure, or a
 * cancellation.
 */
package com.elritra.ailove.ui.fragment.easylogin;

/**
 * QQ 登录结果
 */
public interface QqLoginListener {

    void onLoginSuccess(String openid);

    void onLoginSuccess(String openid, String accessToken);

    void onLoginFail();

    void onCancel();
}
