/*
 * Group variant of the received video row: passing group = true makes the sender's name view
 * visible.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.receiver.MoeVideoReceiveViewHolder;

public class MoeGroupVideoReceiveViewHolder extends MoeVideoReceiveViewHolder {
    public MoeGroupVideoReceiveViewHolder(View itemView, Activity activity) {
        super(itemView, activity, true);
    }
}
