/*
 * Runs the screen where a user logs in with an account and password, registers a new account, or
 * starts QQ or WeChat authorization. Login saves the account and an MD5 of the password to
 * AuthUser, shows a progress dialog and asks the presenter to log in. The presenter answers
 * through onLoginSuccess or onLoginError, and both close that dialog. Registration posts a
 * "register" command through HttpHelper; on success it saves the credentials and posts the
 * AuthUser on EventBus, which this same activity receives in login(AuthUser) to log straight in.
 * The isRegister flag decides which flow the enter button runs and what the name field asks for.
 */
package com.elritra.ailove.v1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.www.QqLogin;
import com.elritra.ailove.moe.www.utils.SpanStringUtils;
import com.elritra.ailove.ui.fragment.easylogin.BaseUiListener;
import com.elritra.ailove.ui.fragment.easylogin.QqLoginListener;
import com.elritra.ailove.utils.HLog;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.LoginContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.LoginPresenter;
import com.signal.jinbei1317.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own TextWatcher on the name and password fields, so the enter button can follow
 * whether both are filled.
 */
public class LoginActivity extends MVPActivity<LoginContract.View, LoginPresenter> implements LoginContract.View, TextWatcher {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.activity_login_iv_logo)
    ImageView activityLoginIvLogo;
    @BindView(R.id.activity_login_et_login_name)
    AppCompatEditText activityLoginEtLoginName;
    @BindView(R.id.activity_login_et_login_pass)
    AppCompatEditText activityLoginEtLoginPass;
    @BindView(R.id.activity_login_tv_version)
    TextView activityLoginTvVersion;
    @BindView(R.id.activity_login_iv_wechat)
    ImageView activityLoginIvWechat;
    @BindView(R.id.activity_login_iv_qq)
    ImageView activityLoginIvQq;
    @BindView(R.id.activity_login_btn_enter)
    AppCompatButton activityLoginBtnEnter;
    @BindView(R.id.activity_login_tv_another_login_tips)
    TextView activityLoginTvAnotherLoginTips;
    @BindView(R.id.activity_login_ll_thrid_content)
    LinearLayout activityLoginLlThridContent;
    @BindView(R.id.activity_login_et_login_phone)
    AppCompatEditText activityLoginEtLoginPhone;
    @BindView(R.id.activity_login_et_login_code)
    AppCompatEditText activityLoginEtLoginCode;
    @BindView(R.id.tv_btn_send_code_easy_regist)
    Button tvBtnSendCodeEasyRegist;
    @BindView(R.id.activity_login_et_invite_code)
    AppCompatEditText activityLoginEtInviteCode;
    @BindView(R.id.activity_switch_btn_enter)
    AppCompatButton activitySwitchBtnEnter;

    /**
     * False means login mode. Only switchMod flips it, and initData, switchMod and the enter
     * button read it.
     */
    boolean isRegister = false;
    /**
     * Set by onGetPhoneCodeSuccess to the id the presenter passes back for the phone code it sent.
     */
    String msgId = "";
    /**
     * Progress dialog shared by the login and registration flows. Each new request replaces the
     * reference, and each completion path checks for null and isShowing before dismissing.
     */
    MaterialDialog dialog;
    /**
     * Kept as a field because onActivityResult must give Tencent.onActivityResultData the same
     * listener that started QQ login. It is assigned only in sendLoginByTencent.
     */
    private BaseUiListener loginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Registration must happen before register() can post an AuthUser, or login(AuthUser)
        // would never be called. It is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setStatusBarWhite();
        setToolBar(toolbar, false);
        Glide.with(this)
                .load(R.drawable.app_icon)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))//设置圆角弧度
                .into(activityLoginIvLogo);
        // The watchers are attached before initData runs. When initData fills in a saved account,
        // afterTextChanged fires, and with the password still empty the enter button ends up
        // disabled.
        initWatch();
        initData();
        checkJenkins();
        checkPermiss();
    }


    private void checkPermiss() {
        // Asks for any missing permission in MConstant.permissions under request code 101. Nothing
        // is requested when all are already granted.
        if (!EasyPermissions.hasPermissions(this, MConstant.permissions)) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, MConstant.permissions);
        }
    }

    /**
     * In register mode the name field is cleared and asks for a user name. In login mode it is
     * prefilled with the stored AuthUser account when that account is not empty, so a returning
     * user only has to type the password.
     */
    private void initData() {
        AuthUser authUser = AuthUser.getAuthUser();
        String phone = authUser.getAccount();
        if (isRegister) {
            activityLoginEtLoginName.setText("");
            activityLoginEtLoginName.setHint("请输入您的用户名");
        } else {
            activityLoginEtLoginName.setHint("请输入您的账号或用户名");
            if (!TextUtils.isEmpty(phone)) {
                activityLoginEtLoginName.setText(phone);
            }
        }
    }

    private void initWatch() {
        activityLoginEtLoginName.addTextChangedListener(this);
        activityLoginEtLoginPass.addTextChangedListener(this);
    }

    /**
     * Starts this screen from whatever Context the caller passes.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    /**
     * Shows the QQ icon when QqLogin.QQ_APP_ID is longer than five characters, and the WeChat icon
     * when the string literal is. The third-party tip and row are hidden only when both are
     * shorter than five. The phone, code, send-code and invite widgets are always hidden, and
     * switchMod relies on this when it enters register mode.
     */
    private void checkJenkins() {
        if (QqLogin.QQ_APP_ID.length() > 5) {
            activityLoginIvQq.setVisibility(View.VISIBLE);
        }
        if ("YOUR_WX_APP_ID".length() > 5) {
            activityLoginIvWechat.setVisibility(View.VISIBLE);
        }
        if (QqLogin.QQ_APP_ID.length() < 5 && "YOUR_WX_APP_ID".length() < 5) {
            activityLoginTvAnotherLoginTips.setVisibility(View.GONE);
            activityLoginLlThridContent.setVisibility(View.GONE);
        }
        activityLoginEtLoginPhone.setVisibility(View.GONE);
        activityLoginEtLoginCode.setVisibility(View.GONE);
        tvBtnSendCodeEasyRegist.setVisibility(View.GONE);
        activityLoginEtInviteCode.setVisibility(View.GONE);

    }

    /**
     * Both third-party icons share this handler, which branches on the clicked view's id.
     */
    @OnClick({R.id.activity_login_iv_qq, R.id.activity_login_iv_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_login_iv_wechat:
                // Returns before touching any stored state when the WeChat client is not
                // installed.
                if (!MOEApplication.mWxApi.isWXAppInstalled()) {
                    ToastUtil.showErrorToast("您还未安装微信客户端");
                    return;
                }
                // Clears the last user id before third-party authorization starts. The QQ path
                // does the same in onActivityResult.
                AuthUser authUser = AuthUser.getAuthUser();
                authUser.setLastUserid("");
                authUser.save();
                //构造SendAuth.Req消息体，第一个参数是授权的域 第二个是用于防止csrf攻击的
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(System.currentTimeMillis());
                MOEApplication.mWxApi.sendReq(req);
                break;
            case R.id.activity_login_iv_qq:
                sendLoginByTencent();
                break;
        }
    }

    /**
     * Wraps a QqLoginListener in a BaseUiListener, starts QQ login with it, then hands the
     * listener the Tencent instance held by QqLogin.
     */
    private void sendLoginByTencent() {
        QqLogin qqLogin = QqLogin.getInstance();
        loginListener = new BaseUiListener(this, new QqLoginListener() {
            @Override
            public void onLoginSuccess(String openid) {
                System.out.println("qq login  listener onLoginSuccess openid : " + openid);
            }

            @Override
            public void onLoginSuccess(String openid, String accessToken) {
                System.out.println("qq login listener onLoginSuccess");

            }

            @Override
            public void onLoginFail() {
                System.out.println("qq login listener onLoginFail");
            }

            @Override
            public void onCancel() {
                System.out.println("qq login listener onCancel");
            }
        });

        qqLogin.login(this, loginListener);
        loginListener.setTencent(qqLogin.tencent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 11101 are handled. A null Intent shows a failure toast.
        // Otherwise the last user id is cleared and the result goes to the Tencent SDK with the
        // stored loginListener.
        if (requestCode == 11101) {
            if (data == null) {
                ToastUtil.showErrorToast("QQ 登录授权失败");
            } else {
                AuthUser authUser = AuthUser.getAuthUser();
                authUser.setLastUserid("");
                authUser.save();
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            }
        }
    }

    /**
     * 登录按钮
     */
    @OnClick(R.id.activity_login_btn_enter)
    public void onViewClicked() {
        // In register mode the button runs register(). Otherwise the credentials are saved before
        // mPresenter.login, which receives only the auth type.
        if (isRegister) {
            register();
        } else {
            String account = activityLoginEtLoginName.getText().toString().trim();
            String password = activityLoginEtLoginPass.getText().toString().trim();
            // A new AuthUser replaces the stored one. For input "alice" and "secret", account and
            // lastUserid both become "alice" and the password becomes Md5.md5("secret").
            AuthUser authUser = new AuthUser();
            authUser.setAccount(account);
            authUser.setLastUserid(account);
            authUser.setPassword(Md5.md5(password));
            authUser.save();
            dialog = showProgressDialog(getString(com.mm.image.R.string.app_name), "登录中....");
            mPresenter.login(AuthUser.AuthType.ACCOUNT);
            KeyboardUtils.hideSoftInput(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, even when register() posts it from
     * its HTTP callback, so the dialog is shown from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(AuthUser authUser) {
        dialog = showProgressDialog(getString(com.mm.image.R.string.app_name), "登录中....");
        mPresenter.login(authUser.getAuthType());
    }

    /**
     * 切换登录和注册模式
     */
    public void switchMod() {
        isRegister = !isRegister;
        initData();
        if (isRegister) {
            activitySwitchBtnEnter.setText("已有账号");
            checkJenkins();
            activityLoginBtnEnter.setText("注册");
        } else {
            activitySwitchBtnEnter.setText("立即注册");
            activityLoginEtLoginPhone.setVisibility(View.GONE);
            activityLoginEtLoginCode.setVisibility(View.GONE);
            tvBtnSendCodeEasyRegist.setVisibility(View.GONE);
            activityLoginEtInviteCode.setVisibility(View.GONE);
            activityLoginBtnEnter.setText("登录");
        }

    }

    /**
     * finish() after opening MainActivity takes the login screen off the back stack.
     */
    @Override
    public void onLoginSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        MainActivity.open(this);
        finish();
    }

    @Override
    public void onLoginError(String errorMsg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(errorMsg);
    }


    /**
     * Starts the 60-second countdown and disables the send-code button; onFinish enables it again.
     */
    @Override
    public void onGetPhoneCodeSuccess(String msgId) {
        mTimer.start();
        tvBtnSendCodeEasyRegist.setEnabled(false);
        this.msgId = msgId;
    }

    @Override
    public void onGetPhoneCodeError() {
        ToastUtil.showErrorToast("获取验证码失败");
    }

    /**
     * Runs 60000 ms in 1000 ms ticks. Each tick shows the whole seconds left, so 59400 ms becomes
     * "59s".
     */
    CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvBtnSendCodeEasyRegist.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tvBtnSendCodeEasyRegist.setEnabled(true);
            tvBtnSendCodeEasyRegist.setText("重新获取");
        }
    };

    /**
     * 注册
     */

    public void register() {
        activityLoginEtLoginPhone.getText().toString().trim();
        String nickname = activityLoginEtLoginName.getText().toString().trim();
        String password = activityLoginEtLoginPass.getText().toString().trim();
        activityLoginEtInviteCode.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showErrorToast("请填写密码");
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showErrorToast("请填写昵称");
            return;
        }
        if (RegexUtils.isMobileExact(nickname)) {
            ToastUtil.showErrorToast("用户名不允许为手机号");
            return;
        }
        if (!SpanStringUtils.compileExChar(nickname)) {
            ToastUtil.showErrorToast("用户名只能包含中文英文数字");
            return;
        }

        dialog = showProgressDialog(getString(com.mm.image.R.string.app_name), "注册中....");
        // The request carries only the nickname and the MD5 of the password.
        Command c = new Command();
        c.setParam("nickname", nickname);
        c.setParam("password", Md5.md5(password));
        HttpHelper.with()
                .setAction("register")
                .setDefaultHttpUrl()
                .setPostRequestListener(new HttpHelper.PostRequestListener() {
                    @Override
                    public void onSuccess(Command c) {
                        HLog.i("msg-recv", "  on http success");
                        c.getStringParam("id");
                        // runOnUiThread posts to the main thread, or runs at once if the callback
                        // is already on it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showSuccessToast("注册成功");
                            }
                        });
                        // Stores the new account with type ACCOUNT and posts it. login(AuthUser)
                        // in this activity then logs in with it.
                        AuthUser authUser = AuthUser.getAuthUser();
                        authUser.setAuthType(AuthUser.AuthType.ACCOUNT);
                        authUser.setAccount(nickname);
                        authUser.setPassword(Md5.md5(password));
                        authUser.save();
                        EventBus.getDefault().post(authUser);
                    }

                    @Override
                    public void onFailer(String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showErrorToast(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onCompleate() {

                    }
                }).request(c);
    }

    /**
     * A verified code goes straight on to register(), which makes its own field checks.
     */
    @Override
    public void onVerfyCodeSuccess() {
        register();
    }

    @Override
    public void onVerfyCodeError(String message) {
        ToastUtil.showErrorToast(message);
    }


    /**
     * An empty phone field stops here with a toast and no request is sent.
     */
    @OnClick(R.id.tv_btn_send_code_easy_regist)
    public void getPhoneCode() {
        String phone = activityLoginEtLoginPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showErrorToast("请输入手机号");
            return;
        }
        mPresenter.getPhoneCode(phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the bus no longer delivers AuthUser events to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Both fields are trimmed, so a password of only spaces still leaves the enter button
     * disabled. Both fields must be non-empty to enable it, in either mode.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String userName = activityLoginEtLoginName.getText().toString().trim();
        String pass = activityLoginEtLoginPass.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pass)) {
            activityLoginBtnEnter.setEnabled(false);
        } else {
            activityLoginBtnEnter.setEnabled(true);
        }

    }

    /**
     * The switch button toggles between the login and register modes.
     */
    @OnClick(R.id.activity_switch_btn_enter)
    public void onSwitch() {
        switchMod();
    }

}
