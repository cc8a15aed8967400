/*
 * Backs the nested list of piles inside one elevation row, showing each pile's number, its left
 * and right cross slopes and its own nested list of points. Every getView inflates a new row and a
 * new AddElevationPointAdapter over the pile's point list, passing along altitudePo, the pile
 * position, the type and the listener. Points can then report back by elevation, pile and point
 * index. Tapping the pile number asks the listener to select a pile, and the add-point control
 * appends a new ElevationPoint to that pile and refreshes the list.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ElevationPile;
import com.zentetro.cloud.model.ElevationPoint;
import com.zentetro.common.view.NoScrollListView;

import java.util.List;

public class AddElevationPileAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<ElevationPile> objects;
    /**
     * Index of the parent elevation row, as given by AddElevationAdapter. It is passed to
     * callbacks together with the pile position.
     */
    private int altitudePo;
    private int type;

    public AddElevationPileAdapter(Context context, List<ElevationPile> objects, int altitudePo, int type) {
        this.objects = objects;
        mContext = context;
        this.altitudePo = altitudePo;
        this.type = type;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call inflates and binds a new row, which also rebuilds
        // the nested point adapter.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_elevation_pile, null);
        ViewHolder holder = new ViewHolder(convertView);
        final ElevationPile item = (ElevationPile) getItem(position);
        holder.setContent(item, position);

        holder.etPile.setTag(item);
        // The pile number field only reports the tap with the elevation and pile indexes; what
        // gets selected is left to the listener.
        holder.etPile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectPile(altitudePo, position);
            }
        });
        if (!TextUtils.isEmpty(item.getPileNum())) {
            holder.etPile.setText(item.getPileNum());
        } else {
            holder.etPile.setText("");
        }
        holder.llAddPoint.setTag(position);
        holder.llAddPoint.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_elevation_pile_ll_add_point:
                // The new point starts with size 1 and goes to the end of the clicked pile's point
                // list. notifyDataSetChanged then rebuilds every row, so that pile's point adapter
                // is recreated with the added point.
                ElevationPoint data2 = new ElevationPoint();
                data2.setSize(1);
                objects.get(position).getPointInfo().add(data2);
                this.notifyDataSetChanged();
                break;
        }
    }

    private final class ViewHolder {
        TextView etPile;
        TextView tvCrossSlopeLeft;
        TextView tvCrossSlopeRight;
        NoScrollListView lvPoint;
        View llAddPoint;
        AddElevationPointAdapter addElevationPointAdapter;
        LinearLayout ll_zh;

        public ViewHolder(View v) {
            etPile = (TextView) v.findViewById(R.id.item_add_elevation_pile_et_pile);
            tvCrossSlopeLeft = (TextView) v.findViewById(R.id.item_add_elevation_pile_tv_cross_slope_left);
            tvCrossSlopeRight = (TextView) v.findViewById(R.id.item_add_elevation_pile_tv_cross_slope_right);
            lvPoint = (NoScrollListView) v.findViewById(R.id.item_add_elevation_pile_lv_point);
            llAddPoint = v.findViewById(R.id.item_add_elevation_pile_ll_add_point);
            ll_zh = (LinearLayout) v.findViewById(R.id.ll_zh);
        }

        public void setContent(ElevationPile item, int position) {
            Log.e("add_pile_adapter", "" + position);
            tvCrossSlopeLeft.setText(item.getCrossSlopeLeft());
            tvCrossSlopeRight.setText(item.getCrossSlopeRight());
            addElevationPointAdapter = new AddElevationPointAdapter(mContext, item.getPointInfo(), altitudePo, position,
                    type);
            addElevationPointAdapter.setOnElevationActionListener(listener);
            lvPoint.setAdapter(addElevationPointAdapter);
            lvPoint.setFocusable(false);

            // For type 4 the ll_zh section is hidden. Since rows are never recycled, other types
            // keep the visibility set in the layout.
            if (type == 4) {
                ll_zh.setVisibility(View.GONE);
            }
        }
    }

    private OnElevationActionListener listener;

    public void setOnElevationActionListener(OnElevationActionListener listener) {
        this.listener = listener;
    }
}
