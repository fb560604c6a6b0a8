/*
 * Base for rows of messages from other users. The constructor finds the avatar and sender-name
 * views, and shows the name view only in group chats. Subclasses call bindHead on each bind. It
 * loads the avatar URL the message carries, or falls back to the stored friend record looked up by
 * the sender id, and then sets the sender name.
 */
package com.elritra.ailove.ui.message.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ImageLoad;
import com.signal.jinbei1317.R;

/** A row from someone else: the sender's avatar, and in groups the sender's name. */
public abstract class MoeReceiverHolder extends MoeHolder {
    public final ImageView ivMsgItemReceiverAvatar;
    private final TextView name;

    protected MoeReceiverHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        ivMsgItemReceiverAvatar = itemView.findViewById(R.id.iv_msg_item_receiver_avatar);
        name = itemView.findViewById(R.id.tv_msg_item_receiver_name);
        // In one-to-one chats the name view is GONE, so the setText in bindHead has no visible
        // effect there.
        name.setVisibility(group ? View.VISIBLE : View.GONE);
    }

    /** The avatar the message came with, else the friend's. */
    protected void bindHead(MMessage message) {
        String avatar = message.getMextFromAvatar();
        // A null or empty message avatar falls back to the local friend record; if no friend
        // matches, the empty value is still passed to getUserHeadUrl.
        if (TextUtils.isEmpty(avatar)) {
            MFriend friend = MFriendService.getInstance().find(message.getFromId());
            if (friend != null) {
                avatar = friend.getAvatar();
            }
        }
        ImageLoad.loadRoundCornerAvatar(activity, MConstant.getUserHeadUrl(avatar), ivMsgItemReceiverAvatar);
        name.setText(message.getMextFromName());
    }
}
