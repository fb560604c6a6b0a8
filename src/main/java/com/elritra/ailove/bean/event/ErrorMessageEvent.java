package com.elritra.ailove.bean.event;

/**
 * Message msgId of room rid failed to send, for the given reason.
 */
public class ErrorMessageEvent {

    private String rid;
    private String msgId;
    private String reason;

    public ErrorMessageEvent(String rid, String msgId, String reason) {
        this.rid = rid;
        this.msgId = msgId;
        this.reason = reason;
    }

    public String getRid() {
        return rid;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getReason() {
        return reason;
    }
}
