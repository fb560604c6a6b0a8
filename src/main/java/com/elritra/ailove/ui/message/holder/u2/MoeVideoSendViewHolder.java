/*
 * Sent video row. The constructor finds the preview image and hands it to popUp. Each bind sets
 * avatar and send state through bindHead.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeSendHolder;
import com.signal.jinbei1317.R;

public class MoeVideoSendViewHolder extends MoeSendHolder {
    public final ImageView ivMsgItemSendVideoPreview;

    public MoeVideoSendViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeVideoSendViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        ivMsgItemSendVideoPreview = itemView.findViewById(R.id.iv_msg_item_send_video_preview);
        popUp(ivMsgItemSendVideoPreview);
    }

    public void bindData(MMessage message) {
        bindHead(message);
        // The preview view is passed in, so the inherited bindVideo fills this layout's own image.
        bindVideo(message, ivMsgItemSendVideoPreview);
    }
}
