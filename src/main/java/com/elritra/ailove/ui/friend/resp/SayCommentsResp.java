package com.elritra.ailove.ui.friend.resp;

/**
 * sayComments' answer as Command JSON: {action, id, res, params: {result, msg, id (the new comment's id)}}.
 */
public class SayCommentsResp {

    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params {
        private boolean result;
        private String msg;
        private int id;

        public boolean isResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }

        public int getId() {
            return id;
        }
    }
}
