/*
 * Binds MonthSchedule records to rows of item_month_schedule, with a ViewHolder stored as each
 * inflated row's tag so recycled rows skip the view lookups. setContent fills the fields that
 * depend on the item, including the progress bar. getView sets the parts that depend on the
 * position: the 1-based index, and the divider, which is hidden on the last row.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.MonthSchedule;

import java.util.List;

public class MonthScheduleAdapter extends ArrayAdapter<MonthSchedule> {
    private Context mContext;

    public MonthScheduleAdapter(Context context, List<MonthSchedule> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_month_schedule, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MonthSchedule item = getItem(position);
        holder.setContent(item);
        // The index comes from the list position, not from the item, so position 0 shows "1" and
        // position 9 shows "10".
        holder.tvIndex.setText(""+(position+1));
        // This is reset on every call, so a recycled row that was last in the list shows its
        // divider again at any other position.
        holder.divider.setVisibility(position==getCount()-1?View.GONE:View.VISIBLE);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 序号
         */
        TextView tvIndex;
        /**
         * 工程
         */
        TextView tvUnitProject;
        /**
         * 计划
         */
        TextView tvPlan;
        /**
         * 进度
         */
        TextView tvActual;

        ProgressBar pbProgress;

        View divider;

        public ViewHolder(View convertView) {
            tvIndex = (TextView) convertView.findViewById(R.id.item_month_schedule_tv_index);
            tvUnitProject = (TextView) convertView.findViewById(R.id.item_month_schedule_tv_unit_project);
            tvPlan = (TextView) convertView.findViewById(R.id.item_month_schedule_tv_plan);
            tvActual = (TextView) convertView.findViewById(R.id.item_month_schedule_tv_actual);
            pbProgress = (ProgressBar) convertView.findViewById(R.id.item_month_schedule_pb_progress);
            divider = convertView.findViewById(R.id.item_month_schedule_divider);
        }

        public void setContent(MonthSchedule item) {
            tvUnitProject.setText(item.getfName());
            // Concatenating with "" makes the values Strings, so setText receives text instead of
            // a number.
            tvPlan.setText(item.getPlanValue()+"");
            tvActual.setText(item.getActualValue()+"");
            // The cast drops any fraction, so a percent of 67.9 sets the bar to 67.
            pbProgress.setProgress((int)item.getPercent());
        }
    }
}
