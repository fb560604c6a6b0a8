/*
 * Binds the five views of a friend-circle header into a HeaderViewHolder's fields by resource id,
 * and releases them again. The constructor looks each id up inside the given source view and casts
 * it to the field's type. unbind() drops the stored target before nulling each field, so a second
 * call throws instead of running twice. Both run on the UI thread.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.signal.jinbei1317.R;

public class HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the bindings as already
   * cleared.
   */
  private HeaderViewHolder target;

  @UiThread
  public HeaderViewHolder_ViewBinding(HeaderViewHolder target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing from source or the view has another type, and the
    // quoted text names the field in that error.
    target.friendCircleAdapterHeaderBgIv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_bg_iv, "field 'friendCircleAdapterHeaderBgIv'", ImageView.class);
    target.friendCircleAdapterHeaderAvatarIv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_avatar_iv, "field 'friendCircleAdapterHeaderAvatarIv'", ImageView.class);
    target.friendCircleAdapterHeaderBack = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_back, "field 'friendCircleAdapterHeaderBack'", ImageView.class);
    target.friendCircleAdapterHeaderNameTv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_name_tv, "field 'friendCircleAdapterHeaderNameTv'", TextView.class);
    target.friendCircleAdapterHeaderCreate = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_create, "field 'friendCircleAdapterHeaderCreate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so that this.target can be cleared before the fields
    // are reset.
    HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendCircleAdapterHeaderBgIv = null;
    target.friendCircleAdapterHeaderAvatarIv = null;
    target.friendCircleAdapterHeaderBack = null;
    target.friendCircleAdapterHeaderNameTv = null;
    target.friendCircleAdapterHeaderCreate = null;
  }
}
