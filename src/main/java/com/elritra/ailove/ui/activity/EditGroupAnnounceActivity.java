/*
 * Edits the announcement of a locally stored group and whether it is pinned. The screen is filled
 * from the MGroup found by the "gid" extra, the presenter sends the change, and on success a
 * pinned announcement is posted as a sticky TopMessage for the chat before the screen closes with
 * RESULT_OK.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.elritra.ailove.bean.TopMessage;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupNoticeContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupNoticePresenter;
import com.signal.jinbei1317.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the announcement of the group in the "gid" extra; a pinned announcement goes to the group
 * chat as a sticky TopMessage.
 */
public class EditGroupAnnounceActivity extends MVPActivity<GroupNoticeContract.View, GroupNoticePresenter>
        implements GroupNoticeContract.View {

    /**
     * Local copy of the group, loaded once in onCreate and passed to the presenter and the
     * TopMessage.
     */
    private MGroup group;

    public static void open(Activity activity, String gid) {
        Intent intent = new Intent(activity, EditGroupAnnounceActivity.class);
        intent.putExtra("gid", gid);
        // Opened for result so the caller can refresh once RESULT_OK comes back.
        activity.startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_GROUP_ANNOUNCE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_announce);
        setToolBar(findViewById(R.id.toolbar), true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("群公告");
        group = MGroupService.getInstance().find(getIntent().getStringExtra("gid"));
        final EditText etNotice = findViewById(R.id.et_group_announce);
        final Switch swTop = findViewById(R.id.sw_group_announce_top);
        // The text field and the pin switch start from the stored announcement and makeTop values.
        etNotice.setText(group.getAnnouncement());
        swTop.setChecked(group.getMakeTop());
        findViewById(R.id.btn_group_announce_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes untrimmed, together with the switch state as the pin flag.
                mPresenter.changeGroupNotice(group, etNotice.getText().toString(), swTop.isChecked());
            }
        });
    }

    @Override
    public void onChangeGroupNoticeSuccess(String newNotice, boolean isOpen) {
        if (isOpen) {
            // Posted sticky so a chat screen that subscribes later still gets the pinned
            // announcement; nothing is posted when unpinned.
            EventBus.getDefault().postSticky(new TopMessage(group));
        }
        setResult(RESULT_OK);
        // RESULT_OK is set before this helper shows the toast and finishes the page.
        ToastUtil.showSuccessAndFinishPage(this, "修改成功");
    }

    @Override
    public void onChangeGroupNoticeError(String error) {
        ToastUtil.showErrorToast(error);
    }
}
