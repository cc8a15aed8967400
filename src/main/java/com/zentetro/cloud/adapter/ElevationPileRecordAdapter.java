/*
 * Renders elevation piles: each row shows the pile number, the left and right cross slopes as
 * percentages, and a nested NoScrollListView of the pile's points. The nested list gets a new
 * ElevationPointRecordAdapter on every bind. ElevationRecordAdapter creates this adapter per row,
 * giving an elevation, pile, point nesting.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ElevationPile;
import com.zentetro.common.view.NoScrollListView;

import java.util.List;

public class ElevationPileRecordAdapter extends ArrayAdapter<ElevationPile> {

    private Context mContext;

    public ElevationPileRecordAdapter(Context context, List<ElevationPile> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_elevation_pile_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ElevationPile item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {

        private TextView tvPileNum;
        private TextView tvCrossSlopeLeft;
        private TextView tvCrossSlopeRight;

        private NoScrollListView lvPoint;

        public ViewHolder(View v) {
            tvPileNum = (TextView) v.findViewById(R.id.item_elevation_pile_record_tv_pile_num);
            tvCrossSlopeLeft = (TextView) v.findViewById(R.id.item_elevation_pile_record_tv_cross_slope_left);
            tvCrossSlopeRight = (TextView) v.findViewById(R.id.item_elevation_pile_record_tv_cross_slope_right);
            lvPoint = (NoScrollListView) v.findViewById(R.id.item_elevation_pile_record_lv_point);
        }

        public void setContent(ElevationPile item) {
            tvPileNum.setText(item.getPileNum());
            // Appends a percent sign to each slope value, so 2.5 reads "2.5%".
            tvCrossSlopeLeft.setText(item.getCrossSlopeLeft() + "%");
            tvCrossSlopeRight.setText(item.getCrossSlopeRight() + "%");

            // A new point adapter is set on each bind because a recycled row still holds the
            // previous pile's adapter; keeping it would show the wrong points.
            lvPoint.setAdapter(new ElevationPointRecordAdapter(mContext, item.getPointInfo()));
        }
    }
}
