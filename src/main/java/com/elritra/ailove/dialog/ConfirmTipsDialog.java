/*
 * Shows a single-button tip dialog with a text message. The OK button has no action of its own.
 * Without a listener from the constructor or setOnOkListener, the dialog closes only by back
 * press, an outside touch or disMiss.
 */
package com.elritra.ailove.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.signal.jinbei1317.R;

public class ConfirmTipsDialog {

    private Activity context;
    private Dialog dialog;

    private TextView mTvShowText;
    private TextView mTvOK;

    /**
     * This constructor needs a BaseActivity, while the other accepts any Activity.
     */
    public ConfirmTipsDialog(BaseActivity context, String showText, OnMultiClickListener listener) {
        this.context = context;
        initView(showText);
        this.mTvOK.setOnClickListener(listener);
    }

    public ConfirmTipsDialog(Activity context, String showText) {
        this.context = context;
        initView(showText);
    }

    /**
     * Replaces any OK listener set before.
     */
    public void  setOnOkListener(OnMultiClickListener listener){
        this.mTvOK.setOnClickListener(listener);
    }

    private void initView(String showText) {
        this.dialog = new Dialog(this.context, R.style.dialog);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.dialog_layout_tips);

        mTvShowText = dialog.findViewById(R.id.tv_show_text);
        mTvOK = dialog.findViewById(R.id.tv_btn_confirm);
        mTvShowText.setText(showText);


    }

    /**
     * Layout is full width, content height and centered, set just before showing.
     */
    public void show(){
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void disMiss(){if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }}
}
