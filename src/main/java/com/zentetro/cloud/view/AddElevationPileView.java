/*
 * Builds the editable block for one cross-section pile. It binds the pile number text straight
 * into the ElevationPile model, shows the left and right cross slopes, and creates one
 * AddElevationPointView for each point in the pile, keeping them in children. Tapping add point
 * only asks the listener, passing (altitudePo, index); the owner then adds the row with addPoint
 * or rebuilds every row with updatePoint. Each point view gets this pile's index as its pilePos
 * and its list position as its own index.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.OnElevationActionListener;
import com.zentetro.cloud.model.ElevationPile;
import com.zentetro.cloud.model.ElevationPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 横断面桩号
 */

public class AddElevationPileView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private EditText etPile;
    private TextView tvCrossSlopeLeft;
    private TextView tvCrossSlopeRight;
    private ElevationPile item;
    private OnElevationActionListener listener;
    /**
     * Together with index, these are the coordinates handed to the listener so the owner can find
     * this pile.
     */
    private int altitudePo;
    private int index;
    private LinearLayout llPoint;
    private List<AddElevationPointView> children;

    public AddElevationPileView(Context context, ElevationPile item, int altitudePo, int index, OnElevationActionListener listener) {
        super(context);
        this.mContext = context;
        this.item = item;
        this.altitudePo = altitudePo;
        this.index = index;
        this.listener = listener;
        init();
    }

    /**
     * Views must be found before listeners and content use them; because listeners are attached
     * before setContent, setText on etPile fires the watcher and writes the pile number back into
     * item.
     */
    private void init() {
        inflate(mContext, R.layout.item_add_elevation_pile_view, this);
        initView();
        setListener();
        setContent();
    }

    private void initView() {
        etPile = ((EditText) findViewById(R.id.item_add_elevation_pile_et_pile));
        tvCrossSlopeLeft = ((TextView) findViewById(R.id.item_add_elevation_pile_tv_cross_slope_left));
        tvCrossSlopeRight = ((TextView) findViewById(R.id.item_add_elevation_pile_tv_cross_slope_right));
        llPoint = ((LinearLayout) findViewById(R.id.item_add_elevation_pile_ll_point));
    }

    private void setListener() {
        etPile.clearFocus();
        etPile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke writes the raw text into the model, with no parsing or
                // validation.
                item.setPileNum(charSequence + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        int[] viewId = {
                R.id.item_add_elevation_pile_ll_add_point, //添加测点
        };
        for (int id : viewId) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void setContent() {
        etPile.setText(item.getPileNum());
        tvCrossSlopeLeft.setText(item.getCrossSlopeLeft());
        tvCrossSlopeRight.setText(item.getCrossSlopeRight());

        // Clearing the layout and starting a new list keeps rows from being duplicated if the
        // content is rebuilt.
        llPoint.removeAllViews();
        List<ElevationPoint> pointList = item.getPointInfo();
        children = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            AddElevationPointView pointView = new AddElevationPointView(mContext, pointList.get(i),
                    altitudePo, index, i, listener);
            children.add(pointView);
            llPoint.addView(pointView);
        }

    }
    /**
     * The new row's index is children.size(), so with three existing rows it gets index 3 and
     * shows "04". Only the view is added here; item's point list is not touched.
     */
    public void addPoint(ElevationPoint point){
        AddElevationPointView pointView = new AddElevationPointView(mContext, point,
                altitudePo, index, children.size(), listener);
        children.add(pointView);
        llPoint.addView(pointView);
    }

    /**
     * Only the point rows are rebuilt from the new pile; etPile and the slope texts keep their
     * earlier values.
     */
    public void updatePoint(ElevationPile elevationPile) {
        this.item = elevationPile;
        llPoint.removeAllViews();
        List<ElevationPoint> pointList = item.getPointInfo();
        children = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            AddElevationPointView pointView = new AddElevationPointView(mContext, pointList.get(i),
                    altitudePo, index, i, listener);
            children.add(pointView);
            llPoint.addView(pointView);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add_elevation_pile_ll_add_point://添加测点
                if (listener != null) {
                    // The new point is not created here; the listener decides what to add.
                    listener.onAddPoint(altitudePo, index);
                }
                break;
        }
    }

    /**
     * Returns the live list, which setContent and updatePoint replace with a new one.
     */
    public List<AddElevationPointView> getChildren(){
        return children;
    }


}
