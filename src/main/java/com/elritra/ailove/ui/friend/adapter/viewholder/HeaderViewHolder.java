package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Header row of the friend circle (layout item_friend_circle_header): cover, avatar, back, name
 * and the new-post button. Bound by the committed HeaderViewHolder_ViewBinding.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public ImageView friendCircleAdapterHeaderBgIv;
    public ImageView friendCircleAdapterHeaderAvatarIv;
    public ImageView friendCircleAdapterHeaderBack;
    public TextView friendCircleAdapterHeaderNameTv;
    public ImageView friendCircleAdapterHeaderCreate;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
