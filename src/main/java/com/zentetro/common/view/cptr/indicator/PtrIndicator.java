package com.zentetro.common.view.cptr.indicator;

/**
 * Tracks the pull: where the finger went down and moved, and how far the header is pulled out
 * (current position, in pixels from the top). A finger move of d pixels pulls the header
 * d / resistance pixels.
 */
public class PtrIndicator {
    public final static int POS_START = 0;

    private static final float RESISTANCE = 1.7f;
    // The header must be pulled this many times its height before release starts a refresh.
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;

    private float mLastMoveY;
    private float mOffsetY;
    private int mCurrentPos = POS_START;
    private int mLastPos = POS_START;
    private int mPressedPos = POS_START;
    private int mHeaderHeight;
    private boolean mIsUnderTouch;

    public void onPressDown(float y) {
        mIsUnderTouch = true;
        mPressedPos = mCurrentPos;
        mLastMoveY = y;
        mOffsetY = 0;
    }

    public void onMove(float y) {
        mOffsetY = (y - mLastMoveY) / RESISTANCE;
        mLastMoveY = y;
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    /** How far the header should move for the last finger move; positive is downwards. */
    public float getOffsetY() {
        return mOffsetY;
    }

    public void setCurrentPos(int current) {
        mLastPos = mCurrentPos;
        mCurrentPos = current;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public int getOffsetToRefresh() {
        return (int) (mHeaderHeight * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    /** While refreshing, the header stays fully shown. */
    public int getOffsetToKeepHeaderWhileLoading() {
        return mHeaderHeight;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public boolean isInStartPosition() {
        return mCurrentPos == POS_START;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > POS_START;
    }

    public boolean hasJustLeftStartPosition() {
        return mLastPos == POS_START && hasLeftStartPosition();
    }

    public boolean hasJustBackToStartPosition() {
        return mLastPos != POS_START && isInStartPosition();
    }

    public boolean hasMovedAfterPressedDown() {
        return mCurrentPos != mPressedPos;
    }

    /** True when the last move took the header across the refresh line, either way. */
    public boolean crossRefreshLine() {
        int line = getOffsetToRefresh();
        return (mLastPos < line) != (mCurrentPos < line);
    }
}
