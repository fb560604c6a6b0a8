/*
 * Shows a full-width bottom popup with a text field and a send button for writing comments. The
 * constructor inflates the layout and makes the window focusable and closable by outside touches.
 * It also watches the text so that the send button is enabled only while the field holds text.
 * showPopWindow toggles the popup: it shows it with the keyboard, or dismisses it and hides the
 * keyboard. Each dismiss() empties the field. Sending passes the trimmed text to the listener, but
 * the popup itself stays open.
 */
package com.elritra.ailove.ui.friend.pop;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.signal.jinbei1317.R;

public class CommentPopWindow extends PopupWindow implements TextWatcher {
    /**
     * Optional: if it is unset, send clicks do nothing.
     */
    private OnSendLinstener mOnSendLinstener;
    private Button btnCommentBottomSend;
    private AppCompatEditText etCommentBottomInput;
    private LinearLayout llCommentBottomContent;

    public void setmOnSendLinstener(OnSendLinstener mOnSendLinstener) {
        this.mOnSendLinstener = mOnSendLinstener;
    }

    public CommentPopWindow(Context context) {
        View view = View.inflate(context, R.layout.friend_circle_comment_pop, null);
        setContentView(view);
        etCommentBottomInput = view.findViewById(R.id.et_comment_bottom_input);
        btnCommentBottomSend = view.findViewById(R.id.btn_comment_bottom_send);
        llCommentBottomContent = view.findViewById(R.id.ll_comment_bottom_content);

        initPopupWindow();

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        etCommentBottomInput.addTextChangedListener(this);

        // The text is trimmed and checked again because whitespace-only input still enables the
        // button but must never be sent.
        btnCommentBottomSend.setOnClickListener(v -> {
            if (mOnSendLinstener != null) {
                String comment = etCommentBottomInput.getText().toString().trim();
                if (!TextUtils.isEmpty(comment)) {
                    mOnSendLinstener.send(comment);
                }
            }
        });
    }

    private void initPopupWindow() {
        // Focus lets the edit text inside the popup take keyboard input. Outside touches close the
        // window.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void showPopWindow(View view) {
        if (!isShowing()) {
            // A y offset of the full app screen height pushes the window down to the bottom edge.
            showAtLocation(view.getRootView(), Gravity.NO_GRAVITY, 0, ScreenUtils.getAppScreenHeight());
            etCommentBottomInput.requestFocus();
            KeyboardUtils.showSoftInput(view);
        } else {
            dismiss();
            KeyboardUtils.hideSoftInput(view);
        }
    }

    @Override
    public void dismiss() {
        // Any dismissal that goes through this method also empties the input, so the next showing
        // starts blank.
        super.dismiss();
        clear();
    }

    public void clear() {
        etCommentBottomInput.setText("");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This checks the raw text, so spaces alone enable the button.
        if (TextUtils.isEmpty(s.toString())) {
            btnCommentBottomSend.setEnabled(false);
        } else {
            btnCommentBottomSend.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    public interface OnSendLinstener {
        void send(String comment);
    }
}
