/*
 * Group variant of the sent picture row: it only passes group = true to the one-to-one holder's
 * protected constructor.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.MoeImageSendViewHolder;

public class MoeGroupImageSendViewHolder extends MoeImageSendViewHolder {
    public MoeGroupImageSendViewHolder(View itemView, Activity activity) {
        super(itemView, activity, true);
    }
}
