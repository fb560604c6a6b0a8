/*
 * Connects GroupJoinActivity's annotated fields to views found under a root view, and routes the
 * join button's clicks to onViewClicked. The constructor finds each view with findRequired calls,
 * which throw if a view is absent or has the wrong type. unbind reverses the work: it nulls every
 * field, detaches the button's listener and drops the stored button reference.
 */
package com.elritra.ailove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.signal.jinbei1317.R;

public class GroupJoinActivity_ViewBinding implements Unbinder {
  private GroupJoinActivity target;

  /**
   * Keeps the join button so that unbind can remove its click listener.
   */
  private View view7f09012b;

  @UiThread
  public GroupJoinActivity_ViewBinding(GroupJoinActivity target) {
    // With no root view given, the window's decor view serves as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupJoinActivity_ViewBinding(final GroupJoinActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.groupJoinIvGroupAvatar = Utils.findRequiredViewAsType(source, R.id.group_join_iv_group_avatar, "field 'groupJoinIvGroupAvatar'", ImageView.class);
    target.groupJoinTvGroupName = Utils.findRequiredViewAsType(source, R.id.group_join_tv_group_name, "field 'groupJoinTvGroupName'", TextView.class);
    target.groupJoinTvGroupDesc = Utils.findRequiredViewAsType(source, R.id.group_join_tv_group_desc, "field 'groupJoinTvGroupDesc'", TextView.class);
    target.cardQrCodeContent = Utils.findRequiredViewAsType(source, R.id.card_qr_code_content, "field 'cardQrCodeContent'", CardView.class);
    // The button is found as a plain View first, so that one reference serves both the typed field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.group_join_btn, "field 'groupJoinBtn' and method 'onViewClicked'");
    target.groupJoinBtn = Utils.castView(view, R.id.group_join_btn, "field 'groupJoinBtn'", AppCompatButton.class);
    view7f09012b = view;
    // The debouncing listener collapses rapid repeated taps, so a double tap does not call
    // joinGroup twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupJoinActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.groupJoinIvGroupAvatar = null;
    target.groupJoinTvGroupName = null;
    target.groupJoinTvGroupDesc = null;
    target.cardQrCodeContent = null;
    target.groupJoinBtn = null;

    view7f09012b.setOnClickListener(null);
    view7f09012b = null;
  }
}
