/*
 * Shows a friend circle as a feed list below a header, fetched by the presenter for the uid passed
 * in the intent. The activity acts as the adapter's Listener: it binds the header from the local
 * user or friend record and turns like, comment and delete taps into presenter calls. Each
 * successful like, unlike, comment or delete, and each finished new post, reloads the list with
 * the same arguments used in onCreate instead of editing a row. Cover upload is offered only on
 * the user's own circle and rebinds just the header row.
 */
package com.elritra.ailove.ui.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.UriUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.friend.adapter.FriendCircleAdapter;
import com.elritra.ailove.ui.friend.adapter.viewholder.HeaderViewHolder;
import com.elritra.ailove.ui.friend.pop.CommentPopWindow;
import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.FriendCircleContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.FriendCirclePresenter;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend circle of the "uid" extra ("0": the signed-in user's circle). Tapping the cover
 * uploads a new one; the header's create button opens FriendPostActivity.
 */
public class FriendCircleActivity extends MVPActivity<FriendCircleContract.View, FriendCirclePresenter>
        implements FriendCircleContract.View, FriendCircleAdapter.Listener {

    /**
     * The two request codes tell apart a cover pick and a finished post in onActivityResult.
     */
    private static final int REQUEST_PICK_COVER = 1;
    private static final int REQUEST_POST = 2;

    private String uid;
    /**
     * Shared with the adapter, which puts one header row in front, so feed i sits at adapter
     * position i + 1.
     */
    private final List<FriendCircleResp.Feed> feeds = new ArrayList<>();
    private FriendCircleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle);
        uid = getIntent().getStringExtra("uid");
        RecyclerView rv = findViewById(R.id.rv_friend_circle_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendCircleAdapter(this, feeds, this);
        rv.setAdapter(adapter);
        mPresenter.loadFeedList(uid, 0);
    }

    @Override
    public void onBindHeader(HeaderViewHolder holder) {
        String avatar = null;
        String name = null;
        String cover = null;
        // Only the own circle gets a cover URL; for a friend, cover stays null when passed to
        // loadFeedBg.
        boolean mine = "0".equals(uid);
        if (mine) {
            MUser me = MUserService.getInstance().find();
            if (me != null) {
                avatar = me.getAvatar();
                name = me.getNickname();
                cover = MConstant.getImgUrl(me.getFeedimg());
            }
        } else {
            MFriend friend = MFriendService.getInstance().find(uid);
            if (friend != null) {
                avatar = friend.getAvatar();
                name = MConstant.getName(friend);
            }
        }
        ImageLoad.loadFeedBg(this, cover, holder.friendCircleAdapterHeaderBgIv);
        // avatar is still null if no local record was found, and is passed through getUserHeadUrl
        // as it is.
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(avatar), holder.friendCircleAdapterHeaderAvatarIv);
        holder.friendCircleAdapterHeaderNameTv.setText(name);
        holder.friendCircleAdapterHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        holder.friendCircleAdapterHeaderCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post screen sets RESULT_OK after a successful post, which makes
                // onActivityResult reload the list.
                startActivityForResult(new Intent(FriendCircleActivity.this, FriendPostActivity.class), REQUEST_POST);
            }
        });
        if (!mine) {
            return;
        }
        // Only the own cover can be changed.
        holder.friendCircleAdapterHeaderBgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that can return an image through GET_CONTENT may answer, and its uri
                // comes back under REQUEST_PICK_COVER.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_COVER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and cancelled posts are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_COVER && data != null) {
            // UriUtils converts the returned content uri into a File before the upload.
            mPresenter.uploadFeedImage(UriUtils.uri2File(data.getData()));
        } else if (requestCode == REQUEST_POST) {
            mPresenter.loadFeedList(uid, 0);
        }
    }

    @Override
    public void onLike(FriendCircleResp.Feed feed, boolean liked) {
        if (liked) {
            mPresenter.feedUnLike(feed.getId());
        } else {
            mPresenter.feedLike(feed.getId());
        }
    }

    @Override
    public void onComment(final FriendCircleResp.Feed feed, View anchor) {
        // A new popup is created for each tap, and it is dismissed before the comment is sent.
        final CommentPopWindow pop = new CommentPopWindow(this);
        pop.setmOnSendLinstener(new CommentPopWindow.OnSendLinstener() {
            @Override
            public void send(String comment) {
                pop.dismiss();
                mPresenter.sayComments(feed.getId(), comment);
            }
        });
        pop.showPopWindow(anchor);
    }

    @Override
    public void onDelete(FriendCircleResp.Feed feed) {
        mPresenter.deleteFeed(feed.getId());
    }

    @Override
    public void onLoadFeedListSuccess(FriendCircleResp resp) {
        // A response can arrive and still carry a failed result flag; its message is then shown
        // and the list is left unchanged.
        if (!resp.getParams().isResult()) {
            ToastUtil.showErrorToast(resp.getParams().getMsg());
            return;
        }
        // Refills the list in place, keeping the reference the adapter holds.
        feeds.clear();
        feeds.addAll(resp.getParams().getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFeedListError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onUploadFeedImageSuccess() {
        // Only the header at position 0 is rebound, which reads the cover from the local user
        // record again; the feed rows are untouched.
        adapter.notifyItemChanged(0);
    }

    @Override
    public void onUploadFeedImageError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void sayCommentsSuccess(SayCommentsResp resp, String content) {
        // Comments, deletes, likes and unlikes all refresh by reloading the list instead of
        // editing the affected row.
        mPresenter.loadFeedList(uid, 0);
    }

    @Override
    public void deleteFeedSuccess(int feedId) {
        mPresenter.loadFeedList(uid, 0);
    }

    @Override
    public void feedLikeSuccess(int feedId) {
        mPresenter.loadFeedList(uid, 0);
    }

    @Override
    public void feedLikeError(int feedId) {
        ToastUtil.showErrorToast("点赞失败");
    }

    @Override
    public void feedUnLikeSuccess(int feedId) {
        mPresenter.loadFeedList(uid, 0);
    }

    @Override
    public void feedUnLikeError(int feedId) {
        ToastUtil.showErrorToast("取消点赞失败");
    }
}
