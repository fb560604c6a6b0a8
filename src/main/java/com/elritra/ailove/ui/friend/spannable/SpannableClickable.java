/*
 * Base class for clickable text spans that draw in one colour with no underline and no shadow.
 * Subclasses supply the click handling. The no-argument constructor reads the default colour from
 * the application's resources, so the application instance must already exist.
 */
package com.elritra.ailove.ui.friend.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elritra.ailove.MOEApplication;
import com.signal.jinbei1317.R;

public abstract class SpannableClickable extends ClickableSpan implements View.OnClickListener {


    /**
     * This is a colour resource id, not a colour value. It is turned into a colour once, in the
     * constructor.
     */
    private int DEFAULT_COLOR_ID = R.color.color_8290AF;
    private int textColor;

    public SpannableClickable() {
        textColor = MOEApplication.application.getResources().getColor(DEFAULT_COLOR_ID);
    }

    /**
     * Takes a colour value that has already been resolved, not a resource id.
     */
    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    //设置颜色
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
