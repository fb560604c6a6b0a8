/*
 * Shows and manages one group. It renders the profile and a three-column member grid, and forwards
 * each change to GroupDetailPresenter: pin, mute, banned speech, friend-adding, quit or disband.
 * The presenter's callbacks then update the views. On creation it asks for the profile and the
 * members both from local storage and from the network, and both answers repaint the same views.
 * It observes LiveDataBus for member changes of this group and posts GROUP_DETAIL,
 * CLEAR_GROUP_MESSAGE and OUT_GROUP with the gid. The name editor's RESULT_OK comes back through
 * onActivityResult, which rereads the profile.
 */
package com.elritra.ailove.ui.group;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.ui.activity.EditGroupAnnounceActivity;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupDetailContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupDetailPresenter;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Detail page of the group in the "gid" extra: members, id, name, announcement, QR code, switches,
 * clearing the history and leaving. Views and clicks are bound by the committed
 * GroupDetailActivity_ViewBinding.
 */
public class GroupDetailActivity extends MVPActivity<GroupDetailContract.View, GroupDetailPresenter>
        implements GroupDetailContract.View {

    /**
     * These views are null until ButterKnife.bind runs in onCreate.
     */
    TextView tvToolbarTitle;
    Toolbar toolbar;
    AppBarLayout moeNormalAppbar;
    RecyclerView rvGroupDetailList;
    TextView tvGroupIdTxt;
    TextView tvGroupId;
    TextView tvGroupNameTxt;
    TextView tvGroupName;
    ImageView ivArrow;
    TextView tvGroupNoticeTxt;
    TextView tvGroupAnnounceHint;
    ImageView ivNoticeArrow;
    ImageView ivBarcodeArrow;
    RelativeLayout rlBarcodeContent;
    Switch swTop;
    Switch swMute;
    Switch swGroupCanNotAddFriend;
    Switch swGroupCanNotChat;
    LinearLayout llGroupOwnnerSetting;
    TextView tvClearHistMsgs;
    TextView tvQuiteGroup;
    TextView tvDelGroup;
    RelativeLayout rlGroupPostContent;
    FrameLayout flSwitchMuteContent;
    FrameLayout flGroupCanNotAddFriend;
    FrameLayout flGroupCanNotChat;
    TextView tvGroupMembersBanned;

    /**
     * Read once from the intent in onCreate and passed to every presenter call and every posted
     * event.
     */
    private String gid;
    /**
     * Shared with the adapter by reference, so the grid changes only when this list is refilled
     * and notifyDataSetChanged is called.
     */
    private final List<MGroupMember> members = new ArrayList<>();
    private GroupMemberAdapter adapter;

    /**
     * Plain start, not for a result, so this screen reports nothing back to its opener.
     */
    public static void open(Context context, String gid) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);
        setToolBar(toolbar, true);
        tvToolbarTitle.setText("群详情");
        gid = getIntent().getStringExtra("gid");

        rvGroupDetailList.setLayoutManager(new GridLayoutManager(this, 3));
        // The null listener means no member cell shows the action button.
        adapter = new GroupMemberAdapter(this, members, null);
        rvGroupDetailList.setAdapter(adapter);

        // MGroupMemberService posts this key with the open chat's room id after saving members.
        LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name() + gid, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mPresenter.loadGroupManagerFromDB(gid);
            }
        });

        // The switch stays as it was until the server has taken the change.
        swTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Switch has already toggled itself when the click listener runs, so isChecked
                // is the state the user wants. The switch is then flipped back, and only
                // onSetGroupTopSuccess sets it. Example: an unpinned switch is tapped, top is
                // true, the switch shows off again, and the presenter is asked to pin.
                boolean top = swTop.isChecked();
                swTop.setChecked(!top);
                mPresenter.setGroupTop(gid, top);
            }
        });

        // All four loads start at once. Stored and network profiles both go through showGroup, and
        // both member lists replace the grid, so whichever answer arrives last is what stays on
        // screen.
        mPresenter.loadGroupProfileFromDB(gid);
        mPresenter.loadGroupProfileFromNet(gid);
        mPresenter.loadGroupManagerFromDB(gid);
        mPresenter.loadGroupManagerFromNet(gid, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name editor saves the group locally before returning RESULT_OK, so rereading storage
        // shows the new value without a network call.
        if ((requestCode == Constant.RequestKey.R_KEY_EDIT_GROUP_NAME || requestCode == Constant.RequestKey.R_KEY_EDIT_GROUP_ANNOUNCE)
                && resultCode == RESULT_OK) {
            mPresenter.loadGroupProfileFromDB(gid);
        }
    }

    /**
     * Sets the texts and the friend-adding switch only; the pin, mute and speech switches change
     * only through the presenter callbacks.
     */
    private void showGroup(MGroup group) {
        tvGroupId.setText(group.getGid());
        tvGroupName.setText(group.getName());
        tvGroupAnnounceHint.setText(TextUtils.isEmpty(group.getAnnouncement()) ? "暂无公告" : group.getAnnouncement());
        swGroupCanNotAddFriend.setChecked(group.getBannedAddFriend());
        // Grade 1 is the owner, 2 an admin: both get the owner's settings; only the owner disbands
        // instead of quitting.
        int grade = group.getGrade() == null ? -1 : group.getGrade();
        boolean owner = grade == 1;
        llGroupOwnnerSetting.setVisibility(owner || grade == 2 ? View.VISIBLE : View.GONE);
        tvDelGroup.setVisibility(owner ? View.VISIBLE : View.GONE);
        tvQuiteGroup.setVisibility(owner ? View.GONE : View.VISIBLE);
    }

    void onChangeName() {
        // The request code tells onActivityResult that the profile needs rereading.
        EditGroupNameActivity.open(this, gid, Constant.RequestKey.R_KEY_EDIT_GROUP_NAME);
    }

    void onBarCodeOpen() {
        Intent intent = new Intent(this, GroupQRCodeActivity.class);
        intent.putExtra("gid", gid);
        startActivity(intent);
    }

    /**
     * The history is deleted on a worker thread after confirmation. CLEAR_GROUP_MESSAGE with the
     * gid is posted only once the deletion has returned, so listeners that reload see the emptied
     * store.
     */
    void onClearMessage() {
        confirm("清空聊天记录", new Runnable() {
            @Override
            public void run() {
                ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
                    @Override
                    public Boolean doInBackground() {
                        MMessageService.getInstance().deleteMessageListById(gid);
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_GROUP_MESSAGE.name()).postValue(gid);
                        ToastUtil.showSuccessToast("已清空");
                    }
                });
            }
        });
    }

    void onViewClicked(final View view) {
        // Shared by quit and disband: the clicked view's id decides, and any id other than
        // tv_quite_group leads to disband.
        final boolean quit = view.getId() == R.id.tv_quite_group;
        confirm(quit ? "退出群聊" : "解散群聊", new Runnable() {
            @Override
            public void run() {
                if (quit) {
                    mPresenter.onQuitGroup(gid);
                } else {
                    mPresenter.onDeleteGroup(gid);
                }
            }
        });
    }

    /**
     * Both buttons dismiss the dialog; only the positive one runs the action, and it does so after
     * dismissing.
     */
    private void confirm(String title, final Runnable action) {
        final KKComfirmDialog dialog = new KKComfirmDialog(this, title, "确定", "取消");
        dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                action.run();
            }
        });
        dialog.show();
    }

    void onViewClicked() {
        // No-argument overload: opens the announcement editor with just the gid.
        EditGroupAnnounceActivity.open(this, gid);
    }

    void onMute() {
        // Sends the opposite of the switch's current state and leaves the switch to
        // onSetGroupMuteSuccess, which sets it to the value the presenter reports.
        mPresenter.setGroupMute(gid, !swMute.isChecked());
    }

    void setCanNotAddFriend() {
        // The switch means friend-adding is banned. onSetCanAddFriendSuccess shows the reverse of
        // the canAddFriend it receives, e.g. canAddFriend false turns the switch on.
        mPresenter.setCanAddFriend(gid, swGroupCanNotAddFriend.isChecked());
    }

    void setCanChat() {
        // Sends the opposite of the current state; on success the switch is set to isBanned
        // directly.
        mPresenter.setGroupBannedSpeak(gid, !swGroupCanNotChat.isChecked());
    }

    void toGroupMembersBanned() {
        GroupMemberBannedListActivity.open(this, gid);
    }

    void onAllGroupMembers() {
        GroupMemberListActivity.open(this, gid);
    }

    @Override
    public void onLoadGroupProfileFromDBSuccess(MGroup group) {
        showGroup(group);
    }

    /**
     * Does nothing here; the network load started alongside may still fill the views.
     */
    @Override
    public void onLoadGroupProfileFromDBError(String error) {
    }

    @Override
    public void onLoadGroupProfileFromNetSuccess(MGroup group) {
        showGroup(group);
    }

    @Override
    public void onLoadGroupProfileFromNetError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onLoadGroupManagerFromDBSuccess(List<MGroupMember> managers) {
        // Replaces the list in place instead of appending, so repeated loads from storage and
        // network do not duplicate members.
        members.clear();
        members.addAll(managers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadGroupManagerFromNetSuccess(List<MGroupMember> managers) {
        onLoadGroupManagerFromDBSuccess(managers);
    }

    @Override
    public void onDelteGroupSuccess() {
        // OUT_GROUP with the gid is posted before the screen closes, so observers learn the group
        // is gone.
        LiveDataBus.get().with(ELiveDataBusKey.OUT_GROUP.name()).postValue(gid);
        finish();
    }

    @Override
    public void onSetGroupTopSuccess(boolean show) {
        // Sets the pin switch to the confirmed state that the click handler held back.
        swTop.setChecked(show);
    }

    @Override
    public void onSetGroupMuteSuccess(boolean mute) {
        swMute.setChecked(mute);
        // Besides the switch, posts GROUP_DETAIL with the gid so that other observers can refresh
        // this group's settings; the other two setting callbacks do the same.
        LiveDataBus.get().with(ELiveDataBusKey.GROUP_DETAIL.name()).postValue(gid);
    }

    @Override
    public void onSetGroupMuteError(boolean mute, String error) {
        // Only the message is shown; the switch is not touched here.
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onSetCanAddFriendSuccess(boolean canAddFriend) {
        swGroupCanNotAddFriend.setChecked(!canAddFriend);
        LiveDataBus.get().with(ELiveDataBusKey.GROUP_DETAIL.name()).postValue(gid);
    }

    @Override
    public void onSetCanAddFriendError(boolean canAddFriend, String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onSetGroupBannedSpeakSuccess(boolean isBanned) {
        swGroupCanNotChat.setChecked(isBanned);
        LiveDataBus.get().with(ELiveDataBusKey.GROUP_DETAIL.name()).postValue(gid);
    }

    @Override
    public void onSetGroupBannedSpeakError(boolean isBanned, String error) {
        ToastUtil.showErrorToast(error);
    }
}
