package com.elritra.ailove.ui.message.holder.u2;

import android.view.View;

/** "X领取了你的红包": the server writes the notice text into the content. */
public class MoeRedbagNoticeViewHolder extends MoeSystemViewHolder {
    public MoeRedbagNoticeViewHolder(View itemView) {
        super(itemView);
    }
}
