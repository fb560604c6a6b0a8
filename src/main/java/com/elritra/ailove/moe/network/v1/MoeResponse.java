/*
 * Immutable code and message pair returned by ImClient.login.
 */
package com.elritra.ailove.moe.network.v1;

/**
 * 登录结果, code 100 为成功.
 */
public class MoeResponse {

    public static final int CODE_SUCCESS = 100;
    /**
     * Any failure uses 101; msg tells which.
     */
    public static final int CODE_FAIL = 101;

    private int code;
    private String msg;

    public MoeResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
