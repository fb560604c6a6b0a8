/*
 * Binds the group-detail screen's layout views into fields of a GroupDetailActivity and sends
 * clicks on eleven of them to the activity's handler methods, then undoes all of it on unbind. The
 * constructor looks up each required id under a root view and casts it to the field's declared
 * type. For clickable views, it also keeps the raw View in a private field and attaches a
 * DebouncingOnClickListener that calls back into the activity. unbind may run only once after
 * construction: it nulls every bound field on the activity, then detaches each stored listener so
 * no view keeps a reference to the activity.
 */
package com.elritra.ailove.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.signal.jinbei1317.R;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; it becomes null after unbind, and that null is how a
   * second unbind call is detected.
   */
  private GroupDetailActivity target;

  /**
   * Raw views that carry click listeners, kept apart from the activity's fields so unbind can
   * still detach the listeners after those fields are nulled; the last one backs a click handler
   * that has no matching field.
   */
  private View tvGroupNameViewRef;
  private View rlBarcodeContentViewRef;
  private View tvClearHistMsgsViewRef;
  private View tvQuiteGroupViewRef;
  private View tvDelGroupViewRef;
  private View rlGroupPostContentViewRef;
  private View flSwitchMuteContentViewRef;
  private View flGroupCanNotAddFriendViewRef;
  private View flGroupCanNotChatViewRef;
  private View tvGroupMembersBannedViewRef;
  private View allGroupMembersViewRef;

  /**
   * Uses the window's decor view as the lookup root, so any id inflated into the activity's window
   * can be found; this requires setContentView to have run first.
   */
  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException, naming the field or method from its description
   * string, when the id is absent. castView throws when the view is of another type, so a layout
   * change shows up here at bind time rather than as a later null.
   */
  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    // Scratch variable, reused for each view that needs both a field and a listener.
    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.rvGroupDetailList = Utils.findRequiredViewAsType(source, R.id.rv_group_detail_list, "field 'rvGroupDetailList'", RecyclerView.class);
    target.tvGroupIdTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_id_txt, "field 'tvGroupIdTxt'", TextView.class);
    target.tvGroupId = Utils.findRequiredViewAsType(source, R.id.tv_group_id, "field 'tvGroupId'", TextView.class);
    target.tvGroupNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_name_txt, "field 'tvGroupNameTxt'", TextView.class);
    // Looked up untyped first because the same view feeds the typed field, the stored reference
    // and the listener.
    view = Utils.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName' and method 'onChangeName'");
    target.tvGroupName = Utils.castView(view, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    tvGroupNameViewRef = view;
    // The debouncing listener drops further clicks, on this or any other debounced view, until a
    // task posted to the main thread re-enables them, so a quick double tap calls onChangeName
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeName();
      }
    });
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvGroupNoticeTxt = Utils.findRequiredViewAsType(source, R.id.tv_group_notice_txt, "field 'tvGroupNoticeTxt'", TextView.class);
    target.tvGroupAnnounceHint = Utils.findRequiredViewAsType(source, R.id.tv_group_announce_hint, "field 'tvGroupAnnounceHint'", TextView.class);
    target.ivNoticeArrow = Utils.findRequiredViewAsType(source, R.id.iv_notice_arrow, "field 'ivNoticeArrow'", ImageView.class);
    target.ivBarcodeArrow = Utils.findRequiredViewAsType(source, R.id.iv_barcode_arrow, "field 'ivBarcodeArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_barcode_content, "field 'rlBarcodeContent' and method 'onBarCodeOpen'");
    target.rlBarcodeContent = Utils.castView(view, R.id.rl_barcode_content, "field 'rlBarcodeContent'", RelativeLayout.class);
    rlBarcodeContentViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBarCodeOpen();
      }
    });
    target.swTop = Utils.findRequiredViewAsType(source, R.id.sw_top, "field 'swTop'", Switch.class);
    target.swMute = Utils.findRequiredViewAsType(source, R.id.sw_mute, "field 'swMute'", Switch.class);
    target.swGroupCanNotAddFriend = Utils.findRequiredViewAsType(source, R.id.sw_group_can_not_add_friend, "field 'swGroupCanNotAddFriend'", Switch.class);
    target.swGroupCanNotChat = Utils.findRequiredViewAsType(source, R.id.sw_group_can_not_chat, "field 'swGroupCanNotChat'", Switch.class);
    target.llGroupOwnnerSetting = Utils.findRequiredViewAsType(source, R.id.ll_group_ownner_setting, "field 'llGroupOwnnerSetting'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_hist_msgs, "field 'tvClearHistMsgs' and method 'onClearMessage'");
    target.tvClearHistMsgs = Utils.castView(view, R.id.tv_clear_hist_msgs, "field 'tvClearHistMsgs'", TextView.class);
    tvClearHistMsgsViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearMessage();
      }
    });
    // The quit and delete views both go to the onViewClicked(View) overload, which has to tell
    // them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.tv_quite_group, "field 'tvQuiteGroup' and method 'onViewClicked'");
    target.tvQuiteGroup = Utils.castView(view, R.id.tv_quite_group, "field 'tvQuiteGroup'", TextView.class);
    tvQuiteGroupViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_group, "field 'tvDelGroup' and method 'onViewClicked'");
    target.tvDelGroup = Utils.castView(view, R.id.tv_del_group, "field 'tvDelGroup'", TextView.class);
    tvDelGroupViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike the two views above, this one calls the no-argument onViewClicked overload, so the
    // handler is not given the clicked view.
    view = Utils.findRequiredView(source, R.id.rl_group_post_content, "field 'rlGroupPostContent' and method 'onViewClicked'");
    target.rlGroupPostContent = Utils.castView(view, R.id.rl_group_post_content, "field 'rlGroupPostContent'", RelativeLayout.class);
    rlGroupPostContentViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_switch_mute_content, "field 'flSwitchMuteContent' and method 'onMute'");
    target.flSwitchMuteContent = Utils.castView(view, R.id.fl_switch_mute_content, "field 'flSwitchMuteContent'", FrameLayout.class);
    flSwitchMuteContentViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMute();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_group_can_not_add_friend, "field 'flGroupCanNotAddFriend' and method 'setCanNotAddFriend'");
    target.flGroupCanNotAddFriend = Utils.castView(view, R.id.fl_group_can_not_add_friend, "field 'flGroupCanNotAddFriend'", FrameLayout.class);
    flGroupCanNotAddFriendViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCanNotAddFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_group_can_not_chat, "field 'flGroupCanNotChat' and method 'setCanChat'");
    target.flGroupCanNotChat = Utils.castView(view, R.id.fl_group_can_not_chat, "field 'flGroupCanNotChat'", FrameLayout.class);
    flGroupCanNotChatViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCanChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group_members_banned, "field 'tvGroupMembersBanned' and method 'toGroupMembersBanned'");
    target.tvGroupMembersBanned = Utils.castView(view, R.id.tv_group_members_banned, "field 'tvGroupMembersBanned'", TextView.class);
    tvGroupMembersBannedViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toGroupMembersBanned();
      }
    });
    // Only a listener is bound here because the activity has no field for this view, so unbind
    // clears the listener but nulls no field for it.
    view = Utils.findRequiredView(source, R.id.tv_all_group_members, "method 'onAllGroupMembers'");
    allGroupMembersViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllGroupMembers();
      }
    });
  }

  /**
   * Reads and clears target before anything else, so a second call throws instead of touching the
   * views again.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the view tree be collected while the activity object itself may
    // still be alive.
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.rvGroupDetailList = null;
    target.tvGroupIdTxt = null;
    target.tvGroupId = null;
    target.tvGroupNameTxt = null;
    target.tvGroupName = null;
    target.ivArrow = null;
    target.tvGroupNoticeTxt = null;
    target.tvGroupAnnounceHint = null;
    target.ivNoticeArrow = null;
    target.ivBarcodeArrow = null;
    target.rlBarcodeContent = null;
    target.swTop = null;
    target.swMute = null;
    target.swGroupCanNotAddFriend = null;
    target.swGroupCanNotChat = null;
    target.llGroupOwnnerSetting = null;
    target.tvClearHistMsgs = null;
    target.tvQuiteGroup = null;
    target.tvDelGroup = null;
    target.rlGroupPostContent = null;
    target.flSwitchMuteContent = null;
    target.flGroupCanNotAddFriend = null;
    target.flGroupCanNotChat = null;
    target.tvGroupMembersBanned = null;

    // The anonymous listeners capture the activity, so each one must be removed from its view;
    // otherwise the views would keep the activity reachable.
    tvGroupNameViewRef.setOnClickListener(null);
    tvGroupNameViewRef = null;
    rlBarcodeContentViewRef.setOnClickListener(null);
    rlBarcodeContentViewRef = null;
    tvClearHistMsgsViewRef.setOnClickListener(null);
    tvClearHistMsgsViewRef = null;
    tvQuiteGroupViewRef.setOnClickListener(null);
    tvQuiteGroupViewRef = null;
    tvDelGroupViewRef.setOnClickListener(null);
    tvDelGroupViewRef = null;
    rlGroupPostContentViewRef.setOnClickListener(null);
    rlGroupPostContentViewRef = null;
    flSwitchMuteContentViewRef.setOnClickListener(null);
    flSwitchMuteContentViewRef = null;
    flGroupCanNotAddFriendViewRef.setOnClickListener(null);
    flGroupCanNotAddFriendViewRef = null;
    flGroupCanNotChatViewRef.setOnClickListener(null);
    flGroupCanNotChatViewRef = null;
    tvGroupMembersBannedViewRef.setOnClickListener(null);
    tvGroupMembersBannedViewRef = null;
    allGroupMembersViewRef.setOnClickListener(null);
    allGroupMembersViewRef = null;
  }
}
