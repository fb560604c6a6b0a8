/*
 * Draws divider lines between RecyclerView items, using the theme's list divider, a drawable
 * resource, or a solid colour painted with a Paint. Every constructor first loads the theme
 * divider. The drawable constructor replaces it, while the colour constructor keeps it and adds a
 * Paint, so both can draw in the same place. getItemOffsets reserves mDividerHeight pixels below
 * each item. onDraw draws horizontal lines for vertical lists and vertical lines for horizontal
 * lists, skipping the adapter's last item.
 */
package com.elritra.ailove.v1.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一个分界线的绘制,使用方式与传统的ListView一致
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This is the lookup array for the theme attribute; index 0 of the resulting TypedArray is
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;
    private int mOrientation;
    /**
     * Thickness in pixels, used both for the reserved offset and for the drawn line. It stays 1
     * when only the theme divider is used.
     */
    private int mDividerHeight = 1; // drawable为插入图片的情况下,mDividerHeight的大小设为图片实际大小
    private Paint mPaint;

    public DividerItemDecoration(Context context, int orientation) { // orientation -> LinearLayoutManager.VERTICAL (垂直) LinearLayoutManager.HORIZONTAL (水平)
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) { // 不能超出上面所支持的方向
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;

        // The TypedArray is recycled once it has been read. If the theme defines no listDivider,
        // getDrawable gives null and only mPaint, if set, draws.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId) { // 自定一个Drawable作为分割线
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // The thickness follows the drawable's own height; for example, a shape 2px tall gives a
        // 2px gap.
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) { //自定义分割线的话需要确定高度与颜色
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) { // 获得ItemDecoration占据的区域
        super.getItemOffsets(outRect, view, parent, state);
        // The offset always goes to the bottom, whatever the orientation, and replaces what super
        // set; for example, a height of 3 leaves 3px under each item.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A VERTICAL list gets lines under each child; a HORIZONTAL one lines along each child's
        // right edge.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) { // 画水平线
        // Lines span the parent's width inside its padding; for example, width 1080 with 16px
        // padding on each side draws from 16 to 1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // The adapter's last item gets no line; every other attached child does.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, in the space that getItemOffsets
            // reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null) { // 如果是Drawable
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            // Both branches run when the colour constructor was used and the theme supplied a
            // divider; the paint is drawn second, on top.
            if (mPaint != null) { // 如果是Paint
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) { // 画垂直线
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // The adapter's last item gets no line; every other attached child does.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // This mirrors drawHorizontal: the line is mDividerHeight wide, placed right of the
            // child's right margin, and spans the parent's height inside its padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null) {
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
