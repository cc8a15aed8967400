/*
 * Installs a header built in code and registers it as a PtrUIHandler, so the base layout both
 * positions it and reports each refresh step to it. The header is a centered horizontal row
 * holding a small spinner, hidden except while refreshing, and a gray title. Prepare and reset
 * show the pull prompt, refresh begin shows the spinner and the refreshing text, and completion
 * hides the spinner and shows the done text.
 */
package com.zentetro.common.view.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentetro.common.view.cptr.indicator.PtrIndicator;

/**
 * PtrFrameLayout with the classic header: a line of text telling the user to pull, release or
 * wait, and a spinner while refreshing. The layout gives only the content view.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ClassicHeader header = new ClassicHeader(context);
        setHeaderView(header);
        // Registering the header as a UI handler is what makes its text change; setHeaderView
        // alone only places it.
        addPtrUIHandler(header);
    }

    private static class ClassicHeader extends LinearLayout implements PtrUIHandler {
        private final ProgressBar mProgressBar;
        private final TextView mTitle;

        ClassicHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 16dp converted to pixels for the current density; half of it separates the title
            // from the spinner.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            setPadding(0, padding, 0, padding);

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            addView(mProgressBar);

            mTitle = new TextView(context);
            mTitle.setTextColor(Color.GRAY);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTitle.setPadding(padding / 2, 0, 0, 0);
            mTitle.setText("下拉刷新");
            addView(mTitle);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            mProgressBar.setVisibility(GONE);
            mTitle.setText("下拉刷新");
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            mProgressBar.setVisibility(GONE);
            mTitle.setText("下拉刷新");
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            mProgressBar.setVisibility(VISIBLE);
            mTitle.setText("正在刷新...");
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            mProgressBar.setVisibility(GONE);
            mTitle.setText("刷新完成");
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                PtrIndicator ptrIndicator) {
            // The title follows the pull distance only while the finger holds a pull that has not
            // started refreshing, and only on moves for which crossRefreshLine() is true; it shows
            // the release prompt or the pull prompt according to isOverOffsetToRefresh().
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE
                    && ptrIndicator.crossRefreshLine()) {
                mTitle.setText(ptrIndicator.isOverOffsetToRefresh() ? "释放立即刷新" : "下拉刷新");
            }
        }
    }
}
