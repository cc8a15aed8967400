/*
 * Maps an exact Gravity value to enter or exit animation resources: slide for BOTTOM, fade for
 * CENTER, and -1 for any other value.
 */
package com.zentetro.common.view.alertview;

import android.view.Gravity;

import com.zentetro.common.R;

public class AlertAnimateUtil {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom
                        : R.anim.slide_out_bottom;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center
                        : R.anim.fade_out_center;
        }
        return INVALID;
    }

}
