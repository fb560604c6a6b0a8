/*
 * Group variant of the sent video row: it only passes group = true to the one-to-one holder's
 * protected constructor.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.MoeVideoSendViewHolder;

public class MoeGroupVideoSendViewHolder extends MoeVideoSendViewHolder {
    public MoeGroupVideoSendViewHolder(View itemView, Activity activity) {
        super(itemView, activity, true);
    }
}
