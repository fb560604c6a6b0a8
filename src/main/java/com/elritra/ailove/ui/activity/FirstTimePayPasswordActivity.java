/*
 * Collects a six-character pay password twice and sends it to the server on a background thread
 * with a loading dialog showing. On success the screen closes with RESULT_OK and the "tartgetType"
 * extra it was opened with, so the caller knows which flow to resume; failures show a toast and
 * keep the screen open for another try.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

/**
 * Sets the pay password the first time. Opened for result 1014; the result carries the
 * "tartgetType" int extra it was opened with.
 */
public class FirstTimePayPasswordActivity extends BaseActivity {

    /**
     * Values for the caller's own use; this screen only passes them back unchanged.
     */
    public static final int TARGET_TYPE_GROUP_RED_BAG = 1;
    public static final int TARGET_TYPE_PERSONAL_BAG_RECV = 2;
    public static final int TARGET_TYPE_WALLET = 3;

    public static void open(Activity activity, int targetType) {
        Intent intent = new Intent(activity, FirstTimePayPasswordActivity.class);
        intent.putExtra("tartgetType", targetType);
        // Started for result so the caller's onActivityResult gets the target type back.
        activity.startActivityForResult(intent, Constant.RequestKey.R_KEY_SET_PAY_PW);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_time_pay_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("设置支付密码");
        initTitleWithNoMoreBtn();
        final EditText etPassword = findViewById(R.id.et_pay_password);
        final EditText etAgain = findViewById(R.id.et_pay_password_again);
        findViewById(R.id.btn_pay_password_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pw = etPassword.getText().toString();
                // Only the length is checked here, exactly 6 characters, so "12345" or "1234567"
                // are refused before any request.
                if (pw.length() != 6) {
                    ToastUtil.showErrorToast("请输入6位支付密码");
                    return;
                }
                // The confirmation must match exactly, character for character.
                if (!pw.equals(etAgain.getText().toString())) {
                    ToastUtil.showErrorToast("两次输入的密码不一致");
                    return;
                }
                setPayPassword(pw);
            }
        });
    }

    /**
     * Sets the password on the server; on success the result is RESULT_OK with the target type.
     */
    private void setPayPassword(final String password) {
        // Dialog blocks the screen until onSuccess dismisses it.
        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.setPayPassword(password);
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                // Returning null marks "no response"; onSuccess turns it into the network-failure
                // toast.
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                dismissDialog();
                if (result == null) {
                    ToastUtil.showErrorToast("网络请求失败");
                } else if (result.getBooleanParam("result")) {
                    Intent data = new Intent();
                    // Echoes the extra it was opened with, defaulting to 0 when it was absent.
                    data.putExtra("tartgetType", getIntent().getIntExtra("tartgetType", 0));
                    setResult(RESULT_OK, data);
                    ToastUtil.showSuccessAndFinishPage(FirstTimePayPasswordActivity.this, "支付密码设置成功");
                } else {
                    // A refused request shows the server's msg and keeps the screen open.
                    ToastUtil.showErrorToast(result.getStringParam("msg"));
                }
            }
        });
    }
}
