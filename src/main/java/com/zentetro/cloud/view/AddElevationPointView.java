/*
 * Edits and shows one measurement point within a pile: its two-digit ordinal, size name, forward
 * point, design altitude and distance, plus the actual altitude and deviation computed elsewhere.
 * Each of the three EditTexts writes its text into the ElevationPoint on every change. When one of
 * them loses focus with non-empty text, it asks the listener to calculate for altitudePo. Delete
 * and size-select taps report (altitudePo, pilePos, index) so the owner can find the point.
 * Computed values are shown only from the item given at construction, and updateSize refreshes
 * just the size label.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.OnElevationActionListener;
import com.zentetro.cloud.model.ElevationPoint;

public class AddElevationPointView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView tvIndex;
    private EditText etForwardPoint;
    private TextView tvSize;
    private EditText etDistance;
    private EditText etDesignAltitude;
    private TextView tvActualAltitude;
    private TextView tvDeviationValue;
    private ElevationPoint item;
    private OnElevationActionListener listener;
    private int altitudePo;
    private int index;
    private int pilePos;
    /**
     * pilePos comes before index in the parameter list; AddElevationPileView passes its own index
     * as pilePos and the point's list position as index.
     */
    public AddElevationPointView(Context context, ElevationPoint item, int altitudePo, int pilePos, int index, OnElevationActionListener listener) {
        super(context);
        this.mContext = context;
        this.item = item;
        this.altitudePo = altitudePo;
        this.pilePos = pilePos;
        this.index = index;
        this.listener = listener;
        init();
    }

    /**
     * setContent runs after the watchers are attached, so each setText writes the value back into
     * item. A null field shows as empty text and is then stored as "".
     */
    private void init() {
        inflate(mContext, R.layout.item_add_elevation_point_view, this);
        initView();
        setListener();
        setContent();
    }

    private void initView() {
        tvIndex = ((TextView) findViewById(R.id.item_add_elevation_tv_index));
        tvSize = ((TextView) findViewById(R.id.item_add_elevation_point_tv_size));
        etDistance = ((EditText) findViewById(R.id.item_add_elevation_et_distance));
        etForwardPoint = ((EditText) findViewById(R.id.item_add_elevation_et_forward_point));
        etDesignAltitude = ((EditText) findViewById(R.id.item_add_elevation_et_design_altitude));
        tvActualAltitude = ((TextView) findViewById(R.id.item_add_elevation_tv_actual_altitude));
        tvDeviationValue = ((TextView) findViewById(R.id.item_add_elevation_tv_deviation_value));
    }

    private void setListener() {
        etForwardPoint.clearFocus();
        etForwardPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.setForwardPoint(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Leaving a field with text recalculates the whole group identified by altitudePo, not
        // just this point. Leaving an empty field triggers nothing.
        etForwardPoint.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String srt = etForwardPoint.getText().toString();
                    if (listener != null && !TextUtils.isEmpty(srt)) {
                        listener.calculate(altitudePo);
                    }
                }
            }
        });
        etDesignAltitude.clearFocus();
        etDesignAltitude.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.setDesignAltitude(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same focus rule as the forward point field.
        etDesignAltitude.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String srt = etDesignAltitude.getText().toString();
                    if (listener != null && !TextUtils.isEmpty(srt)) {
                        listener.calculate(altitudePo);
                    }
                }
            }
        });
        etDistance.clearFocus();
        etDistance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.setDistance(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same focus rule for the distance field.
        etDistance.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String srt = etDistance.getText().toString();
                    if (listener != null && !TextUtils.isEmpty(srt)) {
                        listener.calculate(altitudePo);
                    }
                }
            }
        });

        // Both the delete button and the size label are routed to onClick below.
        int[] viewId = {
                R.id.item_add_elevation_ib_del, //删除测点
                R.id.item_add_elevation_point_tv_size,//选择类型
        };
        for (int id : viewId) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void setContent() {
        // Ordinal is one-based and zero-padded below ten: index 0 shows "01", 8 shows "09", 9
        // shows "10".
        tvIndex.setText(index < 9 ? "0" + (index + 1) : "" + (index + 1));
        tvSize.setText(item.getSizeName());
        etForwardPoint.setText(item.getForwardPoint());
        etDesignAltitude.setText(item.getDesignAltitude());
        etDistance.setText(item.getDistance());
        // Units are appended only when a value exists; otherwise the layout's own text stays in
        // place.
        if (!TextUtils.isEmpty(item.getActualAltitude()))
            tvActualAltitude.setText(item.getActualAltitude() + "m");
        if (!TextUtils.isEmpty(item.getDeviationValue()))
            tvDeviationValue.setText(item.getDeviationValue() + "mm");
    }

    /**
     * Reads the name from the given point without replacing item, so item must already hold that
     * size for later rebuilds to match.
     */
    public void updateSize(ElevationPoint point) {
        tvSize.setText(point.getSizeName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add_elevation_ib_del://删除测点
                if (listener != null) {
                    // Sends the group, pile and point positions; removing the point and rebuilding
                    // the rows are left to the listener.
                    listener.onDeletePoint(altitudePo,pilePos, index);
                }
                break;
            case R.id.item_add_elevation_point_tv_size://选择类型
                if (listener != null) {
                    listener.onSelectSize(altitudePo, pilePos, index);
                }
                break;
        }
    }
}
