/*
 * Lets the user rename a group. The name field is filled from the locally stored group, and the
 * trimmed new name is sent to the server on a worker thread. Only after the server accepts it is
 * the name written to the local group record and RESULT_OK returned. A missing response or a
 * refusal ends in an error toast carrying the message, and the screen stays open for another try.
 */
package com.elritra.ailove.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

/**
 * Renames the group in the "gid" extra; answers RESULT_OK once the server took the new name.
 */
public class EditGroupNameActivity extends BaseActivity {

    /**
     * Started for a result so that the caller can reread the group when RESULT_OK comes back;
     * requestCode is handed through unchanged.
     */
    public static void open(Activity activity, String gid, int requestCode) {
        Intent intent = new Intent(activity, EditGroupNameActivity.class);
        intent.putExtra("gid", gid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text_save;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("修改群名称");
        initTitleWithNoMoreBtn();
        // Requires the group to be in local storage already, because its current name fills the
        // field and its gid and makeTop go into the request.
        final MGroup group = MGroupService.getInstance().find(getIntent().getStringExtra("gid"));
        final EditText etName = findViewById(R.id.et_edit_content);
        etName.setText(group.getName());
        findViewById(R.id.btn_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of only spaces counts as empty and is refused before any
                // request is made.
                final String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtil.showErrorToast("请输入群名称");
                    return;
                }
                // The request runs off the main thread; ThreadUtils delivers onSuccess and onFail
                // on the main thread, where the result, the toasts and the finish are handled.
                ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
                    @Override
                    public Boolean doInBackground() throws Throwable {
                        // makeTop is always sent, so the pinned state goes along unchanged.
                        CommandFeature feature = ClientService.groupUpdateProfile(group.getGid(), name, null, null, null, group.getMakeTop());
                        // A call that came back without any response becomes a generic network
                        // error, which onFail shows.
                        if (!feature.hasResponse()) {
                            throw new Exception("网络请求失败");
                        }
                        // A response with result false fails with the server's own msg, so that
                        // text becomes the toast.
                        if (!feature.getResponse().getBooleanParam("result")) {
                            throw new Exception(feature.getResponse().getStringParam("msg"));
                        }
                        // The local copy changes only after the server has accepted, so storage
                        // does not take a name the server refused.
                        group.setName(name);
                        MGroupService.getInstance().save(group, true);
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // The result is set before the success toast call that ends the page, so
                        // GroupDetailActivity.onActivityResult sees RESULT_OK and rereads the
                        // profile from storage.
                        setResult(RESULT_OK);
                        ToastUtil.showSuccessAndFinishPage(EditGroupNameActivity.this, "修改成功");
                    }

                    @Override
                    public void onFail(Throwable t) {
                        ToastUtil.showErrorToast(t.getMessage());
                    }
                });
            }
        });
    }
}
