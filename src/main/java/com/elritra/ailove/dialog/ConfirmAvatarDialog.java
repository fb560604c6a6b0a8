/*
 * Shows a centered confirm dialog with a round-corner avatar, a name and a message. All views are
 * built and filled in the constructor through initView, so setOnOkListener can be called at any
 * time afterwards. The cancel button always dismisses. The OK button does nothing unless a
 * listener is given, and closing the dialog is then up to that listener. Back press and touches
 * outside also close the dialog.
 */
package com.elritra.ailove.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.signal.jinbei1317.R;

public class ConfirmAvatarDialog {

    private BaseActivity activity;
    private Dialog dialog;

    private TextView mTvShowText;
    private TextView mTvOK;
    private TextView mTvCancel;
    private ImageView mIvAvatar;
    private TextView mTvName;


    /**
     * Builds the dialog without an OK listener; pass one later through setOnOkListener.
     */
    public ConfirmAvatarDialog(BaseActivity activity, String showText,String avatarUrl,String name) {
        this.activity = activity;
        initView(showText,avatarUrl,name);
    }

    public ConfirmAvatarDialog(BaseActivity activity, String showText, String avatarUrl, String name, OnMultiClickListener listener) {
        this.activity = activity;
        initView(showText,avatarUrl,name);
        // Only possible after initView, because mTvOK is null until then.
        this.mTvOK.setOnClickListener(listener);
    }

    /**
     * Replaces any OK listener set earlier, including one from the constructor.
     */
    public void  setOnOkListener(OnMultiClickListener listener){
        this.mTvOK.setOnClickListener(listener);
    }

    private void initView(String showText,String avatarUrl,String name) {
        this.dialog = new Dialog(this.activity, R.style.dialog);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.dialog_layout_confirm_with_avatar);

        mTvShowText = dialog.findViewById(R.id.tv_show_text);
        mTvOK = dialog.findViewById(R.id.tv_btn_confirm);
        mTvCancel = dialog.findViewById(R.id.tv_btn_cancle);
        mIvAvatar = dialog.findViewById(R.id.iv_user_avatar);
        mTvName = dialog.findViewById(R.id.tv_user_name);

        // The avatar load is tied to the activity passed in.
        ImageLoad.loadRoundCornerAvatar(this.activity,avatarUrl,mIvAvatar);
        mTvName.setText(name);
        mTvShowText.setText(showText);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmAvatarDialog.this.disMiss();
            }
        });

    }

    /**
     * Sets the window to full width, content height and centered before each show.
     */
    public void show(){
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Only dismisses while showing, so repeated calls are harmless.
     */
    public void disMiss(){if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }}
}
