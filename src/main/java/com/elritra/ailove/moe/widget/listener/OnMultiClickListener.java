package com.elritra.ailove.moe.widget.listener;

import android.view.View;

import com.elritra.ailove.utils.Constant;

/**
 * A click listener that ignores clicks coming within Constant.CLICK_DELAY ms of the last one it
 * handled.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= Constant.CLICK_DELAY) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
