package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.signal.jinbei1317.R;

/**
 * Edits the remark name of the friend in the "fid" extra; answers RESULT_OK once saved.
 */
public class EditFriendRemarkNameActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text_save;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("设置备注");
        initTitleWithNoMoreBtn();
        String fid = getIntent().getStringExtra("fid");
        final EditText etRemark = findViewById(R.id.et_edit_content);
        MFriend friend = MFriendService.getInstance().find(fid);
        if (friend != null && friend.getAlias() != null) {
            etRemark.setText(friend.getAlias());
        }
        findViewById(R.id.btn_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark lives on the server (getUserProfile returns it); no request sets it yet.
                throw new UnsupportedOperationException("issue 8");
            }
        });
    }
}
