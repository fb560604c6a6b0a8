package com.elritra.ailove.ui.friend.resp;

/**
 * unLikeFeed's answer as Command JSON: {action, id, res, params: {result, msg}}.
 */
public class FeedUnlikeResp {

    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params {
        private boolean result;
        private String msg;

        public boolean isResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }
    }
}
