package com.zentetro.common.view.photoview;

import android.graphics.RectF;

/**
 * Where a PhotoView showed its picture, in window coordinates: the view's bounds and the
 * picture's drawn rectangle (which may reach past the bounds, as with CENTER_CROP). A viewer zooms
 * from it with PhotoView.animaFrom and back to it with animaTo.
 */
public class Info {
    final RectF mRect;
    final RectF mImgRect;

    Info(RectF rect, RectF imgRect) {
        mRect = rect;
        mImgRect = imgRect;
    }
}
