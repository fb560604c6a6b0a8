/*
 * Sent card row for one-to-one chats only: the constructor fixes group to false, and each bind
 * fills avatar and send state, then bindCard.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeSendHolder;

public class MoeTransSendViewHolder extends MoeSendHolder {
    public MoeTransSendViewHolder(View itemView, Activity activity) {
        super(itemView, activity, false);
    }

    public void bindData(MMessage message) {
        bindHead(message);
        bindCard(message);
    }
}
