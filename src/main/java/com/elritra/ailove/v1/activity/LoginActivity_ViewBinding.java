/*
 * Binds LoginActivity's annotated view fields and click handlers to views found under a root view,
 * and undoes this on unbind. The constructor looks up each view by id and casts it to the field's
 * type. For the five clickable views it also keeps the view and attaches a
 * DebouncingOnClickListener that calls the matching activity method. unbind clears the activity's
 * fields, removes those listeners and marks the binding as spent, so it can run only once.
 */
package com.elritra.ailove.v1.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.signal.jinbei1317.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and a second unbind call uses that null to detect
   * that it has already run.
   */
  private LoginActivity target;

  /**
   * Each view2131... field keeps one clickable view, so unbind can remove its listener after the
   * activity's own field has been cleared.
   */
  private View view2131296326;

  private View view2131296325;

  private View view2131296318;

  private View view2131296967;

  private View view2131296332;

  /**
   * Uses the window's decor view as the root, so lookups search the activity's whole view tree;
   * the content view must already be set.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.activityLoginIvLogo = Utils.findRequiredViewAsType(source, R.id.activity_login_iv_logo, "field 'activityLoginIvLogo'", ImageView.class);
    target.activityLoginEtLoginName = Utils.findRequiredViewAsType(source, R.id.activity_login_et_login_name, "field 'activityLoginEtLoginName'", AppCompatEditText.class);
    target.activityLoginEtLoginPass = Utils.findRequiredViewAsType(source, R.id.activity_login_et_login_pass, "field 'activityLoginEtLoginPass'", AppCompatEditText.class);
    target.activityLoginTvVersion = Utils.findRequiredViewAsType(source, R.id.activity_login_tv_version, "field 'activityLoginTvVersion'", TextView.class);
    // For clickable views, the view is first found untyped, then cast for the field, and the same
    // reference is kept for the listener. The message names both the field and the method for
    // error reports.
    view = Utils.findRequiredView(source, R.id.activity_login_iv_wechat, "field 'activityLoginIvWechat' and method 'onViewClicked'");
    target.activityLoginIvWechat = Utils.castView(view, R.id.activity_login_iv_wechat, "field 'activityLoginIvWechat'", ImageView.class);
    view2131296326 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on an icon starts
    // authorization once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The WeChat and QQ icons both call the one-argument onViewClicked, which branches on the
        // view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_iv_qq, "field 'activityLoginIvQq' and method 'onViewClicked'");
    target.activityLoginIvQq = Utils.castView(view, R.id.activity_login_iv_qq, "field 'activityLoginIvQq'", ImageView.class);
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_btn_enter, "field 'activityLoginBtnEnter' and method 'onViewClicked'");
    target.activityLoginBtnEnter = Utils.castView(view, R.id.activity_login_btn_enter, "field 'activityLoginBtnEnter'", AppCompatButton.class);
    view2131296318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The enter button calls the no-argument onViewClicked overload instead.
        target.onViewClicked();
      }
    });
    target.activityLoginTvAnotherLoginTips = Utils.findRequiredViewAsType(source, R.id.activity_login_tv_another_login_tips, "field 'activityLoginTvAnotherLoginTips'", TextView.class);
    target.activityLoginLlThridContent = Utils.findRequiredViewAsType(source, R.id.activity_login_ll_thrid_content, "field 'activityLoginLlThridContent'", LinearLayout.class);
    target.activityLoginEtLoginPhone = Utils.findRequiredViewAsType(source, R.id.activity_login_et_login_phone, "field 'activityLoginEtLoginPhone'", AppCompatEditText.class);
    target.activityLoginEtLoginCode = Utils.findRequiredViewAsType(source, R.id.activity_login_et_login_code, "field 'activityLoginEtLoginCode'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_send_code_easy_regist, "field 'tvBtnSendCodeEasyRegist' and method 'getPhoneCode'");
    target.tvBtnSendCodeEasyRegist = Utils.castView(view, R.id.tv_btn_send_code_easy_regist, "field 'tvBtnSendCodeEasyRegist'", Button.class);
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The send-code button calls getPhoneCode.
        target.getPhoneCode();
      }
    });
    target.activityLoginEtInviteCode = Utils.findRequiredViewAsType(source, R.id.activity_login_et_invite_code, "field 'activityLoginEtInviteCode'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.activity_switch_btn_enter, "field 'activitySwitchBtnEnter' and method 'onSwitch'");
    target.activitySwitchBtnEnter = Utils.castView(view, R.id.activity_switch_btn_enter, "field 'activitySwitchBtnEnter'", AppCompatButton.class);
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The switch button calls onSwitch.
        target.onSwitch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Throws on a second call, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping views alive after unbind.
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.activityLoginIvLogo = null;
    target.activityLoginEtLoginName = null;
    target.activityLoginEtLoginPass = null;
    target.activityLoginTvVersion = null;
    target.activityLoginIvWechat = null;
    target.activityLoginIvQq = null;
    target.activityLoginBtnEnter = null;
    target.activityLoginTvAnotherLoginTips = null;
    target.activityLoginLlThridContent = null;
    target.activityLoginEtLoginPhone = null;
    target.activityLoginEtLoginCode = null;
    target.tvBtnSendCodeEasyRegist = null;
    target.activityLoginEtInviteCode = null;
    target.activitySwitchBtnEnter = null;

    // Listeners are removed through the stored views, because the activity's fields were cleared
    // above.
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
  }
}
