/*
 * Reads the target uid from the launching intent and, when the send button is tapped, sends it
 * through the presenter together with the typed message. On the success callback the screen
 * toasts, sets RESULT_OK and closes. On error it only toasts and stays open, so the user can send
 * again.
 */
package com.elritra.ailove.v1.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.AddFriendConfirmContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.AddFriendConfirmPresenter;
import com.signal.jinbei1317.R;

/**
 * Sends a friend request with a message to the user of the "uid" extra; RESULT_OK on success.
 */
public class AddFriendConfirmActivity extends MVPActivity<AddFriendConfirmContract.View, AddFriendConfirmPresenter>
        implements AddFriendConfirmContract.View {

    private EditText etMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_confirm);
        setToolBar(findViewById(R.id.toolbar), true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("好友验证");
        // uid is read once and captured by the click listener. If the extra is missing,
        // getStringExtra gives null and that null is passed on unchanged.
        final String uid = getIntent().getStringExtra("uid");
        etMsg = findViewById(R.id.et_add_friend_msg);
        findViewById(R.id.btn_add_friend_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is read when the button is tapped, so each tap sends the current
                // text, which may be empty.
                mPresenter.addFriend(uid, etMsg.getText().toString());
            }
        });
    }

    @Override
    public void onAddFriendSuccess() {
        ToastUtil.showSuccessToast("好友请求已发送");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAddFriendError(String error) {
        ToastUtil.showErrorToast(error);
    }
}
