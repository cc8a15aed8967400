/*
 * Binds Meeting objects to rows inflated from item_meeting. getView inflates a new row and keeps a
 * ViewHolder as its tag, or reuses a recycled row and reads the holder back from the tag.
 * setContent then writes the meeting's name, status, host and time into the row and picks the
 * status text color by status id.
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
import com.zentetro.cloud.model.Meeting;

import java.util.List;

public class MeetingAdapter extends ArrayAdapter<Meeting> {
    private Context mContext;

    public MeetingAdapter(Context context, List<Meeting> objects) {
        // Resource id 0 is never used, because getView always inflates item_meeting itself.
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meeting, null);
            holder = new ViewHolder(convertView);
            // Storing the holder as the tag lets the else branch find the row's views without
            // another findViewById pass.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Meeting item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 会议标题
         */
        TextView tvTitle;
        /**
         * 会议状态
         */
        TextView tvStatus;
        /**
         * 主持人
         */
        TextView tvHost;
        /**
         * 会议时间
         */
        TextView tvTime;


        public ViewHolder(View convertView) {
            tvTitle = (TextView) convertView.findViewById(R.id.item_meeting_tv_title);
            tvStatus = (TextView) convertView.findViewById(R.id.item_meeting_tv_status);
            tvHost = (TextView) convertView.findViewById(R.id.item_meeting_tv_host);
            tvTime = (TextView) convertView.findViewById(R.id.item_meeting_tv_time);
        }

        public void setContent(Meeting item) {
            tvTitle.setText(item.getName());
            tvStatus.setText(item.getStatus());
            // 按状态设置文字颜色
            switch (item.getStatusId()) {
                // Ids 1 and 2 share one color and 3 gets another. Any other id sets no color, so
                // the view keeps the color it already had.
                case 1:
                    tvStatus.setTextColor(Color.parseColor("#23A4EB"));
                    break;
                case 2:
                    tvStatus.setTextColor(Color.parseColor("#23A4EB"));
                    break;
                case 3:
                    tvStatus.setTextColor(Color.parseColor("#666666"));
                    break;
            }
            tvHost.setText(item.getCompere());
            tvTime.setText(item.getMeetingTime());
        }
    }
}
