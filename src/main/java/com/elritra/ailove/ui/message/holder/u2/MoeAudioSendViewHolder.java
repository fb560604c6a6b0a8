/*
 * Sent voice-message row. The constructor finds the bubble, the animation icon and the duration
 * label, and hands the bubble to the inherited popUp. bindData fills the shared avatar and send
 * state through bindHead, then shows the duration the inherited duration helper derives from the
 * message content. The public constructor builds the one-to-one form; group subclasses use the
 * protected one.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.message.holder.MoeSendHolder;
import com.signal.jinbei1317.R;

public class MoeAudioSendViewHolder extends MoeSendHolder {
    public final LinearLayout llMsgItemSendContent;
    /**
     * Public, like the bubble, so code outside the holder can reach the icon.
     */
    public final ImageView ivMsgItemSendAudioAni;
    private final TextView tvDuration;

    public MoeAudioSendViewHolder(View itemView, Activity activity) {
        this(itemView, activity, false);
    }

    protected MoeAudioSendViewHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        llMsgItemSendContent = itemView.findViewById(R.id.ll_msg_item_send_content);
        ivMsgItemSendAudioAni = itemView.findViewById(R.id.iv_msg_item_send_audio_ani);
        tvDuration = itemView.findViewById(R.id.tv_msg_item_send_audio_duration);
        // Done once at construction rather than per bind; the same bubble view serves every
        // message later bound to this recycled holder.
        popUp(llMsgItemSendContent);
    }

    public void bindData(MMessage message) {
        bindHead(message);
        tvDuration.setText(duration(message.getContent()));
    }
}
