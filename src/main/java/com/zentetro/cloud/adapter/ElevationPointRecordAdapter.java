/*
 * Lists the measurement points of one elevation pile: each row shows a two-digit sequence number,
 * a size name, distance, forward point, design and actual altitude, and a deviation value. getView
 * turns the zero-based list position into a one-based index and passes it with the item to the
 * ViewHolder, which formats it. Rows are recycled via the view's tag, and
 * ElevationPileRecordAdapter creates one instance per pile row.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ElevationPoint;

import java.util.List;

public class ElevationPointRecordAdapter extends ArrayAdapter<ElevationPoint> {

    private Context mContext;

    public ElevationPointRecordAdapter(Context context, List<ElevationPoint> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_elevation_point_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ElevationPoint item = getItem(position);
        // Index is one-based for display: position 0 becomes 1.
        holder.setContent(item, position + 1);

        return convertView;
    }

    private final class ViewHolder {

        private TextView tvIndex;
        private TextView tvSize;
        private TextView tvDistance;
        private TextView tvForwardPoint;
        private TextView tvDesignAltitude;

        private TextView tvActualAltitude;
        private TextView tvDeviationValue;

        public ViewHolder(View v) {
            tvIndex = (TextView) v.findViewById(R.id.item_elevation_point_record_tv_index);
            tvSize = (TextView) v.findViewById(R.id.item_elevation_point_record_tv_size);
            tvDistance = (TextView) v.findViewById(R.id.item_elevation_point_record_tv_distance);
            tvForwardPoint = (TextView) v.findViewById(R.id.item_elevation_point_record_tv_forward_point);
            tvDesignAltitude = (TextView) v.findViewById(R.id.item_elevation_point_record_tv_design_altitude);
            tvActualAltitude = (TextView) v.findViewById(R.id.item_elevation_point_record_tv_actual_altitude);
            tvDeviationValue = (TextView) v.findViewById(R.id.item_elevation_point_record_tv_deviation_value);
        }

        public void setContent(ElevationPoint item, int index) {
            // Pads indices below 10 with a leading zero, so 1 reads "01" and 9 reads "09", while
            // 10 and above print unchanged, e.g. 12 reads "12".
            tvIndex.setText(index < 10 ? "0" + index : "" + index);
            // Remaining fields are shown as the ElevationPoint returns them, with no units added.
            tvSize.setText(item.getSizeName());
            tvDistance.setText(item.getDistance());
            tvForwardPoint.setText(item.getForwardPoint());
            tvDesignAltitude.setText(item.getDesignAltitude());
            tvActualAltitude.setText(item.getActualAltitude());
            tvDeviationValue.setText(item.getDeviationValue());
        }
    }
}
