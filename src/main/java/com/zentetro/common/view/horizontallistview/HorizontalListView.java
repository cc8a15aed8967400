/*
 * Lays out one child per adapter item in a single row and scrolls the whole row with the view's
 * own scrollX, which is held between 0 and the content width minus the view width. A data change
 * sets mDataChanged, so the next onMeasure rebuilds every child from the adapter. onLayout then
 * places the children left to right and records mContentWidth, which clamp and getMaxScrollX need.
 * Each touch goes through the GestureDetector before any child sees it: a mostly horizontal drag
 * scrolls directly, while flings and scrollTo(int) animate through the shared Scroller, which
 * computeScroll advances each frame.
 */
package com.zentetro.common.view.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out side by side and scrolls horizontally by drag and
 * fling. A tap on an item goes to the OnItemClickListener. It holds one view per item, which
 * suits the short lists it shows (a level trail, a row of avatars).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure pass builds children. With no adapter, fillChildren returns
     * early and leaves the flag set.
     */
    private boolean mDataChanged = true;
    /**
     * Sum of child widths plus horizontal padding, set in onLayout. It is zero before the first
     * layout, so clamp holds the scroll at 0 until then.
     */
    private int mContentWidth;
    /**
     * -1 means no request. scrollTo(int) stores a non-negative target here, and the next onLayout
     * consumes it.
     */
    private int mPendingScrollX = -1;
    /**
     * Set when a drag passes the direction test and cleared on up or cancel. dispatchTouchEvent
     * watches it flip to send children a single cancel.
     */
    private boolean mScrolling;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Children are rebuilt only in onMeasure, so the flag defers the work to the next
            // layout pass, and several notifications before it lead to one rebuild.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final GestureDetector.OnGestureListener mGestureListener =
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling so a touch catches the list. Returning true is what makes the
            // detector report the later scroll and fling events.
            mScroller.forceFinished(true);
            mScrolling = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mScrolling) {
                // Before a drag is claimed, a mostly vertical move (dx 3, dy 10) is ignored so an
                // outer vertical scroller can take it. Once claimed, vertical drift no longer
                // matters.
                if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                mScrolling = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            // distanceX is positive when the finger moves left, so adding it reveals later items.
            // With scrollX 100, distance 30 and max 200 the result is 130; from 190 it stops at
            // 200.
            scrollTo(clamp(getScrollX() + (int) distanceX), 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling has negative velocityX but must raise
            // scrollX. The 0 to getMaxScrollX bounds keep the fling inside the content.
            mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Children keep their unscrolled layout positions, so scrollX is added. A tap at x 40
            // with scrollX 300 hits the child spanning 300 to 400.
            int x = (int) e.getX() + getScrollX();
            int y = (int) e.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    // The child index equals the adapter position, because fillChildren adds one
                    // child per item in order.
                    performItemClick(child, i, mAdapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, mGestureListener);
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Calling the observer directly makes a new or removed adapter rebuild the children on the
        // next layout, the same as a data change.
        mDataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls smoothly to x, kept within the content; a large x scrolls to the end. It runs
     * after the next layout, so items added just before are counted.
     */
    public void scrollTo(int x) {
        // Negative requests become 0 here because -1 marks no pending scroll.
        mPendingScrollX = Math.max(0, x);
        requestLayout();
        invalidate();
    }

    private void fillChildren() {
        // All old children are dropped, and getView is called with no view to reuse.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without layout params take their natural width and the row's full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Adding in layout avoids requesting another layout while this one is running.
            addViewInLayout(child, -1, lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When the parent sets a height, children may be at most the padded height; an unspecified
        // parent lets them choose.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(
                        Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()),
                        MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Width is never bounded by this view. Pixel widths are exact, and MATCH_PARENT and
            // WRAP_CONTENT both measure unbounded, so the row can outgrow the view and scroll.
            int widthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Under AT_MOST 200 with padding 10 and 10: a tallest child of 150 gives 170, while one of
        // 250 gives 270, capped to 200.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        // The width follows only the parent's spec, not the content width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, top, x + w, top + child.getMeasuredHeight());
            x += w;
        }
        // With padding 8 on each side and three 100-wide children, x ends at 308 and the content
        // width is 316; a 200-wide view can then scroll up to 116.
        mContentWidth = x + getPaddingRight();

        if (mPendingScrollX >= 0) {
            // clamp needs this pass's mContentWidth and width, which is why the requested scroll
            // waits for layout.
            int target = clamp(mPendingScrollX);
            mPendingScrollX = -1;
            mScroller.forceFinished(true);
            // Animates from the current position and replaces any fling in progress.
            mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
            postInvalidateOnAnimation();
        } else if (getScrollX() != clamp(getScrollX())) {
            // After a data shrink or a resize, the old scroll may pass the new maximum; it snaps
            // back without animation.
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamped again in case the content shrank while the scroller was running.
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // State before the detector runs, used to tell the frame a drag begins.
        boolean wasScrolling = mScrolling;
        mGestureDetector.onTouchEvent(ev);
        if (mScrolling) {
            if (!wasScrolling) {
                // A drag has started: the item under the finger must not take it as a press.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // Children receive a cancel instead of this move, so a pressed item drops its
                // press and never clicks.
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mScrolling = false;
            }
            // During a drag, children see nothing more until the next gesture.
            return true;
        }
        super.dispatchTouchEvent(ev);
        // Returning true keeps this view receiving the whole gesture even when no child handles
        // it.
        return true;
    }

    private int getMaxScrollX() {
        return Math.max(0, mContentWidth - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, getMaxScrollX()));
    }
}
