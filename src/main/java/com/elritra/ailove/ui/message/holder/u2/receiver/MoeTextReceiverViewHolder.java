/*
 * Received text row. The constructor finds the text bubble and hands it to popUp. Each bind loads
 * the sender's avatar and name.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeReceiverHolder;
import com.elritra.ailove.utils.MoeInputUtil;
import com.signal.jinbei1317.R;

public class MoeTextReceiverViewHolder extends MoeReceiverHolder {
    public final TextView tvMsgItemReceiverContent;

    public MoeTextReceiverViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeTextReceiverViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        tvMsgItemReceiverContent = itemView.findViewById(R.id.tv_msg_item_receiver_content);
        popUp(tvMsgItemReceiverContent);
    }

    public void bindData(MMessage message) {
        bindHead(message);
        // Only group rows convert mention tokens: "@{42|张三}hi" shows as "@张三 hi". One-to-one text
        // is shown as stored.
        tvMsgItemReceiverContent.setText(group ? MoeInputUtil.getShowText(message.getContent()) : message.getContent());
    }
}
