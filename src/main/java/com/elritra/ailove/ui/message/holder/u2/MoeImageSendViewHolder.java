/*
 * Sent picture row. The constructor finds the picture view and hands it to popUp. Each bind sets
 * avatar and send state, loads the content through loadChatImageAuto, and attaches the open-image
 * click.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeSendHolder;
import com.elritra.ailove.utils.ImageLoad;
import com.signal.jinbei1317.R;

public class MoeImageSendViewHolder extends MoeSendHolder {
    public final ImageView ivMsgItemSendContent;

    public MoeImageSendViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeImageSendViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        ivMsgItemSendContent = itemView.findViewById(R.id.iv_msg_item_send_content);
        popUp(ivMsgItemSendContent);
    }

    /** rid: the room (the gid for group rows) whose pictures the viewer shows. */
    public void bindData(MMessage message, String rid) {
        bindHead(message);
        ImageLoad.loadChatImageAuto(activity, message.getContent(), ivMsgItemSendContent);
        // Rebound on every bind, so the click carries the message currently shown rather than one
        // bound earlier to this recycled holder.
        openImageOnClick(ivMsgItemSendContent, message, rid);
    }
}
