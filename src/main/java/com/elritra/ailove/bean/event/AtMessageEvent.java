package com.elritra.ailove.bean.event;

/**
 * Sticky event: message msgId of group gid mentions the current user.
 */
public class AtMessageEvent {

    private String msgId;
    private String gid;

    public AtMessageEvent(String msgId, String gid) {
        this.msgId = msgId;
        this.gid = gid;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getGid() {
        return gid;
    }
}
