/*
 * A confirmation dialog with an optional title and two buttons, shown at the bottom of the screen.
 * The constructor stores the three texts and then calls initView, which inflates the layout, fills
 * in the text and wires both buttons to the listener. show sets the window to full width, bottom
 * gravity and a custom animation before it displays. The clicks do not close the dialog
 * themselves, so the listener has to call dismiss if the dialog should close.
 */
package com.elritra.ailove.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.signal.jinbei1317.R;

public class KKComfirmDialog extends Dialog{
    private TextView mTitle;
    private TextView mEnsure;
    private onDialogButtonClickListenre mOnDialogButtonClickListenre;
    private TextView mCancel;
    private String title;
    private String ensure;
    private String cancel;

    /**
     * The fields are assigned before initView because initView reads title, ensure and cancel, and
     * the views exist once the constructor returns.
     */
    public KKComfirmDialog(@NonNull Context context,String title ,String ensure,String cancel) {
        super(context, R.style.dialog);
        this.title = title;
        this.ensure = ensure;
        this.cancel = cancel;
        initView();
    }

    public void setOnDialogButtonClickListenre(onDialogButtonClickListenre onDialogButtonClickListenre) {
        mOnDialogButtonClickListenre = onDialogButtonClickListenre;
    }

    /**
     * This works right after construction because mEnsure is bound in the constructor, and it can
     * be called before or after show.
     */
    public void setEnsureColor(int color){
        mEnsure.setTextColor(color);
    }
    @SuppressLint("CheckResult")
    private void initView() {
        setContentView(R.layout.dialog_conform_bottom);
        mTitle = findViewById(R.id.dialog_conform_title);
        mCancel = findViewById(R.id.dialog_conform_cancel);
        mEnsure = findViewById(R.id.dialog_conform_sure);
        setCancelable(true);
        // A null or empty title hides the title view with GONE, so the view takes no space and
        // only the two buttons remain.
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
        }
        mEnsure.setText(ensure);
        mCancel.setText(cancel);
        // The listener is read when the click happens, not when the button is bound, so
        // setOnDialogButtonClickListenre can be called at any time; with no listener set, both
        // clicks do nothing.
        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogButtonClickListenre != null) {
                    mOnDialogButtonClickListenre.onPositive();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogButtonClickListenre != null) {
                    mOnDialogButtonClickListenre.onCancel();
                }
            }
        });
    }

    /**
     * onPositive is fired by the ensure button and onCancel by the cancel button; neither is
     * called for back-press or outside-touch cancellation.
     */
    public interface onDialogButtonClickListenre {
        void onPositive();
        void onCancel();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // The window settings are applied again on every show and must come before super.show, so
        // the first display already uses the bottom position and the full width.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//默认居中,可以以此设置显示的位置
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        super.show();
    }
}
