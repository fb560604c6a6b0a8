/*
 * Received red-bag row. openRedBagOnClick runs once in the constructor. Each bind fills the
 * sender's avatar and name through bindHead, then the card through bindCard.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeReceiverHolder;

public class MoeRedbagReceiveViewHolder extends MoeReceiverHolder {
    public MoeRedbagReceiveViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeRedbagReceiveViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        openRedBagOnClick();
    }

    public void bindData(MMessage message) {
        bindHead(message);
        bindCard(message);
    }
}
