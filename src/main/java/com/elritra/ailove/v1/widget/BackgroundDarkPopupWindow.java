/*
 * Shows a popup while a full-size coloured view is laid over the anchor's window, beneath the
 * popup. The dim is added to the anchor's root view before the popup is shown, and dismiss()
 * removes it before closing the popup. Both show paths go through showDark, which adds at most one
 * dim view: a second show while one is attached adds nothing. The colour, animation and darkBelow
 * anchor are read only inside showDark, so changing them affects the next show, not a dim already
 * on screen.
 */
package com.elritra.ailove.v1.widget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow that dims its window while it is shown: the whole window, or, after
 * darkBelow(anchor), the part below the anchor. dismiss() removes the dim.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    /**
     * Compared with -1 in showDark; any other value goes to AnimationUtils.loadAnimation as an
     * animation resource id, which must exist or loading throws.
     */
    private int mDarkStyle = -1;
    /**
     * Alpha 0x4D (77 of 255, about 30%) over black.
     */
    private int mDarkColor = Color.parseColor("#4D000000");
    private View mDarkBelowView;
    /**
     * The dim view currently attached. It is non-null exactly from showDark until dismiss, and
     * serves both as showDark's guard and as what dismiss removes.
     */
    private View mDarkView;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * An animation resource for the dim's appearance; -1 is a short fade-in.
     */
    public void setDarkStyle(int style) {
        mDarkStyle = style;
    }

    public void setDarkColor(int color) {
        mDarkColor = color;
    }

    /**
     * Back to dimming the whole window.
     */
    public void resetDarkPosition() {
        mDarkBelowView = null;
    }

    /**
     * Dims only below the anchor's bottom edge.
     */
    public void darkBelow(View anchor) {
        mDarkBelowView = anchor;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The dim goes in first. showDark returns early if a dim is still attached from an earlier
        // show.
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showDark(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Null when the popup was never shown or was already dismissed, so a repeated dismiss
        // skips the removal.
        if (mDarkView != null) {
            ((ViewGroup) mDarkView.getParent()).removeView(mDarkView);
            // Clearing the field lets the next show add a fresh dim view.
            mDarkView = null;
        }
        super.dismiss();
    }

    private void showDark(View anchor) {
        if (mDarkView != null) {
            return;
        }
        // The root view rather than the anchor's parent, so the dim covers the whole window; the
        // cast needs the root to be a ViewGroup.
        ViewGroup root = (ViewGroup) anchor.getRootView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mDarkBelowView != null) {
            int[] location = new int[2];
            mDarkBelowView.getLocationInWindow(location);
            // Example: an anchor at window y 120 with height 48 gives a top margin of 168, so the
            // dim starts just under its bottom edge.
            params.topMargin = location[1] + mDarkBelowView.getHeight();
        }
        mDarkView = new View(anchor.getContext());
        mDarkView.setBackgroundColor(mDarkColor);
        root.addView(mDarkView, params);

        Animation animation;
        if (mDarkStyle == -1) {
            animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
        } else {
            // Any failure to load this resource happens after the dim view is already added.
            animation = AnimationUtils.loadAnimation(anchor.getContext(), mDarkStyle);
        }
        mDarkView.startAnimation(animation);
    }
}
