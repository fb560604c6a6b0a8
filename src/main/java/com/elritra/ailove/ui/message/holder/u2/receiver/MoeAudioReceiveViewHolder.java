/*
 * Received voice-message row. The constructor finds the bubble, the animation icon and the
 * duration label, and hands the bubble to popUp. bindData loads the sender's avatar and name
 * through bindHead, then shows the duration derived from the message content by the inherited
 * duration helper. The public constructor builds the one-to-one form.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeReceiverHolder;
import com.signal.jinbei1317.R;

public class MoeAudioReceiveViewHolder extends MoeReceiverHolder {
    public final LinearLayout llMsgItemReceiverAudioContent;
    /**
     * Public so code outside the holder can reach the icon, as with the bubble.
     */
    public final ImageView ivMsgItemReceiverAudioAni;
    private final TextView tvDuration;

    public MoeAudioReceiveViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeAudioReceiveViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        llMsgItemReceiverAudioContent = itemView.findViewById(R.id.ll_msg_item_receiver_audio_content);
        ivMsgItemReceiverAudioAni = itemView.findViewById(R.id.iv_msg_item_receiver_audio_ani);
        tvDuration = itemView.findViewById(R.id.tv_msg_item_receiver_audio_duration);
        // Registered once at construction; the same bubble view is reused for each message bound
        // later.
        popUp(llMsgItemReceiverAudioContent);
    }

    public void bindData(MMessage message) {
        bindHead(message);
        tvDuration.setText(duration(message.getContent()));
    }
}
