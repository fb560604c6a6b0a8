/*
 * Plain-text row with no avatar, send state or Activity; unlike the bubble holders it extends
 * RecyclerView.ViewHolder directly.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.signal.jinbei1317.R;

/** Time divider or system notice: the content is the text shown. */
public class MoeSystemViewHolder extends RecyclerView.ViewHolder {
    private final TextView text;

    public MoeSystemViewHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.tv_msg_item_system);
    }

    public void bindData(MMessage message) {
        // A null content just leaves the view empty, since TextView treats null text as "".
        text.setText(message.getContent());
    }
}
