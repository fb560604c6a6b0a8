/*
 * Binds the QR-code screen's views into GroupQRCodeActivity's fields and sends clicks on the save
 * button to onViewClicked. The constructor finds each required id under the root view and casts it
 * to the field's type. It also keeps the button's raw View so unbind can later detach its
 * listener. unbind may run once: it nulls the fields and removes that listener, and a second call
 * throws.
 */
package com.elritra.ailove.ui.group;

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

public class GroupQRCodeActivity_ViewBinding implements Unbinder {
  private GroupQRCodeActivity target;

  private View groupQrcodeBtnSaveViewRef;

  /**
   * Uses the decor view as the root, which holds the layout only after setContentView has run.
   */
  @UiThread
  public GroupQRCodeActivity_ViewBinding(GroupQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong type throws here, naming the field from the description
   * string.
   */
  @UiThread
  public GroupQRCodeActivity_ViewBinding(final GroupQRCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.groupQrcodeIvContent = Utils.findRequiredViewAsType(source, R.id.group_qrcode_iv_content, "field 'groupQrcodeIvContent'", ImageView.class);
    target.cardQrCodeContent = Utils.findRequiredViewAsType(source, R.id.card_qr_code_content, "field 'cardQrCodeContent'", CardView.class);
    view = Utils.findRequiredView(source, R.id.group_qrcode_btn_save, "field 'groupQrcodeBtnSave' and method 'onViewClicked'");
    target.groupQrcodeBtnSave = Utils.castView(view, R.id.group_qrcode_btn_save, "field 'groupQrcodeBtnSave'", AppCompatButton.class);
    groupQrcodeBtnSaveViewRef = view;
    // Debounced, so repeat taps are dropped until the main thread re-enables clicks; a quick
    // double tap therefore starts one save, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.groupQrcodeTvId = Utils.findRequiredViewAsType(source, R.id.group_qrcode_tv_id, "field 'groupQrcodeTvId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.groupQrcodeIvContent = null;
    target.cardQrCodeContent = null;
    target.groupQrcodeBtnSave = null;
    target.groupQrcodeTvId = null;

    // The listener captures the activity, so removing it keeps the button from holding the
    // activity after unbind.
    groupQrcodeBtnSaveViewRef.setOnClickListener(null);
    groupQrcodeBtnSaveViewRef = null;
  }
}
