/*
 * Builds a bottom menu in code on each show: a vertical layout on a light gray background with one
 * 50 dp white row per entry, each followed by a 1 px gap, then an 8 dp gap and the cancel row. The
 * Dialog is created once in the constructor with the R.style.dialog theme and closes on back or on
 * a touch outside. Its window is pinned to the bottom at full width.
 */
package com.elritra.ailove.moe.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sliding from the bottom: one row per entry, then "取消". Tapping an entry closes the
 * dialog and reports the entry; "取消" reports onClickBottom (the caller closes the dialog).
 */
public class BottomListDialog {

    public interface OnClickBottomListListener {
        void onClickItem(String s, int position);

        void onClickBottom();
    }

    private final Activity activity;
    private final Dialog dialog;
    /**
     * Starts empty, so show without setList renders only the cancel row; setList keeps the
     * caller's list itself.
     */
    private List<String> list = new ArrayList<>();
    private OnClickBottomListListener listener;

    public BottomListDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setOnClickBottomListListener(OnClickBottomListListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A new content view replaces the old one on every show, so changes made to the list
        // before show are picked up.
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#F2F2F2"));
        for (int i = 0; i < list.size(); i++) {
            // Copies the loop values so each row's click handler reports its own entry and index.
            final int position = i;
            final String item = list.get(i);
            TextView row = createRow(item);
            LinearLayout.LayoutParams params = rowParams();
            // A 1 px gap, in pixels not dp, lets the gray background show as a divider.
            params.bottomMargin = 1;
            row.setOnClickListener(v -> {
                // Dismisses before notifying, so the dialog closes even with no listener set.
                disMiss();
                if (listener != null) {
                    listener.onClickItem(item, position);
                }
            });
            content.addView(row, params);
        }
        TextView cancel = createRow("取消");
        LinearLayout.LayoutParams cancelParams = rowParams();
        cancelParams.topMargin = dp(8);
        // Cancel does not dismiss; the listener must call disMiss, and with no listener the row
        // does nothing, though back and outside touch still close.
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickBottom();
            }
        });
        content.addView(cancel, cancelParams);

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Width full, height to fit the rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void disMiss() {
        // The check makes repeated calls do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextView createRow(String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private LinearLayout.LayoutParams rowParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
    }

    private int dp(int value) {
        // Converts dp to px by display density and truncates: 50 dp at density 2.75 gives 137.5,
        // so 137.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
