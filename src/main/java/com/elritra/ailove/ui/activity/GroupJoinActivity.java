/*
 * Shows a group invitation and joins the user to the group on request. The group is loaded from
 * the database first and then from the network through the presenter, and each result fills the
 * avatar, the name with member count, and the announcement. If a loaded group's grade is neither
 * null nor -1, the screen opens the chat at once and closes. Joining is a chain of calls: the
 * button calls joinGroup, success fetches the members, and only when the members arrive does the
 * chat open. A database miss falls back to the network, and a network failure shows the error and
 * closes.
 */
package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupJoinContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupJoinPresenter;
import com.signal.jinbei1317.R;

public class GroupJoinActivity extends MVPActivity<GroupJoinContract.View,GroupJoinPresenter> implements GroupJoinContract.View {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.group_join_iv_group_avatar)
    ImageView groupJoinIvGroupAvatar;
    @BindView(R.id.group_join_tv_group_name)
    TextView groupJoinTvGroupName;
    @BindView(R.id.group_join_tv_group_desc)
    TextView groupJoinTvGroupDesc;
    @BindView(R.id.card_qr_code_content)
    CardView cardQrCodeContent;
    @BindView(R.id.group_join_btn)
    AppCompatButton groupJoinBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        ButterKnife.bind(this);
        setStatusBarWhite();

        setToolBar(toolbar,true);
        setSupportActionBar(toolbar);
        tvToolbarTitle.setText("群聊邀请");

        // Read from the "gid" extra, which is a different key from the one GroupChatActivity uses.
        gid = getIntent().getStringExtra("gid");



        mPresenter.loadGroupFromDB(gid);

    }

    @Override
    public void onLoadGroupFromDBSuccess(MGroup group) {
        initGroupView(group);
        mPresenter.loadGroupFromNet(gid);
    }

    private void initGroupView(MGroup group){
        // Any grade other than null or -1 skips the invitation, and the early return leaves the
        // views unfilled.
        if (group.getGrade() != null && group.getGrade() != -1){
            GroupChatActivity.open(GroupJoinActivity.this,gid);
            this.finish();
            return;
        }

        String groupHeadUrlById = MConstant.getGroupHeadUrlById(gid);

        ImageLoad.loadGroupAvatar(this,groupHeadUrlById,groupJoinIvGroupAvatar);
        // Example: a group named "Study" with a total of 12 is shown as "Study(12)".
        String groupName = String.format("%s(%d)",group.getName(),group.getTotalCount());
        groupJoinTvGroupName.setText(groupName);

        // A null or empty announcement shows fallback text.
        String desc = TextUtils.isEmpty(group.getAnnouncement()) ? "暂无公告":group.getAnnouncement();
        groupJoinTvGroupDesc.setText(desc);
    }

    @Override
    public void onLoadGroupFromNetSuccess(MGroup group) {
        initGroupView(group);
        // After a network load, the group's members are loaded through GroupMemberProvider.
        GroupMemberProvider.LoadGroupMember(group);
    }

    @Override
    public void onLoadGroupFromDBError(String error) {
        // A database miss does not stop the flow; the network load runs instead.
        mPresenter.loadGroupFromNet(gid);
    }

    @Override
    public void onLoadGroupFromNetError(String error) {
        ToastUtil.showErrorToast(error);
        finish();
    }

    @Override
    public void onJoinGroupSuccess() {
        ToastUtil.showSuccessToast("添加成功");
        // The chat reads the user's own membership when it is created.
        mPresenter.getGroupMembers(gid);
    }

    @Override
    public void onJoinGroupErr(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onGetGroupMembersSuccess() {
        // Reached only after a successful join and member fetch.
        GroupChatActivity.open(this,gid);
        finish();
    }

    /**
     * Set in onCreate and read by every presenter call and callback.
     */
    String gid;

    @OnClick(R.id.group_join_btn)
    public void onViewClicked() {

        mPresenter.joinGroup(gid);
    }
}
