/*
 * Shows one row per report type, with the type name, the report count and when that type was last
 * updated. getView reuses a recycled row or inflates item_report and caches its text views in a
 * ViewHolder kept in the row's tag, then binds the item. Unlike the other list adapters here, it
 * has no divider handling.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Report;

import java.util.List;

/**
 * 报告适配器
 */
public class ReportAdapter extends ArrayAdapter<Report> {
    private Context mContext;

    public ReportAdapter(Context context, List<Report> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups run only when the list has no recycled row to give.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Report item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        TextView tvTypeName;
        TextView tvNum;
        TextView tvUpdateTime;

        public ViewHolder(View v) {
            tvTypeName = (TextView) v.findViewById(R.id.item_report_tv_type_name);
            tvNum = (TextView) v.findViewById(R.id.item_report_tv_num);
            tvUpdateTime = (TextView) v.findViewById(R.id.item_report_tv_update_time);
        }

        public void setContent(Report item) {
            tvTypeName.setText(item.getTypeCn());
            // The count is followed by a fixed unit suffix, so a count of 3 shows as "3" plus that
            // suffix.
            tvNum.setText(item.getNum() + "篇");
            // An update time that trims to empty, such as "  ", is replaced by a fixed placeholder
            // word; otherwise the untrimmed time is shown, and a fixed suffix is added in both
            // cases. trim is called directly, so getUpdateTime must not return null.
            tvUpdateTime.setText((TextUtils.isEmpty(item.getUpdateTime().trim()) ? "尚无" : item.getUpdateTime()) + "更新");
        }
    }
}
