/*
 * Shows a list of group members, each row with a rounded avatar and the member's name, over a list
 * the caller owns. The list is kept by reference, so callers change it and then call
 * notifyDataSetChanged. With a non-null OnActionListener every row makes its action text visible
 * and reports that row's member when it is tapped. With null, the action view keeps whatever
 * visibility the layout gives it.
 */
package com.elritra.ailove.ui.group;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ImageLoad;
import com.signal.jinbei1317.R;

import java.util.List;

/**
 * Rows of group members (avatar and name). With an action listener each row shows the action
 * button ("解除禁言").
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.Holder> {

    public interface OnActionListener {
        void onAction(MGroupMember member);
    }

    private final Activity activity;
    /**
     * The caller's list object itself, not a copy; its size and order are what the rows show.
     */
    private final List<MGroupMember> members;
    private final OnActionListener listener;

    public GroupMemberAdapter(Activity activity, List<MGroupMember> members, OnActionListener listener) {
        this.activity = activity;
        this.members = members;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final MGroupMember member = members.get(position);
        // The stored avatar value goes through MConstant.getUserHeadUrl to become the address that
        // is loaded.
        ImageLoad.loadRoundCornerAvatar(activity, MConstant.getUserHeadUrl(member.getAvatar()), holder.ivAvatar);
        holder.tvName.setText(member.getName());
        // The listener is fixed per adapter, so every row takes the same branch. A recycled row
        // gets a new click listener bound to its current member, so it does not report the member
        // it showed before.
        if (listener != null) {
            holder.tvAction.setVisibility(View.VISIBLE);
            holder.tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(member);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * The three views are looked up once when a row is created, not on each bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvAction;

        Holder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_item_member_avatar);
            tvName = itemView.findViewById(R.id.tv_item_member_name);
            tvAction = itemView.findViewById(R.id.tv_item_member_action);
        }
    }
}
