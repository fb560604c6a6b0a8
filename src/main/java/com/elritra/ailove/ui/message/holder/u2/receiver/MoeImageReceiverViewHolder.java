/*
 * Received picture row. The constructor finds the picture view and hands it to popUp. Each bind
 * loads the sender's avatar and name, loads the content through loadChatImageAuto, and attaches
 * the open-image click for the given room.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeReceiverHolder;
import com.elritra.ailove.utils.ImageLoad;
import com.signal.jinbei1317.R;

public class MoeImageReceiverViewHolder extends MoeReceiverHolder {
    public final ImageView ivMsgItemReceiverContent;

    public MoeImageReceiverViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeImageReceiverViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        ivMsgItemReceiverContent = itemView.findViewById(R.id.iv_msg_item_receiver_content);
        popUp(ivMsgItemReceiverContent);
    }

    /** rid: the room (the gid for group rows) whose pictures the viewer shows. */
    public void bindData(MMessage message, String rid) {
        bindHead(message);
        ImageLoad.loadChatImageAuto(activity, message.getContent(), ivMsgItemReceiverContent);
        // Rebound on every bind, so a recycled holder opens the message it currently shows, not
        // the one it showed earlier.
        openImageOnClick(ivMsgItemReceiverContent, message, rid);
    }
}
