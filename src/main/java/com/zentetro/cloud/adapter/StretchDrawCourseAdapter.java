/*
 * Shows one row per stretch-draw course entry: steel beam number, broken count, chip, deformation,
 * start time and end time. Each value is written straight from the model's getter with no
 * formatting. getView reuses recycled rows, keeping each row's six views in a ViewHolder stored in
 * its tag, and setContent rewrites all six on every bind.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.StretchDrawCourse;

import java.util.List;

public class StretchDrawCourseAdapter extends ArrayAdapter<StretchDrawCourse> {
    //上下文对象
    private Context mContext;

    public StretchDrawCourseAdapter(Context context, List<StretchDrawCourse> objects) {
        super(context, 0, objects);
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list offers none to reuse. Later binds read the holder
        // back from the tag instead of searching the view tree again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stretch_draw_course, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // getItem reads from the list given to the constructor, at the position the list requests.
        StretchDrawCourse stretchDrawCourse = getItem(position);
        viewHolder.setContent(stretchDrawCourse);
        return convertView;
    }

    /**
     * Holds the view references found once per inflated row, so lookups happen only at inflation.
     */
    private final class ViewHolder {
        TextView tvSteelBeamNum;
        TextView tvBrokenNum;
        TextView tvChip;
        TextView tvDeformation;
        TextView tvStart;
        TextView tvEnd;

        public ViewHolder(View view) {
            tvSteelBeamNum = (TextView) view.findViewById(R.id.item_stretch_draw_course_tv_steel_beam_num);
            tvBrokenNum = (TextView) view.findViewById(R.id.item_stretch_draw_course_tv_broken_num);
            tvChip = (TextView) view.findViewById(R.id.item_stretch_draw_course_tv_chip);
            tvDeformation = (TextView) view.findViewById(R.id.item_stretch_draw_course_tv_deformation);
            tvStart = (TextView) view.findViewById(R.id.item_stretch_draw_course_tv_start_time);
            tvEnd = (TextView) view.findViewById(R.id.item_stretch_draw_course_tv_end_time);
        }

        /**
         * All six fields are set on each call, so nothing from a recycled row's earlier entry
         * stays visible.
         */
        public void setContent(StretchDrawCourse stretchDrawCourse) {
            tvSteelBeamNum.setText(stretchDrawCourse.getSteelBeamNum());
            tvBrokenNum.setText(stretchDrawCourse.getBrokenNum());
            tvChip.setText(stretchDrawCourse.getChip());
            tvDeformation.setText(stretchDrawCourse.getDeformation());
            tvStart.setText(stretchDrawCourse.getStartTime());
            tvEnd.setText(stretchDrawCourse.getEndTime());
        }
    }
}
