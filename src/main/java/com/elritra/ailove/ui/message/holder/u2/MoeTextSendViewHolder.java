/*
 * Sent text row. The constructor finds the text bubble and hands it to popUp. Each bind sets
 * avatar and send state, then the text.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeSendHolder;
import com.elritra.ailove.utils.MoeInputUtil;
import com.signal.jinbei1317.R;

public class MoeTextSendViewHolder extends MoeSendHolder {
    public final TextView tvMsgItemSendContent;

    public MoeTextSendViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeTextSendViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        tvMsgItemSendContent = itemView.findViewById(R.id.tv_msg_item_send_content);
        popUp(tvMsgItemSendContent);
    }

    public void bindData(MMessage message) {
        bindHead(message);
        // Only group rows convert mention tokens: "@{42|张三}hi" shows as "@张三 hi". One-to-one text
        // is shown raw, tokens included.
        tvMsgItemSendContent.setText(group ? MoeInputUtil.getShowText(message.getContent()) : message.getContent());
    }
}
