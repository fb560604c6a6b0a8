/*
 * Binds the five views of a wallet-detail row into the fields of a WalletAdapter.WalletHolder and
 * later clears them, as a ButterKnife Unbinder. The constructor looks up each view by resource id
 * inside the source view and stores it on the target. unbind drops the stored target and then
 * nulls every field, so the binding can be used only once.
 */
package com.elritra.ailove.v1.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.signal.jinbei1317.R;

public class WalletAdapter$WalletHolder_ViewBinding implements Unbinder {
  private WalletAdapter.WalletHolder target;

  @UiThread
  public WalletAdapter$WalletHolder_ViewBinding(WalletAdapter.WalletHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or the view found is not of the
    // requested type, so a layout mismatch shows up when the row is created, not when it is bound.
    target.adapterWalletDetailItemIvTag = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_iv_tag, "field 'adapterWalletDetailItemIvTag'", ImageView.class);
    target.adapterWalletDetailItemTvTag = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_tv_tag, "field 'adapterWalletDetailItemTvTag'", TextView.class);
    target.adapterWalletDetailItemTvContent = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_tv_content, "field 'adapterWalletDetailItemTvContent'", TextView.class);
    target.adapterWalletDetailItemTvNum = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_tv_num, "field 'adapterWalletDetailItemTvNum'", TextView.class);
    target.adapterWalletDetailItemTvTime = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_tv_time, "field 'adapterWalletDetailItemTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletAdapter.WalletHolder target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind call finds null and
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adapterWalletDetailItemIvTag = null;
    target.adapterWalletDetailItemTvTag = null;
    target.adapterWalletDetailItemTvContent = null;
    target.adapterWalletDetailItemTvNum = null;
    target.adapterWalletDetailItemTvTime = null;
  }
}
