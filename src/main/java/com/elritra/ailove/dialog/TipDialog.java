/*
 * Shows a centered confirm dialog with a message, using the same layout as the two-button confirm
 * dialog but tied to a BaseActivity. The cancel button always dismisses, and there is no setter to
 * replace it. The OK button acts only through a listener from the constructor or setOnOkListener.
 * Back press and outside touches also close it.
 */
package com.elritra.ailove.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.signal.jinbei1317.R;

public class TipDialog {

    private BaseActivity context;
    private Dialog dialog;

    private TextView mTvShowText;
    private TextView mTvOK;
    private TextView mTvCancel;

    /**
     * The OK listener can be set only after initView has looked up mTvOK.
     */
    public TipDialog(BaseActivity context, String showText, OnMultiClickListener listener) {
        this.context = context;
        initView(showText);
        this.mTvOK.setOnClickListener(listener);
    }

    public TipDialog(BaseActivity context, String showText) {
        this.context = context;
        initView(showText);
    }

    /**
     * Replaces any earlier OK listener.
     */
    public void  setOnOkListener(OnMultiClickListener listener){
        this.mTvOK.setOnClickListener(listener);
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
                TipDialog.this.disMiss();
            }
        });

    }

    /**
     * Window placement and size are applied on each show.
     */
    public void show(){
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Dismisses only while showing, so extra calls do nothing.
     */
    public void disMiss(){if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }}
}
