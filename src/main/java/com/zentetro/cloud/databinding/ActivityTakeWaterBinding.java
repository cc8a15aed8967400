/*
 * Wires the activity_take_water layout to a TakeWaterPhotoActivity.Presenter by hand. The
 * constructor finds the watermark text field edt, and setPresenter attaches the click listeners.
 * The back, capture and preview buttons go to the matching presenter methods, and each of the four
 * corner buttons goes to onTypeSelect with its WaterMask location. No click reaches a presenter
 * until setPresenter is called, and calling it again replaces every listener with ones bound to
 * the new presenter.
 */
package com.zentetro.cloud.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.TakeWaterPhotoActivity;
import com.zentetro.cloud.photo.WaterMask;

/**
 * activity_take_water 布局的绑定类（没有数据绑定编译器，按其生成规则手写）：
 * 持有水印文字输入框 edt，setPresenter 把各控件的点击交给 presenter，与布局中的绑定表达式一致。
 */
public class ActivityTakeWaterBinding extends ViewDataBinding {
    public final EditText edt;

    public ActivityTakeWaterBinding(View root) {
        super(root);
        edt = (EditText) root.findViewById(R.id.edt);
    }

    /**
     * 对应布局变量 presenter（BR.presenter）
     */
    public void setPresenter(final TakeWaterPhotoActivity.Presenter presenter) {
        // Every lookup is on the root view, so each id used here must be in the inflated layout; a
        // missing one makes findViewById return null and the setOnClickListener call throw.
        View root = getRoot();
        root.findViewById(R.id.take_water_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBack();
            }
        });
        root.findViewById(R.id.take_water_btn_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCapture();
            }
        });
        root.findViewById(R.id.take_water_btn_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPreview();
            }
        });
        // Each corner's location is captured in its own listener, so a tap on the right-bottom
        // button calls onTypeSelect with the tapped view and right_bottom.
        bindLocation(root, presenter, R.id.take_water_rb_left_top, WaterMask.DefWaterMaskParam.Location.left_top);
        bindLocation(root, presenter, R.id.take_water_rb_right_top, WaterMask.DefWaterMaskParam.Location.right_top);
        bindLocation(root, presenter, R.id.take_water_rb_left_bottom, WaterMask.DefWaterMaskParam.Location.left_bottom);
        bindLocation(root, presenter, R.id.take_water_rb_right_bottom, WaterMask.DefWaterMaskParam.Location.right_bottom);
    }

    // 选中某个位置时调用 presenter.onTypeSelect(view, location)
    private void bindLocation(View root, final TakeWaterPhotoActivity.Presenter presenter, int viewId,
                              final int location) {
        root.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTypeSelect(v, location);
            }
        });
    }
}
