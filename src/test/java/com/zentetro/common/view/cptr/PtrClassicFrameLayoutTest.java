/*
 * Builds a PtrClassicFrameLayout under Robolectric with one full-size content view and a handler
 * that counts onRefreshBegin calls, then lays it out at 480×800. It sends one down, twenty move
 * and one up events through dispatchTouchEvent, checking the content offset and refresh count
 * before and after the finger lifts.
 */
package com.zentetro.common.view.cptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A finger pulling the content of a PtrClassicFrameLayout down past the refresh line and lifting
 * must start a refresh through the PtrHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class PtrClassicFrameLayoutTest {

    @Test
    public void pullDownAndReleaseCallsOnRefreshBegin() {
        Context context = RuntimeEnvironment.getApplication();
        PtrClassicFrameLayout frame = new PtrClassicFrameLayout(context);
        View content = new View(context);
        frame.addView(content, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A one-element array, because the anonymous handler may only capture effectively final
        // locals but still has to increment the count.
        final int[] refreshes = {0};
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes[0]++;
            }
        });
        // Exact measure and layout must come first: before them the header's measured height and
        // the content's top are not set, so the later checks would have nothing to compare
        // against.
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        int headerHeight = frame.getHeaderView().getMeasuredHeight();
        assertTrue("header must have a height", headerHeight > 0);
        // Content starts at top 0, so any later offset comes only from the pull.
        assertEquals(0, content.getTop());

        // Every event shares downTime and advances 16 ms per step: moves at +16…+320, the up at
        // +336.
        long downTime = SystemClock.uptimeMillis();
        float y = 100;
        frame.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 240, y, 0));
        // 20 moves of 30 px: 600 px of finger, far beyond 1.2 header heights after resistance.
        for (int i = 1; i <= 20; i++) {
            y += 30;
            frame.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 16,
                    MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        // y ends at 100 + 20×30 = 700, and the content must now sit lower than one header height.
        assertTrue("content follows the pull", content.getTop() > headerHeight);
        assertEquals("no refresh before release", 0, refreshes[0]);

        // The up comes at the last move's y, so releasing adds no extra movement.
        frame.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 21 * 16,
                MotionEvent.ACTION_UP, 240, y, 0));

        // Exactly one onRefreshBegin call, and the layout reports itself refreshing.
        assertEquals(1, refreshes[0]);
        assertTrue(frame.isRefreshing());
    }
}
