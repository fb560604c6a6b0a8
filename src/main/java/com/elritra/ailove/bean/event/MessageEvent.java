package com.elritra.ailove.bean.event;

/**
 * A room (group id or the other user's id) has new messages.
 */
public class MessageEvent {

    private String rid;

    public MessageEvent(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }
}
