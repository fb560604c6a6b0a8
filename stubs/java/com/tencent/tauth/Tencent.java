// Stand-in for the QQ SDK's Tencent entry point (com.tencent.tauth), not the real library: the QQ
// open SDK is served by no Maven registry, and QQ sign-in is a sign-in service that no client on this
// host provides. A sign-in reports through its listener that there is no QQ client; a result handed
// back is a cancel or an error, never a sign-in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    /** The request code of the QQ sign-in activity result. */
    public static final int REQUEST_LOGIN = 11101;

    private String openId;
    private String accessToken;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "未安装QQ客户端", null));
        return -1;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (data != null && resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(-6, "未安装QQ客户端", null));
        }
        return true;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
