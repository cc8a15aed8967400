/*
 * Fills itself with views from an adapter and places them in wrapped rows. setAdapter and the
 * adapter's change notifications call drawLayout, which removes all children and asks the adapter
 * for a new view for each position. onMeasure and onLayout walk the children with the same
 * wrapping rule: the first sizes the group and the second places the children, so the two must
 * stay in step.
 */
package com.zentetro.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Lays out the views of an adapter as tags, left to right, starting a new line when the next tag
 * does not fit. The layout is rebuilt whenever the adapter's data changes.
 */
public class TagCloudLayout extends ViewGroup {
    private static final int TAG_SPACING_DP = 8;
    private static final int LINE_SPACING_DP = 8;

    private final int mTagSpacing;
    private final int mLineSpacing;
    private Adapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            drawLayout();
        }

        @Override
        public void onInvalidated() {
            drawLayout();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel; for example, 8dp at density 1.3125 is 10.5, which becomes
        // 11.
        mTagSpacing = (int) (TAG_SPACING_DP * density + 0.5f);
        mLineSpacing = (int) (LINE_SPACING_DP * density + 0.5f);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Detaching from the old adapter means its changes no longer rebuild this layout.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        drawLayout();
    }

    private void drawLayout() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so views are never reused, and every data change builds
            // all the views again.
            addView(mAdapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag stays on one line.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > getPaddingLeft() check lets a tag wider than the line start a line of its
            // own without leaving an empty line before it. For example, with width 300, no
            // padding, spacing 10 and tags 120 wide, the second tag runs from 130 to 250; the
            // third would end at 380 > 300, so it wraps.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mLineSpacing;
                lineHeight = 0;
            }
            x += w;
            // Recorded before the spacing is added, so spacing after the last tag never widens the
            // group.
            usedWidth = Math.max(usedWidth, x);
            x += mTagSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        int height = y + lineHeight + getPaddingBottom();
        // usedWidth already includes the left padding, because x starts there.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Applies the same wrap rule as onMeasure, against the width this layout was actually
        // given.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mLineSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mTagSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
