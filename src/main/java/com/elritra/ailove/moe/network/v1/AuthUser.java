/*
 * Login details stored as one Gson JSON string in private SharedPreferences. getAuthUser reads it
 * back, or returns a fresh ACCOUNT-type user when nothing is stored. save writes the current
 * fields with apply, which saves to disk in the background. NettyClient.auth sends account,
 * password and the name of authType.
 */
package com.elritra.ailove.moe.network.v1;

import android.content.Context;
import android.content.SharedPreferences;

import com.elritra.ailove.MOEApplication;
import com.google.gson.Gson;

/**
 * 登录信息, save() 后保存在本地, 下次启动仍可读取.
 */
public class AuthUser {

    public enum AuthType {
        ACCOUNT, WX, QQ
    }

    private static final String SP_NAME = "auth_user";
    private static final String KEY = "auth_user";

    private String account;
    private String password;
    private String lastUserid;
    private boolean autoLogin;
    /**
     * Stored JSON without authType keeps this default, since Gson builds the object through the
     * no-argument constructor.
     */
    private AuthType authType = AuthType.ACCOUNT;

    public static AuthUser getAuthUser() {
        String json = prefs().getString(KEY, null);
        if (json == null) {
            return new AuthUser();
        }
        return new Gson().fromJson(json, AuthUser.class);
    }

    public void save() {
        prefs().edit().putString(KEY, new Gson().toJson(this)).apply();
    }

    private static SharedPreferences prefs() {
        // MOEApplication.application must be set before the first read or save.
        return MOEApplication.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLastUserid(String lastUserid) {
        this.lastUserid = lastUserid;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }
}
