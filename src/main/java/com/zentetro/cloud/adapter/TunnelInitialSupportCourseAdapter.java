/*
 * Shows each TunnelInitialSupportCourse as one row of three text fields. getView inflates
 * item_tunnel_initial_support_course only when no recycled row is handed in, keeps the row's views
 * in a ViewHolder stored as the row's tag, and then has setContent copy the item's name, start
 * time and end time into them on every call.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.TunnelInitialSupportCourse;

import java.util.List;

/**
 * Read-only rows of the tunnel initial-support course on the side detail screen: item name, start
 * and end time, as AddTunnelInitialSupportCourseAdapter lets them be entered.
 */
public class TunnelInitialSupportCourseAdapter extends ArrayAdapter<TunnelInitialSupportCourse> {
    /**
     * Kept for the LayoutInflater in getView. The resource id 0 passed to super is never inflated,
     * because getView is overridden and inflates its own layout.
     */
    private Context mContext;

    public TunnelInitialSupportCourseAdapter(Context context, List<TunnelInitialSupportCourse> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a row and its holder are made.
        // Otherwise the holder stored in the tag is reused, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tunnel_initial_support_course, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        return convertView;
    }

    private final class ViewHolder {
        /**
         * 工序名称
         */
        TextView tvItemName;
        /**
         * 开始时间
         */
        TextView tvStart;
        /**
         * 结束时间
         */
        TextView tvEnd;

        public ViewHolder(View v) {
            tvItemName = (TextView) v.findViewById(R.id.item_tunnel_initial_support_course_tv_item_name);
            tvStart = (TextView) v.findViewById(R.id.item_tunnel_initial_support_course_tv_start_time);
            tvEnd = (TextView) v.findViewById(R.id.item_tunnel_initial_support_course_tv_end_time);
        }

        public void setContent(TunnelInitialSupportCourse item) {
            tvItemName.setText(item.getItemName());
            tvStart.setText(item.getStartTime());
            tvEnd.setText(item.getEndTime());
        }
    }
}
