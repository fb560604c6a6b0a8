package com.elritra.ailove.ui.message.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ImageLoad;
import com.signal.jinbei1317.R;

/** A row of the current user's: own avatar and the sending state. */
public abstract class MoeSendHolder extends MoeHolder {
    private final ImageView avatar;
    private final View sending;
    private final View failed;
    private final TextView tips;

    protected MoeSendHolder(View itemView, Activity activity, boolean group) {
        super(itemView, activity, group);
        avatar = itemView.findViewById(R.id.iv_msg_item_send_avatar);
        sending = itemView.findViewById(R.id.pb_msg_item_send_state);
        failed = itemView.findViewById(R.id.iv_msg_item_send_failed);
        tips = itemView.findViewById(R.id.tv_msg_item_send_tips);
    }

    /**
     * State 1 shows the progress bar and state 4 the failed mark with the reason, which the
     * message carries (tips) while it stays in the list after the failure.
     */
    protected void bindHead(MMessage message) {
        // The profile is stored once the server answers userInfo after login.
        MUser me = MUserService.getInstance().find();
        ImageLoad.loadRoundCornerAvatar(activity, MConstant.getUserHeadUrl(me == null ? null : me.getAvatar()), avatar);
        sending.setVisibility(message.getState() == 1 ? View.VISIBLE : View.GONE);
        failed.setVisibility(message.getState() == 4 ? View.VISIBLE : View.GONE);
        tips.setText(message.getState() == 4 ? message.getTips() : null);
    }
}
