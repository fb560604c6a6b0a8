/*
 * Group variant of the sent text row: passing group = true makes bindData turn mention tokens into
 * "@name " text.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.MoeTextSendViewHolder;

public class MoeGroupTextSendViewHolder extends MoeTextSendViewHolder {
    public MoeGroupTextSendViewHolder(View itemView, Activity activity) {
        super(itemView, activity, true);
    }
}
