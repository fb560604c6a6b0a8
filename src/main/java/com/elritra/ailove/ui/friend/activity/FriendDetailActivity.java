/*
 * Shows another user's profile and, depending on whether that user is already a friend, offers
 * either an add-friend button or chat, remark-name and friend-circle entries. The activity is the
 * view side of an MVP pair. It asks the presenter for the cached friend first, and the cache
 * callbacks then chain into a remote fetch whose result renders the screen again. The target id
 * arrives as the "uid" extra, is kept in one field, and is passed unchanged to every presenter
 * call, child screen and clipboard copy.
 */
package com.elritra.ailove.ui.friend.activity;

import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.ui.activity.EditFriendRemarkNameActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.AddFriendConfirmActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.contract.FriendDetailContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.FriendDetailPresenter;
import com.signal.jinbei1317.R;

public class FriendDetailActivity extends MVPActivity<FriendDetailContract.View, FriendDetailPresenter>
        implements FriendDetailContract.View {
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.friend_detail_iv_avatar)
    ImageView friendDetailIvAvatar;
    @BindView(R.id.friend_detail_tv_nickname)
    TextView friendDetailTvNickname;
    @BindView(R.id.friend_detail_tv_userid)
    TextView friendDetailTvUserid;
    @BindView(R.id.friend_detail_rl_friend_circle)
    RelativeLayout friendDetailRlFriendCircle;
    @BindView(R.id.friend_detail_btn_chat)
    Button friendDetailBtnChat;
    @BindView(R.id.friend_detail_btn_add_friend)
    Button friendDetailBtnAddFriend;
    @BindView(R.id.friend_detail_fl_set_alies)
    RelativeLayout friendDetailFlSetAlies;

    /**
     * Id of the profile being shown. It starts empty and onCreate replaces it with the "uid"
     * extra, which is null if the activity was started without that extra.
     */
    private String uid = ""; //ta的id

    /**
     * Returns without starting anything when uid is empty or equals the signed-in user's own id,
     * so this entry point does not open the current user's profile.
     */
    public static void open(Context context, @NonNull String uid) {
        if (TextUtils.isEmpty(uid)){
            return;
        }
        if (UserInfoBean.getId().equals(uid)){
            return;
        }
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail_simple_style);
        ButterKnife.bind(this);
        setStatusBarWhite();
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran just before;
        // the visible title is drawn by tvToolbarTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_toolbar_back);

        uid = getIntent().getStringExtra("uid");

        // Starts the load chain: each cache callback below follows up with a remote fetch, so one
        // call here can render the screen twice.
        mPresenter.loadFriendFromInCache(uid);

        //刷新
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_FRIEND_UPDATE.name(), String.class)
                .observe(this, new Observer<String>() {
                    // Observed with this activity as the lifecycle owner. The posted string is
                    // ignored, and every event reloads the current uid from cache, which again
                    // chains into a remote fetch.
                    @Override
                    public void onChanged(@Nullable String s) {
                        //更新好友数据
                        mPresenter.loadFriendFromInCache(uid);
                    }
                });
    }

    //复制到剪切板
    private void clipboard(){
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and holds the raw uid, and it is set even when uid is empty;
        // only the success toast is skipped in that case.
        ClipData mClipData = ClipData.newPlainText(null, uid);
        cmb.setPrimaryClip(mClipData);

        if (!TextUtils.isEmpty(uid)){
            ToastUtil.showSuccessToast("用户账号复制成功");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The request code must match remarkNickName. After a remark edit, only the cache is reloaded.
            if (requestCode == Constant.RequestKey.R_KEY_EDIT_FRIEND_REMARK_NAME){
                mPresenter.loadFriendFromInCache(uid);
            }
            // 3465 is the request code used to launch AddFriendConfirmActivity. On its return the
            // cache step is skipped and the server is asked directly.
            if (requestCode == 3465) {
                mPresenter.loadFriendFromInRemote(uid);
            }
        }
    }

    @OnClick({R.id.friend_detail_btn_add_friend,
            R.id.friend_detail_btn_chat,
            R.id.friend_detail_fl_set_alies,
            R.id.friend_detail_rl_friend_circle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // All four views share this handler and are told apart by id; the user-content row
            // uses the no-argument overload at the bottom instead.
            case R.id.friend_detail_btn_add_friend: {
                //去添加好友
                Intent intent = new Intent(this, AddFriendConfirmActivity.class);
                intent.putExtra("uid", uid);
                // This request code must match the 3465 check in onActivityResult, or the remote
                // refresh after adding will not run.
                startActivityForResult(intent, 3465);
                break;
            }
            case R.id.friend_detail_btn_chat: {
                //去聊天
                MainActivity.open4Room(this, uid);
                break;
            }
            case R.id.friend_detail_fl_set_alies: {
                //设置好友备注昵称
                remarkNickName();
                break;
            }
            case R.id.friend_detail_rl_friend_circle: {
                //朋友圈
                Intent intent = new Intent(this, FriendCircleActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            }
        }
    }

    private void remarkNickName() {
        //启动备注昵称界面
        Intent intent = new Intent(this, EditFriendRemarkNameActivity.class);
        // The id goes under the key "fid" here, not the "uid" key used by the other screens
        // started from this activity.
        intent.putExtra("fid", uid);
        startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_FRIEND_REMARK_NAME);
    }

    @Override
    public void onLoadFriendInCacheSuccess(MFriend friend) {
        friendDetailTvNickname.setText(NickNameProvider.createFriendWithRemarks(friend));
        tvToolbarTitle.setText(NickNameProvider.createFriendName(friend));
        // The displayed account comes from the uid field, not from the loaded friend.
        friendDetailTvUserid.setText("用户账号: " + uid);

        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(friend.getAvatar()), friendDetailIvAvatar);

        // The four views switch together. A friend gets chat, remark name and friend circle with
        // the add button hidden; a non-friend gets only the add button.
        if (friend.getIsFriend()){
            //已经是好友
            friendDetailBtnAddFriend.setVisibility(View.GONE);
            friendDetailBtnChat.setVisibility(View.VISIBLE);
            friendDetailFlSetAlies.setVisibility(View.VISIBLE);
            friendDetailRlFriendCircle.setVisibility(View.VISIBLE);
        }else {
            friendDetailBtnAddFriend.setVisibility(View.VISIBLE);
            friendDetailBtnChat.setVisibility(View.GONE);
            friendDetailFlSetAlies.setVisibility(View.GONE);
            friendDetailRlFriendCircle.setVisibility(View.GONE);
        }

        //从缓存中加载成功，尝试从网络中获取最新好友数据
        mPresenter.loadFriendFromInRemote(uid);
    }

    /**
     * A cache failure is not shown to the user; the layout stays as inflated until the remote load
     * answers.
     */
    @Override
    public void onLoadFriendInCacheError() {
        //从缓存加载失败，尝试从服务中加载
        mPresenter.loadFriendFromInRemote(uid);
    }

    /**
     * Renders the same way as the cache callback but starts no further load, which ends the
     * cache-then-remote chain; keep both render blocks in step.
     */
    @Override
    public void onLoadFriendFromInRemoteSuccess(MFriend friend) {
        friendDetailTvNickname.setText(NickNameProvider.createFriendWithRemarks(friend));
        tvToolbarTitle.setText(NickNameProvider.createFriendName(friend));
        friendDetailTvUserid.setText("用户账号: " + uid);

        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(friend.getAvatar()), friendDetailIvAvatar);

        if (friend.getIsFriend()){
            //已经是好友
            friendDetailBtnAddFriend.setVisibility(View.GONE);
            friendDetailBtnChat.setVisibility(View.VISIBLE);
            friendDetailFlSetAlies.setVisibility(View.VISIBLE);
            friendDetailRlFriendCircle.setVisibility(View.VISIBLE);
        }else {
            friendDetailBtnAddFriend.setVisibility(View.VISIBLE);
            friendDetailBtnChat.setVisibility(View.GONE);
            friendDetailFlSetAlies.setVisibility(View.GONE);
            friendDetailRlFriendCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFriendFromInRemoteError(String msg) {
        // Only remote failures reach the user, as a toast with the presenter's message, and
        // whatever the cache render showed stays on screen.
        ToastUtil.showErrorToast(msg);
    }

    /**
     * Bound to the user-content row, which has no field of its own; tapping it copies the uid.
     */
    @OnClick(R.id.friend_detail_rl_user_content)
    public void onViewClicked() {
        //复制用户账号到剪切板
        clipboard();
    }
}
