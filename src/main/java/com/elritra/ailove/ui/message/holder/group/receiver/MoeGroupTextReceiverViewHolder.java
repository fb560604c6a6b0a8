/*
 * Group variant of the received text row: group = true shows the sender's name and converts
 * mention tokens to "@name ".
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.receiver.MoeTextReceiverViewHolder;

public class MoeGroupTextReceiverViewHolder extends MoeTextReceiverViewHolder {
    public MoeGroupTextReceiverViewHolder(View itemView, Activity activity) {
        super(itemView, activity, true);
    }
}
