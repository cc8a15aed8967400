/*
 * ListView that measures itself at the full height of its rows, and can be told to skip layout
 * passes while F.isShowKeyboard is set.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zentetro.cloud.F;

public class NoScrollListView1 extends ListView {
    private final String TAG = getClass().getName();

    public NoScrollListView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollListView1(Context context) {
        this(context, null);
    }

    public NoScrollListView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size lets ListView report the combined height of all
        // rows. Shifting right by two keeps the value inside the size bits of a MeasureSpec.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }

    /**
     * False by default, so layout always runs unless setCanControlOnLayout(true) is called.
     */
    private boolean canControlOnLayout = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (canControlOnLayout && F.isShowKeyboard) {
            // skip relayout while the soft keyboard is shown
        } else {
            super.onLayout(changed, l, t, r, b);
        }

    }

    public void setCanControlOnLayout(boolean canControlOnLayout) {
        this.canControlOnLayout = canControlOnLayout;
    }

}
