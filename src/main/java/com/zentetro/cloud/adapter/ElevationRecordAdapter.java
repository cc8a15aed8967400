/*
 * Top level of the elevation record display: each row shows an elevation's number, altitude and
 * rear point, and embeds a NoScrollListView of its piles built by ElevationPileRecordAdapter,
 * which in turn nests a list of points per pile. Rows are recycled through a ViewHolder in the
 * view tag, and the nested adapter is replaced on every bind.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Elevation;
import com.zentetro.common.view.NoScrollListView;

import java.util.List;

public class ElevationRecordAdapter extends ArrayAdapter<Elevation> {

    private Context mContext;

    public ElevationRecordAdapter(Context context, List<Elevation> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_elevation_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Elevation item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {

        private TextView tvNum;
        private TextView tvAltitude;
        private TextView tvRearPoint;

        private NoScrollListView lvPile;

        public ViewHolder(View v) {
            tvNum = (TextView) v.findViewById(R.id.item_elevation_record_tv_num);
            tvAltitude = (TextView) v.findViewById(R.id.item_elevation_record_tv_altitude);
            tvRearPoint = (TextView) v.findViewById(R.id.item_elevation_record_tv_rear_point);
            lvPile = (NoScrollListView) v.findViewById(R.id.item_elevation_record_lv_pile);
        }

        public void setContent(Elevation item) {
            tvNum.setText(item.getNumber());
            tvAltitude.setText(item.getAltitude());
            tvRearPoint.setText(item.getRearPoint());

            // A new pile adapter per bind keeps a recycled row from showing the piles of the
            // elevation it displayed before.
            lvPile.setAdapter(new ElevationPileRecordAdapter(mContext, item.getPileNum()));
            // Making the nested list non-focusable leaves focus and item clicks with the outer
            // list row rather than the inner list.
            lvPile.setFocusable(false);
        }
    }
}
