/*
 * Draws the picture through mDrawMatrix, which is mBaseMatrix followed by mSuppMatrix. The base
 * reproduces the chosen scale type inside the padding, and the supplementary matrix holds the
 * user's zoom and pan; it is reset whenever the base is recomputed. Pinch and double tap go
 * through zoom, drags go through drag, and each ends with checkBounds then applyMatrix. animaFrom
 * and animaTo share animate, which interpolates the picture's rectangle and a clip from window
 * coordinates kept in Info, converted to this view's coordinates. animaFrom waits in mPendingFrom
 * until the view has a size and a drawable, and touches are ignored while an animation runs.
 */
package com.zentetro.common.view.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enable() is called, can be zoomed by pinch and double tap and dragged
 * while zoomed; a single tap is a click. Without enable() it is a plain ImageView, used as a
 * thumbnail whose getInfo() tells a full-screen viewer where to zoom from (animaFrom) and back
 * to (animaTo).
 */
public class PhotoView extends ImageView {
    /**
     * Upper bound of the supplementary scale, measured against the base fit; zoom keeps the lower
     * bound at 1.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    /**
     * Length of the enter and exit animations, in milliseconds.
     */
    private static final int ANIMA_DURING = 300;

    private boolean mEnabled;
    private ScaleType mScaleType;
    private final Matrix mBaseMatrix = new Matrix();    // picture -> view, for mScaleType
    private final Matrix mSuppMatrix = new Matrix();    // user zoom and drag on top
    /**
     * Rebuilt by applyMatrix and handed to the ImageView as its image matrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private RectF mClip;                                // while animating: visible part of the view
    /**
     * An Info waiting for a size and a drawable; cleared when it starts or by animaTo.
     */
    private Info mPendingFrom;
    /**
     * animate cancels a previous animation, so only one runs at a time.
     */
    private ValueAnimator mAnimator;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns on zooming and dragging.
     */
    public void enable() {
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        // The ImageView itself draws in MATRIX mode, while the requested type is kept for
        // updateBaseMatrix. A requested MATRIX falls back to FIT_CENTER, since the base matrix has
        // no rule for it.
        mScaleType = super.getScaleType() == ScaleType.MATRIX ? ScaleType.FIT_CENTER : super.getScaleType();
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector deliver scrolls, double taps and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The reported distance is previous minus current position, so it is negated to
                // move the picture with the finger.
                drag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: when zoomed it returns to the base fit, otherwise it zooms
                // 2.5 times at the tap point.
                if (getSuppScale() > 1f) {
                    mSuppMatrix.reset();
                    applyMatrix();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps wait out the double-tap window, so a double tap does not also
                // click.
                performClick();
                return true;
            }
        });
        // If the size or the drawable is missing, this does nothing now; a later size change or
        // image change builds the base.
        updateBaseMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mEnabled) {
            // While enabled, the ImageView stays in MATRIX mode; a new type only rebuilds the
            // base, which also drops the user's zoom.
            mScaleType = scaleType;
            updateBaseMatrix();
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return mEnabled ? mScaleType : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Runs after super so getDrawable already returns the new picture; starting the pending
        // animation here covers a picture that arrives after animaFrom.
        onImageChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onImageChanged();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        onImageChanged();
    }

    private void onImageChanged() {
        if (mEnabled) {
            updateBaseMatrix();
            startPendingFrom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base depends on the view size, so any zoom is lost on resize.
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mEnabled) {
            // Covers animaFrom being called before the first layout.
            startPendingFrom();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mClip != null) {
            int save = canvas.save();
            // mClip is in view coordinates, padding included, so it is applied to the canvas as
            // is.
            canvas.clipRect(mClip);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        // Gestures are ignored during an animation, because its frames rewrite mSuppMatrix.
        if (mAnimator != null && mAnimator.isRunning()) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // While zoomed, the drag is ours; at normal size a pager may still take the swipe.
            getParent().requestDisallowInterceptTouchEvent(getSuppScale() > 1f);
        }
        // Both detectors see every event, so a pinch can also produce scroll callbacks.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    // ---------------------------------------------------------------- matrix

    private float getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        if (!mEnabled || d == null || getWidth() == 0) {
            return;
        }
        float vw = getViewWidth();
        float vh = getViewHeight();
        // A drawable without an intrinsic size, such as a colour, is treated as filling the
        // content area.
        float dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : vw;
        float dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : vh;
        mBaseMatrix.reset();
        if (mScaleType == ScaleType.FIT_XY) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.FILL);
        } else {
            float scale;
            if (mScaleType == ScaleType.CENTER_CROP) {
                // For a 1000x500 view and a 400x400 picture: CENTER_CROP scales by 2.5,
                // CENTER_INSIDE by min(1, 1.25) = 1, and every other type, FIT_START and FIT_END
                // included, fits at 1.25 and is centred.
                scale = Math.max(vw / dw, vh / dh);
            } else if (mScaleType == ScaleType.CENTER) {
                scale = 1f;
            } else if (mScaleType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, Math.min(vw / dw, vh / dh));
            } else {
                scale = Math.min(vw / dw, vh / dh);
            }
            mBaseMatrix.postScale(scale, scale);
            // Centres the scaled picture; under CENTER_CROP the negative offset cuts equal parts
            // from each side.
            mBaseMatrix.postTranslate((vw - dw * scale) / 2, (vh - dh * scale) / 2);
        }
        // A zoom made against the old base no longer lines up, so it is dropped.
        mSuppMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The supplementary matrix acts after the base, so its scales and translations are in
        // content pixels.
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private float getSuppScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Reads only the X scale; zoom and double tap scale both axes equally.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        float current = getSuppScale();
        // At scale 2 with a pinch factor of 2, the target caps at 3, so f is 1.5; at 1 with a
        // factor of 0.5, the target stays 1 and nothing changes.
        float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
        float f = target / current;
        // The focus is shifted by the padding because the matrices work inside it.
        mSuppMatrix.postScale(f, f, focusX - getPaddingLeft(), focusY - getPaddingTop());
        checkBounds();
        applyMatrix();
    }

    private void drag(float dx, float dy) {
        // The rectangle before the move shows whether checkBounds undid the horizontal part.
        RectF before = getImageRect();
        mSuppMatrix.postTranslate(dx, dy);
        checkBounds();
        applyMatrix();
        // Nothing moved sideways: the picture is at its edge, so let a pager turn the page.
        if (getParent() != null && Math.abs(dx) > Math.abs(dy)
                && Math.abs(getImageRect().left - before.left) < 1f) {
            // Undoes the claim made at the down event while zoomed.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /** Keeps the picture covering the view, or centred where it is smaller. */
    private void checkBounds() {
        RectF rect = getImageRect();
        float vw = getViewWidth();
        float vh = getViewHeight();
        float dx = 0;
        float dy = 0;
        // For a 1000-wide view, a 600-wide picture at left 50 gets dx 150 and sits centred at 200;
        // a 1500-wide picture at left 100 gets dx -100, so its left edge meets the view.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        mSuppMatrix.postTranslate(dx, dy);
    }

    /** The picture's drawn rectangle, in content coordinates (inside the padding). */
    private RectF getImageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            // With no drawable, the whole content area counts as the picture.
            return new RectF(0, 0, getViewWidth(), getViewHeight());
        }
        RectF rect;
        Matrix matrix;
        if (mEnabled) {
            // When enabled, the rectangle comes from this class's own matrices, so it is correct
            // even before the ImageView applies them.
            rect = new RectF(0, 0,
                    d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getViewWidth(),
                    d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getViewHeight());
            matrix = new Matrix(mBaseMatrix);
            matrix.postConcat(mSuppMatrix);
        } else {
            // When disabled, it uses the drawable bounds and the matrix that the ImageView's own
            // scale type set.
            rect = new RectF(d.getBounds());
            matrix = getImageMatrix();
        }
        matrix.mapRect(rect);
        return rect;
    }

    // ---------------------------------------------------------------- info and animation

    /**
     * Where this view and its picture are on screen now.
     */
    public Info getInfo() {
        int[] location = new int[2];
        getLocationInWindow(location);
        RectF rect = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        RectF imgRect = getImageRect();
        // The picture rectangle is in content coordinates, so window coordinates need the location
        // plus the padding, while the view bounds need only the location.
        imgRect.offset(location[0] + getPaddingLeft(), location[1] + getPaddingTop());
        return new Info(rect, imgRect);
    }

    /**
     * Zooms the picture out of the place given by info (usually a thumbnail's getInfo()) to its
     * own place. Runs once the view is laid out and has its picture.
     */
    public void animaFrom(Info info) {
        mPendingFrom = info;
        startPendingFrom();
    }

    private void startPendingFrom() {
        // If any piece is missing, the Info stays pending; image changes and onLayout try again.
        if (mPendingFrom == null || getDrawable() == null || getWidth() == 0) {
            return;
        }
        Info info = mPendingFrom;
        mPendingFrom = null;
        // Starts from the resting position, so getImageRect below gives the final rectangle.
        mSuppMatrix.reset();
        applyMatrix();
        int[] location = new int[2];
        getLocationInWindow(location);
        float offsetX = location[0] + getPaddingLeft();
        float offsetY = location[1] + getPaddingTop();

        RectF startImg = new RectF(info.mImgRect);
        // The picture rectangle goes from window to content coordinates; the clip is in view
        // coordinates, so only the location is subtracted from it.
        startImg.offset(-offsetX, -offsetY);
        RectF startClip = new RectF(info.mRect);
        startClip.offset(-location[0], -location[1]);
        RectF endClip = new RectF(0, 0, getWidth(), getHeight());
        animate(startImg, getImageRect(), startClip, endClip, new Runnable() {
            @Override
            public void run() {
                mSuppMatrix.reset();
                applyMatrix();
                mClip = null;
                invalidate();
            }
        });
    }

    /**
     * Zooms the picture back to the place given by info, then runs completeCallBack (which
     * usually hides the viewer).
     */
    public void animaTo(Info info, final Runnable completeCallBack) {
        mPendingFrom = null;
        // When no animation can run, the callback runs at once so the caller's exit still happens.
        if (!mEnabled || info == null || getDrawable() == null || getWidth() == 0) {
            if (completeCallBack != null) {
                completeCallBack.run();
            }
            return;
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        RectF endImg = new RectF(info.mImgRect);
        endImg.offset(-location[0] - getPaddingLeft(), -location[1] - getPaddingTop());
        RectF endClip = new RectF(info.mRect);
        endClip.offset(-location[0], -location[1]);
        RectF startClip = new RectF(0, 0, getWidth(), getHeight());
        // Starts from the current rectangle, so the picture shrinks from wherever the user left
        // it.
        animate(getImageRect(), endImg, startClip, endClip, new Runnable() {
            @Override
            public void run() {
                // The callback runs first; the zoom is reset and the clip removed after it.
                if (completeCallBack != null) {
                    completeCallBack.run();
                }
                mSuppMatrix.reset();
                applyMatrix();
                mClip = null;
                invalidate();
            }
        });
    }

    /**
     * Moves the picture from one rectangle to another while the visible part of the view goes
     * from one clip to another.
     */
    private void animate(final RectF fromImg, final RectF toImg, final RectF fromClip,
            final RectF toClip, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Each frame rebuilds the supplementary matrix from this snapshot instead of adding to it.
        final Matrix startSupp = new Matrix(mSuppMatrix);
        // The rectangle drawn with the snapshot. Each frame maps it onto the interpolated one: at
        // f 0.5 between (0,0,100,100) and (100,100,300,300), img is (50,50,200,200), so step
        // scales by 1.5 and shifts by 50.
        final RectF current = getImageRect();
        final RectF img = new RectF();
        final Matrix step = new Matrix();
        mClip = new RectF(fromClip);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIMA_DURING);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                lerp(fromImg, toImg, f, img);
                step.setRectToRect(current, img, Matrix.ScaleToFit.FILL);
                mSuppMatrix.set(startSupp);
                mSuppMatrix.postConcat(step);
                lerp(fromClip, toClip, f, mClip);
                applyMatrix();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled ValueAnimator still reports its end, so this flag keeps a replaced
                // animation from running its end action.
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    private static void lerp(RectF from, RectF to, float f, RectF out) {
        // f 0 gives from and f 1 gives to, with each edge interpolated independently.
        out.set(from.left + (to.left - from.left) * f,
                from.top + (to.top - from.top) * f,
                from.right + (to.right - from.right) * f,
                from.bottom + (to.bottom - from.bottom) * f);
    }
}
