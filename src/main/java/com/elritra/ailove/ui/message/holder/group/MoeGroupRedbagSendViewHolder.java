package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.MoeRedbagSendViewHolder;

/** gid is not needed: the server finds the red bag by the id in its content. */
public class MoeGroupRedbagSendViewHolder extends MoeRedbagSendViewHolder {
    public MoeGroupRedbagSendViewHolder(View itemView, Activity activity, String gid) {
        super(itemView, activity, true);
    }
}
