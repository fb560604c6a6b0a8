/*
 * Asks for a payment password in a dialog showing an action label and an amount. When the
 * PasswordEditText reports exactly six characters, the entry is passed to the listener and the
 * dialog closes. Every way of closing hides the soft keyboard through the dismiss listener.
 */
package com.elritra.ailove.dialog;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.moe.widget.view.PasswordEditText;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.signal.jinbei1317.R;

public class PayPasswordDialog {

    BaseActivity context;
    private Dialog dialog;

    private PasswordEditText mEditPw;
    private ImageView mIvClose;
    private TextView mTvMoney,mTvAction;
    private OnPasswordInputComplete listener;

    public PayPasswordDialog(BaseActivity context,String txtAction,String txtMoney) {
        this.context = context;
        initView(txtAction,txtMoney);
    }


    /**
     * Must be set before the sixth character is entered, because the callback calls listener with
     * no null check.
     */
    public void setListener(OnPasswordInputComplete listener) {
        this.listener = listener;
    }


    private void initView(String action,String txtMoney) {
        this.dialog = new Dialog(this.context, R.style.Password_dialog);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(R.layout.dialog_layout_pay_pay_password);

        mEditPw = dialog.findViewById(R.id.edit_pey_pw);
        mIvClose = dialog.findViewById(R.id.iv_close_pw_dialog);
        mTvMoney = dialog.findViewById(R.id.tv_money_pw_dialog);
        mTvAction = dialog.findViewById(R.id.tv_dialog_action);

        mTvAction.setText(action);
        mTvMoney.setText(txtMoney);

        // Closes directly; the dismiss listener below still hides the keyboard.
        mIvClose.setOnClickListener(v -> dialog.dismiss());

        // Handles taps on the field with an empty handler.
        mEditPw.setOnClickListener(v -> {
            //点击不做处理
        });

        mEditPw.setPasswordFullListener(pw -> {
            // Only a length of exactly 6 completes the entry; other lengths are ignored.
            if (pw.length() == 6){
                listener.onComplete(pw);
                this.dialog.dismiss();
            }
        });

        mEditPw.requestFocus();
        // Set once for all dismiss paths: close icon, completion, back press or outside touch.
        this.dialog.setOnDismissListener(dialog -> KeyboardUtils.hideSoftInput(context));
    }

    public interface OnPasswordInputComplete {
        void onComplete(String pw);
    }

    /**
     * The keyboard is requested after the dialog is shown, since the field took focus in initView.
     */
    public void show(){
        dialog.show();
        KeyboardUtils.showSoftInput(context);
    }
}
