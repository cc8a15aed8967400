/*
 * Moves the header and the content together by one vertical position kept in mPtrIndicator.
 * dispatchTouchEvent feeds every touch to the indicator and decides whether a move goes to movePos
 * or to the children. updatePos shifts both views, advances mStatus and notifies the
 * PtrUIHandlers; on release, onRelease picks a target and animateTo slides there through
 * updatePos. mStatus goes INIT to PREPARE when the header leaves the top, PREPARE to LOADING on
 * refresh, LOADING to COMPLETE in refreshComplete, and back to INIT at the top. Load-more runs
 * separately, through a RecyclerView scroll listener.
 */
package com.zentetro.common.view.cptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetro.common.view.cptr.indicator.PtrIndicator;
import com.zentetro.common.view.cptr.loadmore.OnLoadMoreListener;
import com.zentetro.common.view.cptr.recyclerview.RecyclerAdapterWithHF;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container holding a header view and one content view. Pulling the content
 * down, while the PtrHandler allows it, draws the header out; releasing beyond the refresh line
 * calls PtrHandler.onRefreshBegin and keeps the header shown until refreshComplete(). The
 * PtrUIHandlers follow every step.
 *
 * When the content is a RecyclerView with a RecyclerAdapterWithHF, load-more can be enabled:
 * scrolling to the last item calls the OnLoadMoreListener until loadMoreComplete().
 */
public class PtrFrameLayout extends ViewGroup {
    /**
     * Idle, with the header at the top.
     */
    public final static byte PTR_STATUS_INIT = 1;
    /**
     * Header pulled out, with no refresh started yet.
     */
    public final static byte PTR_STATUS_PREPARE = 2;
    /**
     * Refresh running; the header stays open until refreshComplete.
     */
    public final static byte PTR_STATUS_LOADING = 3;
    /**
     * Refresh finished, but the header has not yet returned to the top.
     */
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Milliseconds to slide to the loading offset.
     */
    private static final int DURATION_TO_CLOSE = 200;
    /**
     * Milliseconds to slide the header back to the top.
     */
    private static final int DURATION_TO_CLOSE_HEADER = 300;

    private byte mStatus = PTR_STATUS_INIT;
    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private final int mTouchSlop;
    /**
     * Y of the last ACTION_DOWN, compared against the touch slop before a pull starts.
     */
    private float mDownY;
    /**
     * Allows only one synthetic CANCEL per gesture; it is reset on each ACTION_DOWN.
     */
    private boolean mHasSentCancelEvent;
    /**
     * Supplies the coordinates and times for the synthetic CANCEL and DOWN events.
     */
    private MotionEvent mLastMoveEvent;
    private ValueAnimator mScrollAnimator;

    private boolean mLoadMoreEnable;
    /**
     * True from loadMore until loadMoreComplete, which blocks repeated calls.
     */
    private boolean mLoadingMore;
    private OnLoadMoreListener mOnLoadMoreListener;
    private TextView mFooterView;
    /**
     * Keeps setLoadMoreEnable from adding a second scroll listener.
     */
    private boolean mScrollListenerAdded;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler ptrUIHandler) {
        // Duplicates are ignored, so each handler receives each event once.
        if (!mPtrUIHandlers.contains(ptrUIHandler)) {
            mPtrUIHandlers.add(ptrUIHandler);
        }
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        // Index 0 puts the header before the content, so the content draws over it wherever they
        // overlap.
        addView(header, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    private void findContent() {
        // The cached content is kept while it is still a child of this layout.
        if (mContent != null && mContent.getParent() == this) {
            return;
        }
        mContent = null;
        for (int i = 0; i < getChildCount(); i++) {
            // The last child that is not the header wins, so a layout with several other children
            // uses the last of them.
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
            }
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes this layout itself; the children are measured below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findContent();
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            // Margins are included because onLayout places the header this far above the content.
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int widthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
            mContent.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mPtrIndicator.getCurrentPosY();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            // At offset 0 the header ends exactly at the content's top, out of sight; with no
            // padding or margins, a 150px header at offset 60 has top -90 and the content has top
            // 60.
            int top = paddingTop + lp.topMargin + offset - mPtrIndicator.getHeaderHeight();
            mHeaderView.layout(left, top, left + mHeaderView.getMeasuredWidth(),
                    top + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            int top = paddingTop + lp.topMargin + offset;
            mContent.layout(left, top, left + mContent.getMeasuredWidth(),
                    top + mContent.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Measure and layout cast child params to MarginLayoutParams; these overrides make that
        // cast hold for every child.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        findContent();
        // Without both views there is nothing to pull, so touches pass straight through.
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The indicator is told of the release before the header is animated.
                mPtrIndicator.onRelease();
                if (mPtrIndicator.hasLeftStartPosition()) {
                    onRelease();
                    if (mPtrIndicator.hasMovedAfterPressedDown()) {
                        // After a drag the children get CANCEL instead of this UP, so the content
                        // does not treat the drag as a click.
                        sendCancelEvent();
                        return true;
                    }
                }
                return super.dispatchTouchEvent(e);

            case MotionEvent.ACTION_DOWN:
                mHasSentCancelEvent = false;
                mDownY = e.getY();
                mPtrIndicator.onPressDown(e.getY());
                if (mScrollAnimator != null) {
                    // A touch stops a running slide, so the finger takes over the header where it
                    // is.
                    mScrollAnimator.cancel();
                }
                super.dispatchTouchEvent(e);
                // Returning true keeps the rest of the gesture coming to this layout even when no
                // child takes the DOWN.
                return true;

            case MotionEvent.ACTION_MOVE:
                mLastMoveEvent = e;
                mPtrIndicator.onMove(e.getY());
                // Until the header has moved, a move within the touch slop stays with the content.
                if (!mPtrIndicator.hasLeftStartPosition() && Math.abs(e.getY() - mDownY) < mTouchSlop) {
                    // Too small to be a pull: the content keeps the gesture.
                    return super.dispatchTouchEvent(e);
                }
                float offsetY = mPtrIndicator.getOffsetY();
                boolean moveDown = offsetY > 0;
                // A fresh downward pull needs the handler's consent; with no handler, every pull
                // is allowed.
                if (moveDown && !mPtrIndicator.hasLeftStartPosition() && mPtrHandler != null
                        && !mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                    return super.dispatchTouchEvent(e);
                }
                // Once the header is out, upward moves are taken too, pushing the header back
                // before the content scrolls.
                if (moveDown || mPtrIndicator.hasLeftStartPosition()) {
                    movePos(offsetY);
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    private void movePos(float deltaY) {
        if (deltaY < 0 && mPtrIndicator.isInStartPosition()) {
            return;
        }
        // Clamps at POS_START so the header never goes above its start; deltaY is truncated, so
        // 2.7 moves 2 pixels.
        int to = Math.max(PtrIndicator.POS_START, mPtrIndicator.getCurrentPosY() + (int) deltaY);
        updatePos(to);
    }

    private void updatePos(int to) {
        mPtrIndicator.setCurrentPos(to);
        int change = to - mPtrIndicator.getLastPosY();
        // No change in pixels means no view offset and no handler calls.
        if (change == 0) {
            return;
        }
        boolean isUnderTouch = mPtrIndicator.isUnderTouch();

        // Once the header moves under the finger, the content must drop its press.
        if (isUnderTouch && !mHasSentCancelEvent && mPtrIndicator.hasMovedAfterPressedDown()) {
            // mHasSentCancelEvent limits this to once per gesture.
            mHasSentCancelEvent = true;
            sendCancelEvent();
        }
        // Only INIT enters PREPARE, so pulling during LOADING or COMPLETE sends no new prepare
        // callback.
        if (mPtrIndicator.hasJustLeftStartPosition() && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        if (mPtrIndicator.hasJustBackToStartPosition()) {
            tryToNotifyReset();
            // Back at the top under the finger: the content gets the gesture again.
            if (isUnderTouch) {
                // The synthetic DOWN uses the last move's coordinates, so the content starts from
                // the finger's current point.
                sendDownEvent();
            }
        }

        // The views are shifted in place rather than laid out again; onLayout applies the same
        // offset from the indicator on the next layout.
        mHeaderView.offsetTopAndBottom(change);
        mContent.offsetTopAndBottom(change);
        invalidate();
        for (PtrUIHandler handler : mPtrUIHandlers) {
            // Handlers see the status after any change made above.
            handler.onUIPositionChange(this, isUnderTouch, mStatus, mPtrIndicator);
        }
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE) {
            // Past the refresh offset, the refresh starts and the header settles at the loading
            // offset; short of it, the header just slides back.
            if (mPtrIndicator.isOverOffsetToRefresh()) {
                performRefresh();
                animateTo(mPtrIndicator.getOffsetToKeepHeaderWhileLoading(), DURATION_TO_CLOSE);
            } else {
                animateTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
            }
        } else if (mStatus == PTR_STATUS_LOADING) {
            // A drag during loading settles back at the loading offset, not at the top.
            animateTo(mPtrIndicator.getOffsetToKeepHeaderWhileLoading(), DURATION_TO_CLOSE);
        } else {
            // For COMPLETE or INIT the header slides back, and the reset happens when it reaches
            // the top.
            animateTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
        }
    }

    private void performRefresh() {
        mStatus = PTR_STATUS_LOADING;
        // UI handlers hear of the refresh before PtrHandler.onRefreshBegin runs.
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void tryToNotifyReset() {
        // LOADING is never reset here, so the header stays open until refreshComplete changes the
        // status.
        if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE)
                && mPtrIndicator.isInStartPosition()) {
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIReset(this);
            }
            mStatus = PTR_STATUS_INIT;
        }
    }

    private void animateTo(final int to, int duration) {
        if (mScrollAnimator != null) {
            // Stopping the old slide first keeps two animators from driving updatePos at once.
            mScrollAnimator.cancel();
        }
        // With nothing to animate, the position settles at once and the reset check still runs.
        if (mHeaderView == null || mContent == null || mPtrIndicator.getCurrentPosY() == to) {
            if (mHeaderView != null && mContent != null) {
                updatePos(to);
            }
            tryToNotifyReset();
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(mPtrIndicator.getCurrentPosY(), to);
        mScrollAnimator.setDuration(duration);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through updatePos, so handlers see animated moves the same way
                // as dragged ones.
                updatePos((Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when a started animation is cancelled, because cancel ends the
                // animator.
                tryToNotifyReset();
            }
        });
        mScrollAnimator.start();
    }

    private void sendCancelEvent() {
        if (mLastMoveEvent == null) {
            return;
        }
        MotionEvent last = mLastMoveEvent;
        // The synthetic event reuses the last move's down time, event time and position.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(),
                MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
        // Calling super keeps the event out of this class's pull logic and sends it on to the
        // children.
        super.dispatchTouchEvent(e);
        // Events from obtain go back to the pool once they have been dispatched.
        e.recycle();
    }

    private void sendDownEvent() {
        if (mLastMoveEvent == null) {
            return;
        }
        MotionEvent last = mLastMoveEvent;
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(),
                MotionEvent.ACTION_DOWN, last.getX(), last.getY(), last.getMetaState());
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    // ---------------------------------------------------------------- refresh

    /**
     * Starts a refresh as if the user had pulled: the header slides out and
     * PtrHandler.onRefreshBegin is called.
     */
    public void autoRefresh() {
        // Runs only from idle, so a pull or refresh already under way is left alone.
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        performRefresh();
        // Follows the same path as a release past the refresh offset.
        animateTo(mPtrIndicator.getOffsetToKeepHeaderWhileLoading(), DURATION_TO_CLOSE);
    }

    /**
     * Ends the refresh: the header shows it is done and slides back.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshComplete(this);
        }
        // While the finger still holds the header, the slide back waits for the release, where
        // onRelease sees COMPLETE.
        if (!mPtrIndicator.isUnderTouch()) {
            animateTo(PtrIndicator.POS_START, DURATION_TO_CLOSE_HEADER);
        }
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Turns load-more on or off. While on, a footer ends the list and scrolling to it calls the
     * OnLoadMoreListener.
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        findContent();
        // For any other content the flag is stored, but nothing can call loadMore.
        if (!(mContent instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) mContent;
        if (!mScrollListenerAdded) {
            mScrollListenerAdded = true;
            // One listener serves the layout's whole lifetime; loadMore decides from
            // mLoadMoreEnable whether it acts.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Only downward scrolls (dy > 0) that reach the last item trigger a load.
                    if (dy > 0 && isAtLastItem(rv)) {
                        loadMore();
                    }
                }
            });
        }
        // The footer needs the adapter to be set before this call; with another adapter type, no
        // footer is shown.
        if (recyclerView.getAdapter() instanceof RecyclerAdapterWithHF) {
            RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) recyclerView.getAdapter();
            if (enable) {
                // Resets text that may still show the loading message.
                getFooterView().setText("上拉加载更多");
                adapter.addFooter(getFooterView());
            } else {
                adapter.removeFooter(getFooterView());
            }
        }
    }

    /**
     * Ends a load-more. With hasMore false, load-more is turned off.
     */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        if (mFooterView != null) {
            mFooterView.setText("上拉加载更多");
        }
        if (!hasMore) {
            // hasMore false also removes the footer through setLoadMoreEnable(false).
            setLoadMoreEnable(false);
        }
    }

    private void loadMore() {
        // onScrolled fires many times at the bottom; mLoadingMore lets only the first call through
        // until loadMoreComplete.
        if (!mLoadMoreEnable || mLoadingMore || mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        getFooterView().setText("正在加载...");
        mOnLoadMoreListener.loadMore();
    }

    private static boolean isAtLastItem(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // Other layout managers never report the end, so load-more never triggers with them;
        // GridLayoutManager counts, because it extends LinearLayoutManager.
        if (!(lm instanceof LinearLayoutManager)) {
            return false;
        }
        // The item count includes the footer; with 20 items, a last visible position of 19 ≥ 19
        // means the end is on screen.
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1;
    }

    private TextView getFooterView() {
        // One footer view is created and reused, so addFooter and removeFooter always refer to the
        // same view.
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            mFooterView.setPadding(0, padding, 0, padding);
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setTextColor(Color.GRAY);
            mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return mFooterView;
    }
}
