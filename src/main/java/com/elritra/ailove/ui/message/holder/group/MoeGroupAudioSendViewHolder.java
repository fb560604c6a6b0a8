/*
 * Group variant of the sent voice row: it only passes group = true to the one-to-one holder's
 * protected constructor.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.MoeAudioSendViewHolder;

public class MoeGroupAudioSendViewHolder extends MoeAudioSendViewHolder {
    public MoeGroupAudioSendViewHolder(View itemView, Activity activity) {
        super(itemView, activity, true);
    }
}
