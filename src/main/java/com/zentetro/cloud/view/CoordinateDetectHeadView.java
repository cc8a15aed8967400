/*
 * A vertical LinearLayout that inflates its fixed layout resource into itself from both
 * constructors, so it works whether created in code or in XML.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zentetro.cloud.R;

/**
 * 桩位坐标检测列表的表头：后视点、测站点的点号与 X、Y 坐标输入框。
 */
public class CoordinateDetectHeadView extends LinearLayout {

    public CoordinateDetectHeadView(Context context) {
        super(context);
        init(context);
    }

    public CoordinateDetectHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Passing this as the root attaches the inflated children directly to this layout.
        inflate(context, R.layout.view_coordinate_detect_head, this);
    }
}
