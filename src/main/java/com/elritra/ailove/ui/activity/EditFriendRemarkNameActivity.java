/*
 * Lets the user edit a friend's remark name. The field starts with the locally stored alias; on
 * save the trimmed text goes to the server on a background thread, and only after the server
 * accepts it is the local friend updated. Success shows a toast, sets RESULT_OK and closes; any
 * failure shows the error message and keeps the screen open.
 */
package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

/**
 * Edits the remark name of the friend in the "fid" extra; answers RESULT_OK once saved.
 */
public class EditFriendRemarkNameActivity extends BaseActivity {

    /**
     * Friend id from the "fid" extra, used for the local lookup, the request and the update.
     */
    private String fid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text_save;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets the layout and title bar here, so the setters and findViewById calls
        // below need it first.
        super.onCreate(savedInstanceState);
        setTitleText("设置备注");
        initTitleWithNoMoreBtn();
        fid = getIntent().getStringExtra("fid");
        final EditText etRemark = findViewById(R.id.et_edit_content);
        MFriend friend = MFriendService.getInstance().find(fid);
        if (friend != null && friend.getAlias() != null) {
            etRemark.setText(friend.getAlias());
        }
        findViewById(R.id.btn_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns whitespace-only input into "", which then clears the remark.
                saveRemark(etRemark.getText().toString().trim());
            }
        });
    }

    /**
     * 服务端保存后更新本地好友 (空的备注清除), 并通知好友界面.
     */
    private void saveRemark(final String alias) {
        // Runs off the main thread; a Throwable thrown in doInBackground is delivered to onFail
        // with its message for the toast.
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.updateFriendAlias(fid, alias);
                if (!feature.hasResponse()) {
                    // No response at all is reported as a network timeout.
                    throw new Throwable("网络连接超时");
                }
                Command command = feature.getResponse();
                if (!command.getBooleanParam("result")) {
                    // The server's own msg is shown when it refuses the change.
                    throw new Throwable(command.getStringParam("msg"));
                }
                // The friend is read again here, after the server accepted, rather than reusing
                // the copy loaded in onCreate.
                MFriend friend = MFriendService.getInstance().find(fid);
                // An empty alias is stored as null so the friend has no remark instead of an empty
                // one.
                friend.setAlias(TextUtils.isEmpty(alias) ? null : alias);
                MFriendService.getInstance().save(friend, true);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                ToastUtil.showSuccessToast("备注已保存");
                // Set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }
}
