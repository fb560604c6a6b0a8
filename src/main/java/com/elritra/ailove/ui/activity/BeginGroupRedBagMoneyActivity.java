/*
 * Screen for sending a red bag to a group. The user picks ordinary mode (a fixed amount per bag)
 * or lucky mode (one total split across bags), enters an amount, a bag count and a note, then
 * confirms with a pay password. On creation it asks the wallet service in the background whether a
 * pay password exists; if not, it sends the user to set one, and onActivityResult closes this
 * screen when that step is not completed. The shared TextWatcher limits the amount format and,
 * after every edit of either field, recomputes the shown total and whether sending is enabled.
 * Sending goes through showPassworDialog, whose password callback runs sendRedBag on a background
 * thread and reports the server's answer.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BeginGroupRedBagMoneyActivity extends BaseActivity implements TextWatcher {
    public static final int TRADE_TYPE_NORMAL = 1;//普通红包
    public static final int TRADE_TYPE_PIN_SHOU_QI = 2;//手气红包
    /**
     * Starts as ordinary, but onCreate calls setType once, which flips it, so the screen opens in
     * lucky mode (1 → 2). It is sent to the server as the bag type and read by afterTextChanged to
     * choose how the total is computed.
     */
    private int redType = TRADE_TYPE_NORMAL;
    /**
     * Group id taken from the "toid" extra; used for the member lookup and as the send target.
     */
    private String toid;
    private TextView mTvCurrentType;
    private TextView mTvChangeType;
    private TextView mTvMoneyTotal;
    private TextView mTvRedTypeText;
    private Button mBtnSend;
    private EditText mEditNote;
    private EditText mEditMoney;
    private EditText mEditBagCount;
    private TextView mTvBtnNormalBag;
    private TextView mTvBtnLuckyBag;
    private TextView mTvGroupMemberCount;


    /**
     * Entry point; the group id travels as the "toid" extra that onCreate reads back.
     */
    public static void open(Context context, String toid) {
        Intent intent = new Intent(context, BeginGroupRedBagMoneyActivity.class);
        intent.putExtra("toid", toid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_begin_group_red_bag_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(com.mm.video.R.color.transparent));
        toid = getIntent().getStringExtra("toid");
        initTitleWithNoMoreBtn();
        setTitleText("发红包");

        mTvBtnNormalBag = findViewById(R.id.tv_normal_bag);
        mTvBtnLuckyBag = findViewById(R.id.tv_lucky_bag);
        mEditNote = findViewById(R.id.edit_notic_red_bag);
        mEditMoney = findViewById(R.id.edit_money_red_bag);
        mEditBagCount = findViewById(R.id.edit_count_red_bag);
        mTvCurrentType = findViewById(R.id.tv_current_red_bag_type);
        mTvChangeType = findViewById(R.id.tv_change_red_bag_type);
        mTvMoneyTotal = findViewById(R.id.tv_money_total_count);
        mTvRedTypeText = findViewById(R.id.tv_money_group_text);
        mBtnSend = findViewById(R.id.btn_send_group_red_bag);
        mTvGroupMemberCount = findViewById(R.id.tv_group_member_count);

        final BeginGroupRedBagMoneyActivity activity = this;
        // The member count comes from the local store for this group and is shown once; nothing in
        // this screen re-reads it.
        final List<MGroupMember> members = MGroupMemberService.getInstance().findAll(toid);
        mTvGroupMemberCount.setText(getResources().getString(R.string.text_member_count, members.size()));

        UIKits.disableEidtTextLongClick(mEditNote);
        UIKits.disableEidtTextLongClick(mEditBagCount);
        UIKits.disableEidtTextLongClick(mEditMoney);

        // Runs before the watchers are attached at the end of onCreate, so clearing the fields
        // here does not trigger afterTextChanged.
        setType();
        // Shows a loading dialog that the background check dismisses in onSuccess.
        checkPayPassWord();

        // Tapping the background hides the keyboard; throttled to one event per second.
        RxView.clicks(findViewById(R.id.ll_red_bag_root)).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(unit -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mBtnSend.getWindowToken(), 0);
        });

        // All three type controls only toggle redType through setType, so tapping the already
        // highlighted option also switches to the other mode.
        RxView.clicks(mTvChangeType).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(unit -> {
            setType();
        });

        RxView.clicks(mTvBtnNormalBag).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(unit -> {
            setType();
        });

        RxView.clicks(mTvBtnLuckyBag).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(unit -> {
            setType();
        });

        // An empty note falls back to the default greeting. The dialog is given the already
        // formatted total from mTvMoneyTotal, while the raw amount and count strings are passed on
        // to sendRedBag.
        RxView.clicks(mBtnSend).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(unit -> {
            String msg = mEditNote.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                msg = "恭喜发财，大吉大利";
            }
            String countStr = mEditBagCount.getText().toString();
            String moneyStr = mEditMoney.getText().toString();
            activity.showPassworDialog(mTvMoneyTotal.getText().toString(), moneyStr, countStr, msg);

        });

        mEditMoney.addTextChangedListener(this);
        mEditBagCount.addTextChangedListener(this);
    }

    /**
     * Asks the wallet service in the background whether a pay password is set. A null result (no
     * response) closes the screen with an error toast. A successful reply without a pay password
     * opens FirstTimePayPasswordActivity, whose outcome comes back through onActivityResult.
     */
    private void checkPayPassWord() {
        ThreadUtils.SimpleTask<Command> task = new ThreadUtils.SimpleTask<Command>() {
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
                // Pairs with showLoadingDialog below and runs on both outcomes.
                dismissDialog();
                if (result != null) {

                    if (result.getBooleanParam("result") && !result.getBooleanParam("hasPayPassword")) {
                        FirstTimePayPasswordActivity.open(BeginGroupRedBagMoneyActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_GROUP_RED_BAG);
                    }
                } else {

                    ToastUtil.showErrorToast("网络请求失败");
                    BeginGroupRedBagMoneyActivity.this.finish();
                }

            }
        };
        // Shown before the task is queued, so the dialog is up before onSuccess can dismiss it.
        showLoadingDialog();
        ThreadUtils.executeByCached(task);


    }

    /**
     * 切换红包类型：普通红包/手气红包
     */
    private void setType() {
        // Updates the hint texts, the label over the amount (per-bag or total), the highlighted
        // button and redType together, so all four always describe the same mode.
        if (redType == TRADE_TYPE_PIN_SHOU_QI) {
            //切换为普通红包
            mTvCurrentType.setText("当前为普通红包，改为");
            mTvChangeType.setText("拼手气红包");
            mTvRedTypeText.setText("单个金额");
            redType = TRADE_TYPE_NORMAL;
            mTvBtnNormalBag.setBackgroundResource(R.drawable.bg_round_corner_light_red);
            mTvBtnNormalBag.setTextColor(getResources().getColor(R.color.color_yellow));
            mTvBtnLuckyBag.setBackgroundColor(Color.TRANSPARENT);
            mTvBtnLuckyBag.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
        } else {
            //切换为手气红包
            mTvCurrentType.setText("当前为拼手气红包，改为");
            mTvChangeType.setText("普通红包");
            mTvRedTypeText.setText("总金额");
            redType = TRADE_TYPE_PIN_SHOU_QI;
            mTvBtnLuckyBag.setTextColor(getResources().getColor(R.color.color_yellow));
            mTvBtnLuckyBag.setBackgroundResource(R.drawable.bg_round_corner_light_red);
            mTvBtnNormalBag.setBackgroundColor(Color.TRANSPARENT);
            mTvBtnNormalBag.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
        }
        // Clearing all three fields drops values typed for the other mode. Once the watchers are
        // attached, this also refires afterTextChanged, which disables sending and resets the
        // total to 0.00.
        mEditMoney.setText("");
        mEditBagCount.setText("");
        mEditNote.setText("");
    }

    /**
     * Holds the most recent pay password dialog; a new one is built on every send tap.
     */
    private PayPasswordDialog dialog;

    /**
     * 展示输入支付密码对话框
     *
     * @param moneyTotal 总金额
     * @param money      输入的金额
     * @param bagCount   红包个数
     * @param msg        留言
     */
    private void showPassworDialog(String moneyTotal, String money, String bagCount, String msg) {
        // The dialog shows its title and the formatted total; its password callback is the only
        // path to sendRedBag.
        dialog = new PayPasswordDialog(this, "红包", moneyTotal);
        dialog.setListener(password -> sendRedBag(money, bagCount, msg, password));
        dialog.show();

    }


    /**
     * Converts the yuan string to fen with BigDecimal, e.g. "1.5" → 150.0, sent as "150.0". In
     * ordinary mode Money is the per-bag amount and in lucky mode it is the total; the server
     * receives redType to tell them apart. A new trade id is made for each attempt.
     */
    private void sendRedBag(String Money, String count, String msg, String password) {
        Double moneyDou = BigDecimal.valueOf(Double.valueOf(Money)).multiply(new BigDecimal("100")).doubleValue();

        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.sendGroupRedBag(toid, MConstant.makeTradeId(), String.valueOf(moneyDou), count, redType, msg, password);
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                dismissDialog();
                // With no response, the loading dialog closes and the screen stays open. Success
                // shows a toast and finishes the page; a refusal shows the server's msg text.
                if (result != null) {

                    if (result.getBooleanParam("result")) {
                        ToastUtil.showSuccessAndFinishPage(BeginGroupRedBagMoneyActivity.this, "红包发送成功");
                    } else {
                        System.out.println("发红包请求失败");
                        ToastUtil.showErrorToast(result.getStringParam("msg"));
                    }
                }

            }
        });
    }

    /**
     * Ordinary-mode total in fen is the per-bag amount times the count, e.g. "1.5" and "3" give
     * 150.0 × 3 = 450, which is passed to formatMoney. Empty input or a zero factor yields "0.00".
     */
    private String getTotalMoney(String money, String count) {
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(count)) {
            return "0.00";
        }
        Double moneyDou = BigDecimal.valueOf(Double.valueOf(money)).multiply(new BigDecimal("100")).doubleValue();
        Integer num = Integer.valueOf(count);

        return moneyDou.doubleValue() == 0 || num == 0 ? "0.00" : MoeInputUtil.formatMoney(((long) (moneyDou * num)), false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Input rules of the amount field (the count field shares this watcher and is left as typed):
     * at most two decimals ("1.234" → "1.23"). A lone "." becomes "0.". A leading 0
     * not followed by "." is cut back to "0" ("05" → "0"). Each setText re-enters this method with
     * text that already passes these checks, so the rewriting stops.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This is an identity check against the money field's own Editable, which is the object
        // the callback receives for that field.
        if (s != mEditMoney.getText()) {
            return;
        }
        if (s.toString().contains(".")) {
            // Counts the digits after the point. For "1.234" it gives 5 − 1 − 1 = 3 > 2, so the
            // text is cut to indexOf + 3 = 4 characters.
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
        // Called after edits to either field; it reads both fields directly instead of using s.
        String textEditMoney = mEditMoney.getText().toString();
        String bagCount = mEditBagCount.getText().toString();

        // Sending is enabled only when both fields are filled and both parse to nonzero values;
        // the lucky-mode and parse checks below can still turn it off.
        if (TextUtils.isEmpty(textEditMoney) || TextUtils.isEmpty(bagCount)) {
            mBtnSend.setEnabled(false);
        } else if (Double.valueOf(textEditMoney) != 0 && Long.valueOf(bagCount) != 0) {
            mBtnSend.setEnabled(true);
        } else  {
            mBtnSend.setEnabled(false);
        }

        if (TextUtils.isEmpty(textEditMoney)) {
            mTvMoneyTotal.setText("0.00");
        } else {
            // For the preview only, an empty count or a single "0" counts as one bag, so the
            // amount alone is shown. "00" is left as is and gives 0.00 through getTotalMoney.
            if (TextUtils.isEmpty(bagCount)) {
                bagCount = "1";
            } else if (bagCount.length() == 1 && Long.valueOf(bagCount) == 0) {
                bagCount = "1";
            }
            try {
                // In lucky mode the entered amount already is the total, so it is only converted
                // to fen and formatted.
                if (redType == TRADE_TYPE_PIN_SHOU_QI) {
                    //总金额（分）少于红包个数时不可发送
                    long totalFen = BigDecimal.valueOf(Double.valueOf(textEditMoney)).multiply(new BigDecimal("100")).longValue();
                    Integer totalCount = Integer.valueOf(bagCount);
                    String fen = MoeInputUtil.formatMoney(totalFen,false);
                    mTvMoneyTotal.setText(fen);
                    // Each lucky bag needs at least one fen. For example, 0.05 over 10 bags gives
                    // 5 < 10, so sending is disabled.
                    if (totalFen < totalCount) mBtnSend.setEnabled(false);
                } else {
                    String totalMoney = getTotalMoney(textEditMoney, bagCount);
                    mTvMoneyTotal.setText(totalMoney);
                }
            } catch (NumberFormatException e) {
                ToastUtil.showErrorToast("请输入有效额度");
                mBtnSend.setEnabled(false);
            }

        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of FirstTimePayPasswordActivity, opened by checkPayPassWord. Any
        // result other than OK closes this screen with a prompt to set a pay password.
        if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            if (resultCode != Activity.RESULT_OK) {
                ToastUtil.showErrorToast("请设置支付密码");
                finish();
            }
        }
    }
}
