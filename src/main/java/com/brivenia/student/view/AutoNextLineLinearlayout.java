/*
 * onMeasure and onLayout walk the children with the same wrapping rule, so the size found while
 * measuring matches where children are placed later; a change to the rule must be made in both.
 * GONE children take no space, and each line is as tall as its tallest child.
 */
package com.brivenia.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brivenia.student.util.DisplayUtil;

/**
 * Lays its children out left to right, wrapping to a new line when a child no longer fits.
 * Children are spaced 8dp apart in both directions.
 */
public class AutoNextLineLinearlayout extends LinearLayout {
    private final int mGap;

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is in pixels and is fixed when the view is constructed.
        mGap = DisplayUtil.dip2px(context, 8);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width there is no limit, so every child stays on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > 0 puts a child wider than the whole line on a line of its own with no empty line
            // above it. With maxWidth 100, gap 10 and children 60 and 50: after the first child x
            // is 70, and 70 + 50 > 100, so the second child starts a new line.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            // Width is taken before the gap is added, so the gap after the last child of a line is
            // not counted.
            width = Math.max(width, x);
            x += mGap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is every earlier line with its gap, plus the last line's height, plus padding.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Line width comes from the given bounds minus the horizontal padding.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            // Children keep their measured sizes and are offset by the left and top padding.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mGap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
