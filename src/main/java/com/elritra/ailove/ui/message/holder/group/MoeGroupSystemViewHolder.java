/*
 * Group system row: adds nothing to MoeSystemViewHolder and binds the message content as plain
 * text.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.view.View;

import com.elritra.ailove.ui.message.holder.u2.MoeSystemViewHolder;

public class MoeGroupSystemViewHolder extends MoeSystemViewHolder {
    public MoeGroupSystemViewHolder(View itemView) {
        super(itemView);
    }
}
