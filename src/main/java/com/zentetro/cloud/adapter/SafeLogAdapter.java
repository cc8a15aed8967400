/*
 * Binds SafeLog entries to item_safe_log rows. getView inflates or recycles a row, and the
 * ViewHolder copies the log time, nickname and content straight into its three TextViews with no
 * formatting.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SafeLog;

import java.util.List;

/**
 * Safety log rows: log date, writer and content, as AddSafeLogActivity sends them.
 */
public class SafeLogAdapter extends ArrayAdapter<SafeLog> {
    private Context mContext;

    public SafeLogAdapter(Context context, List<SafeLog> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder is stored as the row's tag when the row is first inflated, so every
        // recycled row handed back here already carries one.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_safe_log, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        return convertView;
    }

    private final class ViewHolder {
        TextView tvTime;
        TextView tvName;
        TextView tvContent;

        public ViewHolder(View v) {
            tvTime = (TextView) v.findViewById(R.id.item_safe_log_tv_time);
            tvName = (TextView) v.findViewById(R.id.item_safe_log_tv_name);
            tvContent = (TextView) v.findViewById(R.id.item_safe_log_tv_content);
        }

        public void setContent(SafeLog item) {
            // getLogTime is shown exactly as stored, so the date format comes from whoever builds
            // the SafeLog.
            tvTime.setText(item.getLogTime());
            tvName.setText(item.getNickName());
            tvContent.setText(item.getContent());
        }
    }
}
