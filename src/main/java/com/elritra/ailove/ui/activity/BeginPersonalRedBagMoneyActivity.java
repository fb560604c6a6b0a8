/*
 * Screen for sending a red bag to one recipient, with a single amount field, an optional note and
 * confirmation by pay password. onCreate checks in the background whether the wallet has a pay
 * password and routes the user to set one; onActivityResult closes the screen if that is not
 * completed. The TextWatcher limits the amount's format and keeps the shown amount and the send
 * button in step. The send tap opens the password dialog, whose callback calls sendRedBag on a
 * background thread.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.dialog.PayPasswordDialog;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class BeginPersonalRedBagMoneyActivity extends BaseActivity implements TextWatcher {
    /**
     * Recipient id taken from the "toid" extra and passed to the server as the target.
     */
    private String toid;
    private Button mBtnSend;
    private EditText mEditNote;
    private EditText mEditMoney;
    private PayPasswordDialog dialog;

    /**
     * Shows the amount formatted from fen, or "0.00" when the field is empty.
     */
    private TextView mTvShowMoney;

    public static void open(Context context, String toid) {
        Intent intent = new Intent(context, BeginPersonalRedBagMoneyActivity.class);
        intent.putExtra("toid", toid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_begin_personal_red_bag_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_orenge_red_DA4D3A));
        toid = getIntent().getStringExtra("toid");
        initTitleWithNoMoreBtn();
        setTitleText("发红包");

        mEditNote = findViewById(R.id.edit_notic_red_bag);
        mEditMoney = findViewById(R.id.edit_money_red_bag);
        mBtnSend = findViewById(R.id.btn_send_personal_red_bag);
        mTvShowMoney = findViewById(R.id.tv_show_money);

        UIKits.disableEidtTextLongClick(mEditNote);
        UIKits.disableEidtTextLongClick(mEditMoney);

        final BeginPersonalRedBagMoneyActivity activity = this;
        // No loading dialog is shown while this check runs, and onSuccess dismisses none.
        checkPayPassWord();
        RxView.clicks(findViewById(R.id.ll_red_bag_root)).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(unit -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mBtnSend.getWindowToken(), 0);
        });
        // An empty note falls back to the default greeting before the dialog opens.
        RxView.clicks(mBtnSend).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(unit -> {
            String msg = mEditNote.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                msg = "恭喜发财，大吉大利";
            }
            activity.showPassworDialog(mEditMoney.getText().toString(), msg);

        });

        mEditMoney.addTextChangedListener(this);


    }

    /**
     * A null result (no response) closes the screen with an error toast. A successful reply
     * without a pay password opens FirstTimePayPasswordActivity with the same target constant the
     * group screen uses, and its outcome returns through onActivityResult.
     */
    private void checkPayPassWord() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getWalletDetail();
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                if (result != null) {

                    if (result.getBooleanParam("result") && !result.getBooleanParam("hasPayPassword")) {
                        FirstTimePayPasswordActivity.open(BeginPersonalRedBagMoneyActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_GROUP_RED_BAG);
                    }
                } else {

                    ToastUtil.showErrorToast("网络请求失败");
                    BeginPersonalRedBagMoneyActivity.this.finish();
                }

            }
        });
    }


    /**
     * 展示输入支付密码对话框
     *
     * @param money   单个金额
     * @param message 留言
     */
    private void showPassworDialog(String money, String message) {

        // Converts yuan to fen, e.g. "12.34" → 1234. A zero amount such as "0" or "0.00" opens no
        // dialog, so nothing is sent.
        long moneyLong = BigDecimal.valueOf(Double.valueOf(money)).multiply(new BigDecimal("100")).longValue();
        if (moneyLong != 0) {
            String moneyTotal = MoeInputUtil.formatMoney(moneyLong, false);
            dialog = new PayPasswordDialog(this, "红包", moneyTotal);
            dialog.setListener(password -> sendRedBag(money, message, password));
            dialog.show();
        }

    }


    /**
     * Sends the amount in fen as a double string, e.g. "12.34" → "1234.0", with a fresh trade id
     * for each attempt.
     */
    private void sendRedBag(String totalMoney, String message, String password) {
        double money = BigDecimal.valueOf(Double.valueOf(totalMoney)).multiply(new BigDecimal("100")).doubleValue();
        System.out.println("money sendPersonalBag : " + money);
        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.sendSimpleRedBag(toid, MConstant.makeTradeId(), String.valueOf(money), message, password);
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                dismissDialog();
                // With no response, only the loading dialog closes. Success shows a toast and
                // finishes the page; a refusal shows the server's msg text.
                if (result != null) {

                    if (result.getBooleanParam("result")) {
                        ToastUtil.showSuccessAndFinishPage(BeginPersonalRedBagMoneyActivity.this, "红包发送成功");
                    } else {
                        ToastUtil.showErrorToast(result.getStringParam("msg"));
                    }
                }

            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only the money field uses this watcher, so no field check is needed. It allows at most two
     * decimals, turns a lone "." into "0.", and cuts a leading 0 not followed by "." back to "0",
     * e.g. "05" → "0". Each setText re-enters this method with text that already passes these
     * checks.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                mEditMoney.setText(s);
                mEditMoney.setSelection(s.length());
            }
        }
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            mEditMoney.setText(s);
            mEditMoney.setSelection(2);
        }
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                mEditMoney.setText(s.subSequence(0, 1));
                mEditMoney.setSelection(1);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String textEditMoney = mEditMoney.getText().toString().trim();
        // For an empty field, sending is turned off and the shown amount is reset.
        if (TextUtils.isEmpty(textEditMoney)) {
            mBtnSend.setEnabled(false);
            mTvShowMoney.setText("0.00");
        } else {
            try {
                long moneyTotal = BigDecimal.valueOf(Double.valueOf(textEditMoney)).multiply(new BigDecimal("100")).longValue();

                // A zero value such as "0.0" changes neither the shown amount nor the button,
                // which keep their previous state; showPassworDialog still refuses a zero amount.
                if (moneyTotal != 0) {
                    String moneyTotalFormat = MoeInputUtil.formatMoney(moneyTotal, false);
                    mTvShowMoney.setText(moneyTotalFormat);
                    mBtnSend.setEnabled(true);

                }
            } catch (NumberFormatException numException) {
                System.out.println("钱数转换 异常 不要超过8位正数");

            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the pay-password setup other than OK closes this screen with a prompt to
        // set a pay password.
        if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            if (resultCode != Activity.RESULT_OK) {
                ToastUtil.showErrorToast("请设置支付密码");
                finish();
            }
        }
    }
}
