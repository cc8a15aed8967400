package com.zentetro.cloud.view.timeshaftbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 录像回放的时间轴。控件宽度显示 2 小时，中间的红线是当前播放时间，有录像的时段画成色块。
 * 左右拖动改变时间：按下时回调 onTimerShaftBarDown，松手时以红线所指时间回调 onTimerShaftBarPosChanged。
 * 拖动后不再跟随播放器的播放时间，直到调用 setRefereshPlayTimeWithPlayer(如新位置开始播放时)。
 */
public class TimerShaftBar extends View {
    private static final long VISIBLE_SPAN = 2 * 60 * 60 * 1000L;     // 控件宽度对应的时长
    private static final long TICK_SPAN = 10 * 60 * 1000L;            // 刻度间隔
    private static final long LABEL_SPAN = 30 * 60 * 1000L;           // 时间文字间隔
    private static final int BG_COLOR = 0xFFF2F2F2;
    private static final int REGION_COLOR = 0xFF5BB0E8;
    private static final int ALARM_REGION_COLOR = 0xFFF5A623;         // 报警录像(类型 0)
    private static final int TICK_COLOR = 0xFF999999;
    private static final int CURSOR_COLOR = 0xFFE53935;

    private final List<TimerShaftRegionItem> mItems = new ArrayList<>();
    private TimerShaftBarListener mListener;

    private long mCursorTime = System.currentTimeMillis();
    private boolean mFollowPlayer = true;
    private boolean mDragging = false;
    private float mLastX;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mLabelFormat = new SimpleDateFormat("HH:mm");

    public TimerShaftBar(Context context) {
        this(context, null);
    }

    public TimerShaftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(TICK_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setTimerShaftLayoutListener(TimerShaftBarListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置录像时段，红线移到第一段录像的开始
     */
    public void setTimeShaftItems(List<TimerShaftRegionItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        if (!mItems.isEmpty()) {
            mCursorTime = mItems.get(0).getStartTime();
        }
        postInvalidate();
    }

    /**
     * 播放器的当前播放时间；拖动中或拖动后尚未恢复跟随时忽略
     */
    public void setPlayCalendar(Calendar calendar) {
        if (mFollowPlayer && !mDragging && calendar != null) {
            mCursorTime = calendar.getTimeInMillis();
            postInvalidate();
        }
    }

    /**
     * 恢复跟随播放器的播放时间
     */
    public void setRefereshPlayTimeWithPlayer() {
        mFollowPlayer = true;
    }

    private float pixelsPerMs() {
        return getWidth() > 0 ? (float) getWidth() / VISIBLE_SPAN : 0;
    }

    private float timeToX(long time) {
        return getWidth() / 2f + (time - mCursorTime) * pixelsPerMs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.drawColor(BG_COLOR);
        long from = mCursorTime - VISIBLE_SPAN / 2;
        long to = mCursorTime + VISIBLE_SPAN / 2;

        // 录像时段：画在下半部分
        float regionTop = height * 0.45f;
        for (TimerShaftRegionItem item : mItems) {
            if (item.getEndTime() < from || item.getStartTime() > to) {
                continue;
            }
            mPaint.setColor(item.getRecType() == 0 ? ALARM_REGION_COLOR : REGION_COLOR);
            canvas.drawRect(Math.max(0, timeToX(item.getStartTime())), regionTop,
                    Math.min(width, timeToX(item.getEndTime())), height, mPaint);
        }

        // 刻度与时间文字：按本地时间对齐到整 10 分钟
        mPaint.setColor(TICK_COLOR);
        mPaint.setStrokeWidth(1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(from);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 10 * 10);
        long zoneOffset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        for (long t = calendar.getTimeInMillis(); t <= to; t += TICK_SPAN) {
            float x = timeToX(t);
            boolean labeled = (t + zoneOffset) % LABEL_SPAN == 0;
            canvas.drawLine(x, 0, x, labeled ? height * 0.2f : height * 0.12f, mPaint);
            if (labeled) {
                canvas.drawText(mLabelFormat.format(new Date(t)), x, height * 0.2f - mTextPaint.ascent(), mTextPaint);
            }
        }

        // 当前时间红线
        mPaint.setColor(CURSOR_COLOR);
        mPaint.setStrokeWidth(Math.max(2, width / 360f));
        canvas.drawLine(width / 2f, 0, width / 2f, height, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragging = true;
                mFollowPlayer = false;
                mLastX = event.getX();
                if (mListener != null) {
                    mListener.onTimerShaftBarDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float ppm = pixelsPerMs();
                if (ppm > 0) {
                    mCursorTime = clamp(mCursorTime - (long) ((event.getX() - mLastX) / ppm));
                    invalidate();
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mCursorTime);
                    mListener.onTimerShaftBarPosChanged(calendar);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 有录像时段时，拖动范围限制在第一段开始到最后一段结束之间
     */
    private long clamp(long time) {
        if (mItems.isEmpty()) {
            return time;
        }
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (TimerShaftRegionItem item : mItems) {
            min = Math.min(min, item.getStartTime());
            max = Math.max(max, item.getEndTime());
        }
        return Math.max(min, Math.min(time, max));
    }

    public interface TimerShaftBarListener {
        void onTimerShaftBarDown();

        void onTimerShaftBarPosChanged(Calendar calendar);
    }
}
