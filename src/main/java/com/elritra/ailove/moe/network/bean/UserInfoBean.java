/*
 * Keeps the logged-in user's id in one static field shared by the process; NettyClient.auth sets
 * it.
 */
package com.elritra.ailove.moe.network.bean;

/**
 * 当前登录用户的 id, 登录成功后设置.
 */
public class UserInfoBean {

    private static String id;

    public static String getId() {
        return id;
    }

    public static void setId(String id) {
        UserInfoBean.id = id;
    }
}
