package com.elritra.ailove.bean.event;

/**
 * The server confirmed message msgId of room rid.
 */
public class SuccessMessageEvent {

    private String rid;
    private String msgId;

    public SuccessMessageEvent(String rid, String msgId) {
        this.rid = rid;
        this.msgId = msgId;
    }

    public String getRid() {
        return rid;
    }

    public String getMsgId() {
        return msgId;
    }
}
