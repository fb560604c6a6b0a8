package com.elritra.ailove.ui.message.holder.group;

import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.MoeRedbagNoticeViewHolder;

/** The server writes the notice text, names included, so gid is not needed. */
public class MoeGroupRedbagNoticeViewHolder extends MoeRedbagNoticeViewHolder {
    public MoeGroupRedbagNoticeViewHolder(View itemView, String gid) {
        super(itemView);
    }
}
