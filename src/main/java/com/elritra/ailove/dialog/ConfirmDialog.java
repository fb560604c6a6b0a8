/*
 * Shows a centered two-button confirm dialog with a text message, built fully in the constructor.
 * The cancel button dismisses by default. setOnCancelClickListener replaces that behavior, and the
 * dialog then stays open on cancel unless the new listener closes it. The OK button acts only
 * through a listener from the constructor or setOnOkListener.
 */
package com.elritra.ailove.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.signal.jinbei1317.R;

public class ConfirmDialog {

    private Activity context;
    private Dialog dialog;

    private TextView mTvShowText;
    private TextView mTvOK;
    private TextView mTvCancel;

    /**
     * Sets the OK listener after initView, once mTvOK exists.
     */
    public ConfirmDialog(Activity context, String showText, OnMultiClickListener listener) {
        this.context = context;
        initView(showText);
        this.mTvOK.setOnClickListener(listener);
    }

    public ConfirmDialog(Activity context, String showText) {
        this.context = context;
        initView(showText);
    }

    public void  setOnOkListener(OnMultiClickListener listener){
        this.mTvOK.setOnClickListener(listener);
    }

    /**
     * Replaces the default dismiss-on-cancel listener from initView; the new listener must call
     * disMiss itself if the dialog should close.
     */
    public void  setOnCancelClickListener(View.OnClickListener listener){
        this.mTvCancel.setOnClickListener(listener);
    }


    private void initView(String showText) {
        this.dialog = new Dialog(this.context, R.style.dialog);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.dialog_layout_confirm);

        mTvShowText = dialog.findViewById(R.id.tv_show_text);
        mTvOK = dialog.findViewById(R.id.tv_btn_confirm);
        mTvCancel = dialog.findViewById(R.id.tv_btn_cancle);

        mTvShowText.setText(showText);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.disMiss();
            }
        });

    }

    /**
     * The window is made full width and centered just before showing.
     */
    public void show(){
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Safe to call repeatedly; it dismisses only while showing.
     */
    public void disMiss(){if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }}
}
