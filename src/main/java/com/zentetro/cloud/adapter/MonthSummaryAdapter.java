/*
 * Binds MonthSummary records to rows of item_month_summary. Each row shows a project name, its
 * sub-project name, a status name, and this month's planned and actual completion values. getView
 * inflates a row only when the list offers no recycled view, and attaches a ViewHolder as the
 * row's tag. A recycled row returns its holder through getTag, and setContent overwrites all five
 * text fields, so no text from an earlier item stays on a reused row.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.MonthSummary;

import java.util.List;

public class MonthSummaryAdapter extends ArrayAdapter<MonthSummary> {
    private Context mContext;

    public MonthSummaryAdapter(Context context, List<MonthSummary> objects) {
        // Resource id 0 is never used, because getView always inflates item_month_summary itself.
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_month_summary, null);
            holder = new ViewHolder(convertView);
            // The else branch casts this tag back, so every row this adapter returns must carry a
            // ViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MonthSummary item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 工程项目名称
         */
        TextView tvProjectName;
        /**
         * 子项目名称
         */
        TextView tvSubProjectName;
        /**
         * 项目状态
         */
        TextView tvStatus;
        /**
         * 本月计划完成值
         */
        TextView tvPlan;
        /**
         * 本月实际完成值
         */
        TextView tvActual;

        public ViewHolder(View convertView) {
            tvProjectName = (TextView) convertView.findViewById(R.id.item_month_summary_tv_project_name);
            tvSubProjectName = (TextView) convertView.findViewById(R.id.item_month_summary_tv_sub_project_name);
            tvStatus = (TextView) convertView.findViewById(R.id.item_month_summary_tv_status);
            tvPlan = (TextView) convertView.findViewById(R.id.item_month_summary_tv_plan);
            tvActual = (TextView) convertView.findViewById(R.id.item_month_summary_tv_actual);
        }

        public void setContent(MonthSummary item) {
            tvProjectName.setText(item.getfName());
            tvSubProjectName.setText(item.getlName());
            tvStatus.setText(item.getStatusName());
            tvPlan.setText(item.getPlanValue());
            tvActual.setText(item.getActualValue());
        }
    }
}
