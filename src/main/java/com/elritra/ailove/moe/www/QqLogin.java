/*
 * Lazily creates one shared QQ SDK client on the application context and starts a login on it with
 * the "all" scope, reporting to the caller's listener.
 */
package com.elritra.ailove.moe.www;

import android.app.Activity;

import com.elritra.ailove.MOEApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ 登录
 */
public class QqLogin {

    public static final String QQ_APP_ID = "";

    private static QqLogin instance;

    public Tencent tencent;

    private QqLogin() {
        tencent = Tencent.createInstance(QQ_APP_ID, MOEApplication.application);
    }

    /**
     * Synchronized so that concurrent first calls build a single client; the first call fixes the
     * context read from MOEApplication.application.
     */
    public static synchronized QqLogin getInstance() {
        if (instance == null) {
            instance = new QqLogin();
        }
        return instance;
    }

    public void login(Activity activity, IUiListener listener) {
        tencent.login(activity, "all", listener);
    }
}
