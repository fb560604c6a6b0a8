package com.elritra.ailove.ui.friend.resp;

/**
 * The answer to posting a feed, as Command JSON: {action, id, res, params: {result, msg, id (the new feed's id)}}.
 */
public class PostFriendCircleResp {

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
