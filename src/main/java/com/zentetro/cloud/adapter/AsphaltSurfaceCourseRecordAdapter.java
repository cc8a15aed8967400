/*
 * Binds AsphaltSurfaceCourseRecord objects to item_asphalt_surface_course_record rows in a
 * ListView. getView inflates a row only when no recycled view is given and caches a ViewHolder in
 * its tag, so the seven TextViews are looked up once per row instead of on every bind. Each bind
 * overwrites all seven fields, so no value from the previous item stays on a reused row.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.AsphaltSurfaceCourseRecord;

import java.util.List;

/**
 * Item 沥青面层施工记录
 */
public class AsphaltSurfaceCourseRecordAdapter extends ArrayAdapter<AsphaltSurfaceCourseRecord> {

    /**
     * Used only to get the LayoutInflater in getView.
     */
    private Context mContext;

    public AsphaltSurfaceCourseRecordAdapter(Context context, List<AsphaltSurfaceCourseRecord> objects) {
        // Resource id 0 is passed because getView is overridden and inflates its own layout. The
        // superclass only holds the items and supplies getItem and getCount.
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_asphalt_surface_course_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag was set when this row was first inflated in the branch above, so the cast
            // finds the same holder.
            holder = (ViewHolder) convertView.getTag();
        }

        AsphaltSurfaceCourseRecord item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvPileNum, tvPavingSpeed, tvThickness, tvPressureSpeed, tvPressureNum, tvRePressingSpeed, tvRePressingNum;

        public ViewHolder(View v) {
            tvPileNum = (TextView) v.findViewById(R.id.item_asphalt_surface_course_record_tv_pile_num);
            tvPavingSpeed = (TextView) v.findViewById(R.id.item_asphalt_surface_course_record_tv_paving_speed);
            tvThickness = (TextView) v.findViewById(R.id.item_asphalt_surface_course_record_tv_thickness);
            tvPressureSpeed = (TextView) v.findViewById(R.id.item_asphalt_surface_course_record_tv_pressing_speed);
            tvPressureNum = (TextView) v.findViewById(R.id.item_asphalt_surface_course_record_tv_pressure_num);
            tvRePressingSpeed = (TextView) v.findViewById(R.id.item_asphalt_surface_course_record_tv_re_pressing_speed);
            tvRePressingNum = (TextView) v.findViewById(R.id.item_asphalt_surface_course_record_tv_re_pressing_num);
        }

        /**
         * Each record field goes to its own TextView, one to one, with no formatting or units
         * added.
         */
        public void setContent(AsphaltSurfaceCourseRecord item) {
            tvPileNum.setText(item.getPileNum());
            tvPavingSpeed.setText(item.getPavingSpeed());
            tvThickness.setText(item.getThickness());
            tvPressureSpeed.setText(item.getPressureSpeed());
            tvPressureNum.setText(item.getPressureNum());
            tvRePressingSpeed.setText(item.getRePressingSpeed());
            tvRePressingNum.setText(item.getRePressingNum());
        }
    }
}
