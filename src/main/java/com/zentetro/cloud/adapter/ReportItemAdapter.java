/*
 * Shows ReportItem names in item_report_item rows, one group's reports at a time. getView reuses
 * rows through a ViewHolder tag and rebinds the name and the divider on each call.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ReportItem;

import java.util.List;

/**
 * Reports of one date group in the daily/monthly report list: one name per row.
 */
public class ReportItemAdapter extends ArrayAdapter<ReportItem> {
    private Context mContext;

    public ReportItemAdapter(Context context, List<ReportItem> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        // Only the last row hides its divider: with three reports, position 2 equals getCount() -
        // 1. It is set every time because a recycled former last row must show its divider again
        // when it is reused in a middle position.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;
        View divider;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_report_item_tv_name);
            divider = v.findViewById(R.id.item_report_item_divider);
        }

        public void setContent(ReportItem item) {
            tvName.setText(item.getName());
        }
    }
}
