package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.receiver.MoeRedbagReceiveViewHolder;

/** gid is not needed: the server finds the red bag by the id in its content. */
public class MoeGroupRedbagReceiveViewHolder extends MoeRedbagReceiveViewHolder {
    public MoeGroupRedbagReceiveViewHolder(View itemView, Activity activity, String gid) {
        super(itemView, activity, true);
    }
}
