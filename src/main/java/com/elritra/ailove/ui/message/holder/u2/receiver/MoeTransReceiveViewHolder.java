/*
 * Received card row for one-to-one chats only: group is fixed to false, so the sender name stays
 * hidden. Each bind fills the avatar, then bindCard.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeReceiverHolder;

public class MoeTransReceiveViewHolder extends MoeReceiverHolder {
    public MoeTransReceiveViewHolder(View itemView, Activity activity) {
        super(itemView, activity, false);
    }

    public void bindData(MMessage message) {
        bindHead(message);
        bindCard(message);
    }
}
