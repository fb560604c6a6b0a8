/*
 * Connects `MeFragment`'s annotated fields and click methods to the views of its inflated layout,
 * and undoes that connection. The constructor looks up each id in `source`, assigns the typed view
 * to the fragment's field, and for the seven clickable rows installs a listener that forwards to
 * the matching fragment method. `unbind` nulls those fields and removes the listeners. One
 * instance serves one inflated view: it is built once and unbound once, and a second unbind
 * throws.
 */
package com.elritra.ailove.ui.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.signal.jinbei1317.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`; `unbind` uses null as its "already cleared" marker.
   */
  private MeFragment target;

  /**
   * Each of these keeps one clickable row so `unbind` can remove its listener after the fragment's
   * own fields are nulled.
   */
  private View view2131296527;

  private View view2131296827;

  private View view2131296832;

  private View view2131296841;

  private View view2131296836;

  private View view2131296825;

  private View view2131296840;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from `source` or the view is not of the requested class; the
    // quoted text only labels the failing field in the exception message.
    target.friendDetailIvAvatar = Utils.findRequiredViewAsType(source, R.id.friend_detail_iv_avatar, "field 'friendDetailIvAvatar'", ImageView.class);
    target.friendDetailTvNickname = Utils.findRequiredViewAsType(source, R.id.friend_detail_tv_nickname, "field 'friendDetailTvNickname'", TextView.class);
    target.friendDetailTvUserid = Utils.findRequiredViewAsType(source, R.id.friend_detail_tv_userid, "field 'friendDetailTvUserid'", TextView.class);
    target.tvUsernameMineHeadItem = Utils.findRequiredViewAsType(source, R.id.tv_username_mine_head_item, "field 'tvUsernameMineHeadItem'", TextView.class);
    // The row is fetched as a plain `View` and then cast, because it is needed both as the typed
    // fragment field and as the view that receives the listener.
    view = Utils.findRequiredView(source, R.id.fragment_me_rl_user_profile, "field 'fragmentMeRlUserProfile' and method 'openUserProfile'");
    target.fragmentMeRlUserProfile = Utils.castView(view, R.id.fragment_me_rl_user_profile, "field 'fragmentMeRlUserProfile'", RelativeLayout.class);
    view2131296527 = view;
    // `DebouncingOnClickListener` ignores further clicks on this or any other debounced view until
    // its re-enable post runs on the main thread. A double tap therefore launches only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUserProfile();
      }
    });
    target.ivIconFriendCircle = Utils.findRequiredViewAsType(source, R.id.iv_icon_friend_circle, "field 'ivIconFriendCircle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_friend_circle_item, "field 'rlFriendCircleItem' and method 'openFriendCircle'");
    target.rlFriendCircleItem = Utils.castView(view, R.id.rl_friend_circle_item, "field 'rlFriendCircleItem'", RelativeLayout.class);
    view2131296827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFriendCircle();
      }
    });
    target.ivIconMoment = Utils.findRequiredViewAsType(source, R.id.iv_icon_moment, "field 'ivIconMoment'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_moment_item, "field 'rlMomentItem' and method 'openScan'");
    target.rlMomentItem = Utils.castView(view, R.id.rl_moment_item, "field 'rlMomentItem'", RelativeLayout.class);
    view2131296832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openScan();
      }
    });
    target.ivIconWallet = Utils.findRequiredViewAsType(source, R.id.iv_icon_wallet, "field 'ivIconWallet'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_wallet_item, "field 'rlWalletItem' and method 'openWallet'");
    target.rlWalletItem = Utils.castView(view, R.id.rl_wallet_item, "field 'rlWalletItem'", RelativeLayout.class);
    view2131296841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWallet();
      }
    });
    target.ivIconMessage = Utils.findRequiredViewAsType(source, R.id.iv_icon_message, "field 'ivIconMessage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_notify_item, "field 'rlNotifyItem' and method 'openNotificaion'");
    target.rlNotifyItem = Utils.castView(view, R.id.rl_notify_item, "field 'rlNotifyItem'", RelativeLayout.class);
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNotificaion();
      }
    });
    target.ivIconTrash = Utils.findRequiredViewAsType(source, R.id.iv_icon_trash, "field 'ivIconTrash'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_clear_cache_item, "field 'rlClearCacheItem' and method 'clearCache'");
    target.rlClearCacheItem = Utils.castView(view, R.id.rl_clear_cache_item, "field 'rlClearCacheItem'", RelativeLayout.class);
    view2131296825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    target.ivIconSetting = Utils.findRequiredViewAsType(source, R.id.iv_icon_setting, "field 'ivIconSetting'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_item, "field 'rlSettingItem' and method 'openSetting'");
    target.rlSettingItem = Utils.castView(view, R.id.rl_setting_item, "field 'rlSettingItem'", RelativeLayout.class);
    view2131296840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field before clearing makes a repeated call hit the check
    // above and throw, instead of touching the fragment twice.
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendDetailIvAvatar = null;
    target.friendDetailTvNickname = null;
    target.friendDetailTvUserid = null;
    target.tvUsernameMineHeadItem = null;
    target.fragmentMeRlUserProfile = null;
    target.ivIconFriendCircle = null;
    target.rlFriendCircleItem = null;
    target.ivIconMoment = null;
    target.rlMomentItem = null;
    target.ivIconWallet = null;
    target.rlWalletItem = null;
    target.ivIconMessage = null;
    target.rlNotifyItem = null;
    target.ivIconTrash = null;
    target.rlClearCacheItem = null;
    target.ivIconSetting = null;
    target.rlSettingItem = null;

    // The anonymous listeners hold the fragment. Removing them and dropping the row references
    // means the detached views no longer keep the fragment reachable.
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296827.setOnClickListener(null);
    view2131296827 = null;
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
    view2131296841.setOnClickListener(null);
    view2131296841 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
    view2131296825.setOnClickListener(null);
    view2131296825 = null;
    view2131296840.setOnClickListener(null);
    view2131296840 = null;
  }
}
