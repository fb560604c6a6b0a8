/*
 * Sent red-bag row. openRedBagOnClick runs once in the constructor. Each bind fills the avatar and
 * send state through bindHead, then the card through bindCard.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeSendHolder;

public class MoeRedbagSendViewHolder extends MoeSendHolder {
    public MoeRedbagSendViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeRedbagSendViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        openRedBagOnClick();
    }

    public void bindData(MMessage message) {
        bindHead(message);
        bindCard(message);
    }
}
