package com.elritra.ailove.v1.bean;

import java.util.List;

/**
 * orderBookList's answer as Command JSON: {action, id, res, params: {result, list: [...]}}.
 */
public class WalletDetailResp {

    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params {
        private boolean result;
        private List<WalletMoenyDetail> list;

        public boolean isResult() {
            return result;
        }

        public List<WalletMoenyDetail> getList() {
            return list;
        }
    }
}
