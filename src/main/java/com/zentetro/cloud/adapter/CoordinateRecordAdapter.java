/*
 * Lists ProcessCheckMeas measurements, one row per entry, showing pile number, its X and Y values,
 * the true X and Y values and the deviation, each in its own TextView. Rows are inflated from
 * item_coordinate_record only when the list passes no recycled view. A ViewHolder kept in the
 * row's tag holds the views, so a recycled row is only rebound.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ProcessCheckMeas;

import java.util.List;

public class CoordinateRecordAdapter extends ArrayAdapter<ProcessCheckMeas> {

    private Context mContext;

    public CoordinateRecordAdapter(Context context, List<ProcessCheckMeas> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    /**
     * Position indexes the list given to the constructor through getItem; the returned row is the
     * recycled view when one was passed in.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coordinate_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProcessCheckMeas item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {

        private TextView tvPileNum;

        private TextView tvPileX;

        private TextView tvPileY;

        private TextView tvPileTrueX;

        private TextView tvPileTrueY;

        private TextView tvDeviation;

        public ViewHolder(View v) {
            tvPileNum = (TextView) v.findViewById(R.id.item_coordinate_record_tv_pile_num);
            tvPileX = (TextView) v.findViewById(R.id.item_coordinate_record_tv_pile_x);
            tvPileY = (TextView) v.findViewById(R.id.item_coordinate_record_tv_pile_y);
            tvPileTrueX = (TextView) v.findViewById(R.id.item_coordinate_record_tv_pile_true_x);
            tvPileTrueY = (TextView) v.findViewById(R.id.item_coordinate_record_tv_pile_true_y);
            tvDeviation = (TextView) v.findViewById(R.id.item_coordinate_record_tv_deviation);
        }

        /**
         * Each value goes straight to setText, with no formatting or units added here, and all six
         * fields are rewritten on every bind so recycled rows show only the current item.
         */
        public void setContent(ProcessCheckMeas item) {
            tvPileNum.setText(item.getPileNum());
            tvPileX.setText(item.getPileX());
            tvPileY.setText(item.getPileY());
            tvPileTrueX.setText(item.getPileTrueX());
            tvPileTrueY.setText(item.getPileTrueY());
            tvDeviation.setText(item.getDeviation());
        }
    }
}
