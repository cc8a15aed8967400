/*
 * Binds ProcessCheck items to item_process_check rows, each showing a name and a status label.
 * Both the label's text and its color come from the numeric getStatus value, not from a string in
 * the model.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ProcessCheck;

import java.util.List;

public class ProcessCheckAdapter extends ArrayAdapter<ProcessCheck> {

    private Context mContext;

    public ProcessCheckAdapter(Context context, List<ProcessCheck> list) {
        super(context, 0, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_check, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProcessCheck processCheck = getItem(position);
        holder.setContent(processCheck);

        return convertView;
    }

    /**
     * Caches the two TextViews of a row, so rebinding a recycled view needs no lookups.
     */
    private final class ViewHolder {

        TextView tvName;
        TextView tvStatus;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.item_process_check_tv_name);
            tvStatus = (TextView) view.findViewById(R.id.item_process_check_tv_status);
        }

        public void setContent(ProcessCheck processCheck) {

            tvName.setText(processCheck.getName());
            // Status 1 shows 已填写 (filled in) in #62CA00, and status 2 shows 未填写 (not filled in) in
            // #999999. Any other value changes neither the text nor the color, so the view keeps
            // what it showed before.
            switch (processCheck.getStatus()) {
                case 1:
                    tvStatus.setText("已填写");
                    tvStatus.setTextColor(Color.parseColor("#62CA00"));
                    break;
                case 2:
                    tvStatus.setText("未填写");
                    tvStatus.setTextColor(Color.parseColor("#999999"));
                    break;
            }
        }
    }
}
