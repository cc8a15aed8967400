/*
 * Fills the playback popup's day cells from VideoHistoryModel items. The getData value is used
 * both as the date given to TimerHelper and as epoch milliseconds for Calendar. getView reuses
 * cells through a ViewHolder tag, then sets the MM-dd date and a weekday label on each bind.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.VideoHistoryModel;
import com.zentetro.cloud.util.TimerHelper;

import java.util.Calendar;
import java.util.List;

/**
 * Day cells of the playback popup: the date as MM-dd and the weekday, with "今天" for the first
 * cell, which the popup fills with today.
 */
public class HistoryAdapter extends ArrayAdapter<VideoHistoryModel> {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. Sunday is 1, so it maps to index 0, and a
     * Wednesday (4) maps to index 3, "周三".
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private Context mContext;

    public HistoryAdapter(Context context, List<VideoHistoryModel> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoHistoryModel item = getItem(position);
        holder.tvDate.setText(TimerHelper.getFromatDate("MM-dd", item.getData()));
        // The first cell is labelled by its position alone, without looking at its date.
        if (position == 0) {
            holder.tvWeek.setText("今天");
        } else {
            // Calendar.getInstance uses the device's default time zone, so the weekday follows
            // local time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getData());
            holder.tvWeek.setText(WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        return convertView;
    }

    private final class ViewHolder {
        TextView tvDate;
        TextView tvWeek;

        public ViewHolder(View v) {
            tvDate = (TextView) v.findViewById(R.id.item_video_history_tv_date);
            tvWeek = (TextView) v.findViewById(R.id.item_video_history_tv_week);
        }
    }
}
