package com.elritra.ailove.bean;

import com.elritra.ailove.db.model.MGroup;

/**
 * Sticky EventBus event: the group whose announcement changed, shown by GroupChatActivity.
 */
public class TopMessage {

    private MGroup mGroup;

    public TopMessage(MGroup mGroup) {
        this.mGroup = mGroup;
    }

    public MGroup getmGroup() {
        return mGroup;
    }
}
