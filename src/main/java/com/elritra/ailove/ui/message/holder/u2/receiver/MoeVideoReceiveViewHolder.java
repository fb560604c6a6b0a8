/*
 * Received video row. The constructor finds the preview image and hands it to popUp. Each bind
 * loads the sender's avatar and name.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeReceiverHolder;
import com.signal.jinbei1317.R;

public class MoeVideoReceiveViewHolder extends MoeReceiverHolder {
    public final ImageView ivMsgItemReceiverVideoPreview;

    public MoeVideoReceiveViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeVideoReceiveViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        ivMsgItemReceiverVideoPreview = itemView.findViewById(R.id.iv_msg_item_receiver_video_preview);
        popUp(ivMsgItemReceiverVideoPreview);
    }

    public void bindData(MMessage message) {
        bindHead(message);
        // Passing this layout's preview view lets the shared bindVideo fill the right image.
        bindVideo(message, ivMsgItemReceiverVideoPreview);
    }
}
