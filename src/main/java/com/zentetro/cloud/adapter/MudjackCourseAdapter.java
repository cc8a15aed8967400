/*
 * Binds MudjackCourse records to rows of item_mudjack_course, one row per record. Each row has six
 * text fields copied straight from the record's getters, such as the pore number and the start and
 * end times. getView inflates a row only when no recycled view is supplied, and keeps a ViewHolder
 * in the row's tag. Later calls reuse the views already found and only rebind the text through
 * setContent.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.MudjackCourse;

import java.util.List;

public class MudjackCourseAdapter extends ArrayAdapter<MudjackCourse> {
    private Context mContext;

    public MudjackCourseAdapter(Context context, List<MudjackCourse> objects) {
        super(context, 0, objects);
        // The context is kept for LayoutInflater.from in getView.
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mudjack_course, null);
            holder = new ViewHolder(convertView);
            // The holder lives as long as the row view and is read back from this tag each time
            // the list recycles the row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MudjackCourse item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 桩孔编号
         */
        TextView tvPoreNum;
        /**
         * 读数次数
         */
        TextView tvReadNum;
        /**
         * 封孔注孔
         */
        TextView tvPluggingHoles;
        /**
         * 开始时间
         */
        TextView tvStart;
        /**
         * 结束时间
         */
        TextView tvEnd;
        /**
         * 稳定时间
         */
        TextView tvHolding;


        public ViewHolder(View convertView) {
            tvPoreNum = (TextView) convertView.findViewById(R.id.item_mudjack_course_tv_pore_num);
            tvReadNum = (TextView) convertView.findViewById(R.id.item_mudjack_course_tv_read_num);
            tvPluggingHoles = (TextView) convertView.findViewById(R.id.item_mudjack_course_tv_plugging_holes);
            tvStart = (TextView) convertView.findViewById(R.id.item_mudjack_course_tv_start_time);
            tvEnd = (TextView) convertView.findViewById(R.id.item_mudjack_course_tv_end_time);
            tvHolding = (TextView) convertView.findViewById(R.id.item_mudjack_course_tv_holding_time);
        }

        public void setContent(MudjackCourse item) {
            // Every field is overwritten on each bind, so a recycled row shows nothing from the
            // record it held before.
            tvPoreNum.setText(item.getPoreNum());
            tvReadNum.setText(item.getReadNum());
            tvPluggingHoles.setText(item.getPluggingHoles());
            tvStart.setText(item.getStartTime());
            tvEnd.setText(item.getEndTime());
            tvHolding.setText(item.getHoldingTime());
        }
    }
}
