/*
 * Binds the friend circle list. Adapter position 0 is a header whose binding is handed to the
 * Listener, and every later position p shows feeds.get(p - 1), so the count is feeds.size() + 1. A
 * feed row shows the author, text, time and images, a likes line and a comments line, and like,
 * comment and delete buttons that report to the Listener. The likes and comments lines are
 * spannables whose names are clickable through appendName. Both whether the user has liked a feed
 * and whether the delete button shows come from comparing UserInfoBean.getId() with uids in the
 * feed.
 */
package com.elritra.ailove.ui.friend.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.friend.adapter.viewholder.HeaderViewHolder;
import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.spannable.SpannableClickable;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.ImageLoad;
import com.signal.jinbei1317.R;

import java.util.List;

/**
 * The friend circle: a header row (cover, avatar, name, new-post button), then one row per feed
 * (the names in its likes and comments open the user's profile).
 */
public class FriendCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the hosting screen, which binds the header itself and carries out the like,
     * comment and delete actions.
     */
    public interface Listener {
        void onBindHeader(HeaderViewHolder holder);

        /**
         * liked is the state when the row was bound, and the listener toggles from that state.
         */
        void onLike(FriendCircleResp.Feed feed, boolean liked);

        void onComment(FriendCircleResp.Feed feed, View anchor);

        void onDelete(FriendCircleResp.Feed feed);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FEED = 1;

    private final Activity activity;
    /**
     * The same list instance the activity fills; the adapter only reads it and relies on its owner
     * to send change notifications.
     */
    private final List<FriendCircleResp.Feed> feeds;
    private final Listener listener;

    public FriendCircleAdapter(Activity activity, List<FriendCircleResp.Feed> feeds, Listener listener) {
        this.activity = activity;
        this.feeds = feeds;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and the view type decides which holder class gets
        // created.
        return position == 0 ? TYPE_HEADER : TYPE_FEED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_friend_circle_header, parent, false));
        }
        return new FeedHolder(inflater.inflate(R.layout.item_friend_circle_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Tests the position rather than the view type; the two agree because getItemViewType maps
        // only position 0 to the header.
        if (position == 0) {
            listener.onBindHeader((HeaderViewHolder) viewHolder);
            return;
        }
        // Offset by one for the header, so position 1 shows feeds.get(0).
        final FriendCircleResp.Feed feed = feeds.get(position - 1);
        FeedHolder holder = (FeedHolder) viewHolder;
        ImageLoad.loadRoundCornerAvatar(activity, MConstant.getUserHeadUrl(feed.getAvatar()), holder.ivAvatar);
        holder.tvName.setText(feed.getNickname());
        holder.tvContent.setText(feed.getContent());
        holder.tvTime.setText(DateUtils.transportTime(feed.getTime()));

        // Cleared first because holders are recycled; without this, images from a previously bound
        // feed would stay in the row.
        holder.llImages.removeAllViews();
        if (feed.getImages() != null) {
            for (String path : feed.getImages()) {
                // One new ImageView is created per path on every bind; a null image list leaves
                // the row without images.
                ImageView iv = new ImageView(activity);
                holder.llImages.addView(iv);
                ImageLoad.loadFriendCircleImage(activity, MConstant.getImgUrl(path), iv);
            }
        }

        boolean liked = false;
        SpannableStringBuilder likes = new SpannableStringBuilder();
        if (feed.getLikes() != null) {
            for (FriendCircleResp.Like like : feed.getLikes()) {
                // Becomes true if any like belongs to the signed-in user, and |= keeps it true
                // once found.
                liked |= UserInfoBean.getId().equals(like.getUid());
                // The first name gets a heart prefix and later names a comma, so two likes read "♥
                // A, B"; append returns the same builder, so appendName adds to it.
                appendName(likes.append(likes.length() == 0 ? "♥ " : ", "), like.getUid(), like.getNickname());
            }
        }
        holder.tvLikes.setText(likes);
        // Hidden when there are no likes, which includes a null like list.
        holder.tvLikes.setVisibility(likes.length() == 0 ? View.GONE : View.VISIBLE);

        SpannableStringBuilder comments = new SpannableStringBuilder();
        if (feed.getComments() != null) {
            for (FriendCircleResp.Comment comment : feed.getComments()) {
                // Comments are separated by newlines, and each line is a clickable name, a colon
                // and the text, for example "A: hi" followed by "B: ok".
                appendName(comments.append(comments.length() == 0 ? "" : "\n"), comment.getUid(), comment.getNickname());
                comments.append(": ").append(comment.getContent());
            }
        }
        holder.tvComments.setText(comments);
        holder.tvComments.setVisibility(comments.length() == 0 ? View.GONE : View.VISIBLE);

        // Copied into a final variable so the click listener can capture it.
        final boolean isLiked = liked;
        holder.tvLike.setText(liked ? "取消" : "赞");
        holder.tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLike(feed, isLiked);
            }
        });
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComment(feed, v);
            }
        });
        // Delete is visible only when the feed's uid matches the signed-in user; the listener
        // below is still attached, but the button stays hidden.
        holder.tvDelete.setVisibility(UserInfoBean.getId().equals(feed.getUid()) ? View.VISIBLE : View.GONE);
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(feed);
            }
        });
    }

    /**
     * A user's name that opens the user's profile.
     */
    private void appendName(SpannableStringBuilder text, final String uid, String name) {
        // The span covers exactly the appended name and is exclusive at both ends, so text
        // appended later does not become clickable.
        int start = text.length();
        text.append(name);
        text.setSpan(new SpannableClickable() {
            @Override
            public void onClick(View widget) {
                FriendDetailActivity.open(activity, uid);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public int getItemCount() {
        return feeds.size() + 1;
    }

    static class FeedHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvContent;
        final LinearLayout llImages;
        final TextView tvTime;
        final TextView tvDelete;
        final TextView tvLike;
        final TextView tvComment;
        final TextView tvLikes;
        final TextView tvComments;

        FeedHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_feed_avatar);
            tvName = itemView.findViewById(R.id.tv_feed_name);
            tvContent = itemView.findViewById(R.id.tv_feed_content);
            llImages = itemView.findViewById(R.id.ll_feed_images);
            tvTime = itemView.findViewById(R.id.tv_feed_time);
            tvDelete = itemView.findViewById(R.id.tv_feed_delete);
            tvLike = itemView.findViewById(R.id.tv_feed_like);
            tvComment = itemView.findViewById(R.id.tv_feed_comment);
            tvLikes = itemView.findViewById(R.id.tv_feed_likes);
            tvComments = itemView.findViewById(R.id.tv_feed_comments);
            // LinkMovementMethod makes the clickable name spans in the likes and comments lines
            // respond to taps.
            tvLikes.setMovementMethod(LinkMovementMethod.getInstance());
            tvComments.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
