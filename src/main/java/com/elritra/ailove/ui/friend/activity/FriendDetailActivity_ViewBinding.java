/*
 * Wires FriendDetailActivity's annotated fields and click handlers to views in its layout, in the
 * binding-class form used by ButterKnife. The constructor looks up each view by id, assigns it to
 * the activity's field, and attaches a debouncing click listener that forwards to one of the
 * activity's two onViewClicked overloads. The five click-bound views are also kept here so that
 * unbind can detach their listeners and null every field, which can happen only once per instance.
 */
package com.elritra.ailove.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.signal.jinbei1317.R;

public class FriendDetailActivity_ViewBinding implements Unbinder {
  private FriendDetailActivity target;

  /**
   * These five views are held only so unbind can remove their listeners; four of them are also
   * stored in activity fields.
   */
  private View friendCircleClickView;

  private View chatClickView;

  private View addFriendClickView;

  private View setAliesClickView;

  private View userContentClickView;

  @UiThread
  public FriendDetailActivity_ViewBinding(FriendDetailActivity target) {
    // Without an explicit source, views are searched in the window's decor view, so this must run
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendDetailActivity_ViewBinding(final FriendDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is absent or the view has
    // another type, so the layout and the field types must stay in step.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.friendDetailIvAvatar = Utils.findRequiredViewAsType(source, R.id.friend_detail_iv_avatar, "field 'friendDetailIvAvatar'", ImageView.class);
    target.friendDetailTvNickname = Utils.findRequiredViewAsType(source, R.id.friend_detail_tv_nickname, "field 'friendDetailTvNickname'", TextView.class);
    target.friendDetailTvUserid = Utils.findRequiredViewAsType(source, R.id.friend_detail_tv_userid, "field 'friendDetailTvUserid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.friend_detail_rl_friend_circle, "field 'friendDetailRlFriendCircle' and method 'onViewClicked'");
    // The view is found once, cast for the field, and the same instance receives the click
    // listener.
    target.friendDetailRlFriendCircle = Utils.castView(view, R.id.friend_detail_rl_friend_circle, "field 'friendDetailRlFriendCircle'", RelativeLayout.class);
    friendCircleClickView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been posted
    // through, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_detail_btn_chat, "field 'friendDetailBtnChat' and method 'onViewClicked'");
    target.friendDetailBtnChat = Utils.castView(view, R.id.friend_detail_btn_chat, "field 'friendDetailBtnChat'", Button.class);
    chatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_detail_btn_add_friend, "field 'friendDetailBtnAddFriend' and method 'onViewClicked'");
    target.friendDetailBtnAddFriend = Utils.castView(view, R.id.friend_detail_btn_add_friend, "field 'friendDetailBtnAddFriend'", Button.class);
    addFriendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_detail_fl_set_alies, "field 'friendDetailFlSetAlies' and method 'onViewClicked'");
    target.friendDetailFlSetAlies = Utils.castView(view, R.id.friend_detail_fl_set_alies, "field 'friendDetailFlSetAlies'", RelativeLayout.class);
    setAliesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row is bound only for its click, so no activity field is set and the no-argument
    // onViewClicked is called.
    view = Utils.findRequiredView(source, R.id.friend_detail_rl_user_content, "method 'onViewClicked'");
    userContentClickView = view;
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
    FriendDetailActivity target = this.target;
    // A second unbind on the same instance throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.friendDetailIvAvatar = null;
    target.friendDetailTvNickname = null;
    target.friendDetailTvUserid = null;
    target.friendDetailRlFriendCircle = null;
    target.friendDetailBtnChat = null;
    target.friendDetailBtnAddFriend = null;
    target.friendDetailFlSetAlies = null;

    // Removing the listeners stops these views from calling back into the released activity.
    friendCircleClickView.setOnClickListener(null);
    friendCircleClickView = null;
    chatClickView.setOnClickListener(null);
    chatClickView = null;
    addFriendClickView.setOnClickListener(null);
    addFriendClickView = null;
    setAliesClickView.setOnClickListener(null);
    setAliesClickView = null;
    userContentClickView.setOnClickListener(null);
    userContentClickView = null;
  }
}
