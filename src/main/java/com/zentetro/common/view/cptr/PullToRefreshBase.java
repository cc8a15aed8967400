/*
 * Wraps a refreshable view between a hidden header and a hidden footer in a vertical LinearLayout,
 * and turns vertical drags at its edges into a refresh. onInterceptTouchEvent decides when a drag
 * begins, taking the gesture from the child once the finger passes the touch slop at an edge the
 * subclass reports as ready. onTouchEvent then feeds each move to pullEvent, which scrolls this
 * layout by half the finger distance and swaps the labels. On release, onRelease either holds the
 * header or footer open, sets mRefreshing and calls the listener, or animates back. mRefreshing
 * blocks new pulls until onRefreshComplete() is called.
 */
package com.zentetro.common.view.cptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around one refreshable view T. Pulling down at its top (and, in Mode.BOTH,
 * pulling up at its bottom) past the header height and releasing calls the OnRefreshListener2;
 * onRefreshComplete() slides the header back. Children given in a layout go into the
 * refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {
    /**
     * Finger distance is divided by this, so a 100 px drag moves the header 50 px.
     */
    private static final float FRICTION = 2.0f;
    private static final int HEADER_HEIGHT_DP = 60;
    /**
     * Duration in milliseconds of every animated scroll started by smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 200;

    public enum Mode {
        /** Pull down from the top only. */
        PULL_FROM_START,
        /** Pull down from the top and up from the bottom. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Height in pixels of the header and footer, and also the scroll distance a pull must reach
     * before release triggers a refresh; 60 dp is 120 px at a density of 2.
     */
    private final int mLoadingSize;
    /**
     * Minimum finger travel before a move counts as a pull, so taps and small jitters still reach
     * the child.
     */
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mIsBeingDragged;
    /**
     * True means a downward pull that shows the header at negative scrollY; false means an upward
     * pull that shows the footer at positive scrollY.
     */
    private boolean mPullingFromStart;
    /**
     * Set in onRelease when a pull passes the threshold, and cleared only by onRefreshComplete().
     */
    private boolean mRefreshing;
    /**
     * Finger Y that the current pull is measured from; pullEvent uses its difference from mLastY.
     */
    private float mInitialY;
    private float mLastY;
    /**
     * Kept so that a new animated scroll can cancel the one still running.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                getResources().getDisplayMetrics());

        // Each loading layout gets its pull, release and refreshing labels in that order.
        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载...");
        // Runs inside this constructor, before a subclass's own field initializers, so
        // implementations should use only their arguments.
        mRefreshableView = createRefreshableView(context, attrs);

        // super.addView bypasses the override below, which would send these children into the
        // refreshable view; index -1 appends, giving header, content, footer from top to bottom.
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Zero height with weight 1 lets the content take all the height the layout has.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // Header and footer sit outside the visible area; pulling scrolls this view to show one.
        setPadding(getPaddingLeft(), -mLoadingSize, getPaddingRight(), -mLoadingSize);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is at its top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view is at its bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Children from a layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only a ViewGroup can hold the children; any other refreshable view makes adding a child
        // throw.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Ends the refresh or load started by a pull and hides the header or footer.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        // Both layouts are reset because either may have been showing; reset puts the pull label
        // back.
        mHeaderLayout.reset();
        mFooterLayout.reset();
        smoothScrollTo(0);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The gesture is ending, so the drag state is cleared and nothing is intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later move is intercepted, so the child sees no more of
        // the gesture.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing) {
                    break;
                }
                // mLastY still holds the down position here because it only changes when a drag
                // starts, so diff is the total travel since the finger went down.
                float diff = event.getY() - mLastY;
                if (Math.abs(diff) > mTouchSlop) {
                    // A positive diff means the finger moved down. A downward pull needs the
                    // content at its top; an upward pull needs Mode.BOTH and the content at its
                    // bottom. A move in a direction that isn't ready leaves the child in charge.
                    if (diff > 0 && isReadyForPullStart()) {
                        mPullingFromStart = true;
                        mIsBeingDragged = true;
                    } else if (diff < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
                        mPullingFromStart = false;
                        mIsBeingDragged = true;
                    }
                    if (mIsBeingDragged) {
                        // Measuring restarts here so the header doesn't jump by the slop already
                        // travelled.
                        mInitialY = mLastY = event.getY();
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing, every event reaching this view is consumed and none of them moves the
        // header.
        if (mRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                // Returning true on down keeps this view receiving the rest of the gesture when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int value;
        if (mPullingFromStart) {
            // A downward finger move makes mInitialY - mLastY negative, and min clamps upward
            // moves to 0. For example, a 150 px drag gives round(-150 / 2) = -75, scrolling the
            // header 75 px into view.
            value = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        } else {
            // For an upward pull the value is clamped to zero or more, so only the footer can be
            // revealed.
            value = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        }
        scrollTo(0, value);
        LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
        // The label switches to the release text once the pull reaches the full header height.
        layout.showPulled(Math.abs(value) >= mLoadingSize);
    }

    private void onRelease() {
        // The threshold is the header height. With a 120 px size, releasing at scrollY -130 starts
        // a refresh, while releasing at -100 slides back.
        if (Math.abs(getScrollY()) >= mLoadingSize) {
            mRefreshing = true;
            LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
            layout.showRefreshing();
            // Scrolling to exactly one header height keeps the header or footer fully visible
            // during the refresh.
            smoothScrollTo(mPullingFromStart ? -mLoadingSize : mLoadingSize);
            // The refreshing state is set even without a listener, so onRefreshComplete() is still
            // needed to allow the next pull.
            if (mOnRefreshListener != null) {
                if (mPullingFromStart) {
                    mOnRefreshListener.onPullDownToRefresh(this);
                } else {
                    mOnRefreshListener.onPullUpToRefresh(this);
                }
            }
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling first stops two animators from fighting over the scroll position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // The animation starts from the current scroll, so it works mid-pull or mid-animation.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    // ---------------------------------------------------------------- ILoadingLayout

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // Only the header has a visible sub text; null hides it and any other label shows it.
        mHeaderLayout.mSubText.setText(label);
        mHeaderLayout.mSubText.setVisibility(label == null ? GONE : VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mHeaderLayout.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mFooterLayout.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mHeaderLayout.mPullLabel = pullLabel;
        // reset shows the new pull label at once, while the release and refreshing labels are read
        // only the next time that state is shown.
        mHeaderLayout.reset();
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        // Header only; the footer keeps the labels from its constructor.
        mHeaderLayout.mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mHeaderLayout.mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderLayout.mTitle.setTypeface(tf);
        mFooterLayout.mTitle.setTypeface(tf);
    }

    /**
     * The text shown in the header or footer while pulling, ready to release, and refreshing.
     */
    private static class LoadingLayout extends LinearLayout {
        final TextView mTitle;
        final TextView mSubText;
        /**
         * The labels are read again at each state change, so a new value shows on the next change.
         */
        CharSequence mPullLabel;
        CharSequence mReleaseLabel;
        CharSequence mRefreshingLabel;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mPullLabel = pull;
            mReleaseLabel = release;
            mRefreshingLabel = refreshing;
            mTitle = new TextView(context);
            mTitle.setTextColor(Color.GRAY);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(mTitle);
            mSubText = new TextView(context);
            mSubText.setTextColor(Color.GRAY);
            mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mSubText.setVisibility(GONE);
            addView(mSubText);
            // The layout starts out showing the pull label.
            reset();
        }

        /**
         * true picks the release label, false the pull label.
         */
        void showPulled(boolean overRefreshLine) {
            mTitle.setText(overRefreshLine ? mReleaseLabel : mPullLabel);
        }

        void showRefreshing() {
            mTitle.setText(mRefreshingLabel);
        }

        void reset() {
            mTitle.setText(mPullLabel);
        }
    }
}
