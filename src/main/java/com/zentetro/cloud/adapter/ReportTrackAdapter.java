/*
 * Lists report tracking entries with an issue, a name, a time and an optional map image. Tapping
 * the image passes the row position to an OnImageClick listener, but only when that entry's link
 * is non-empty. getView reuses a recycled row through the ViewHolder in its tag, binds the item,
 * hides the divider on the last row and attaches a new click handler each time.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ReportTrack;
import com.zentetro.common.util.ImageLoaderUtil;

import java.util.List;

/**
 * 报告追踪
 */
public class ReportTrackAdapter extends ArrayAdapter<ReportTrack> {
    private Context mContext;

    /**
     * Has to be set before a tap on a row with a non-empty link, since that tap calls it without a
     * null check.
     */
    private OnImageClick listener;

    public void setOnImageClickListener(OnImageClick listener) {
        this.listener = listener;
    }

    public ReportTrackAdapter(Context context, List<ReportTrack> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_track, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the anonymous click handler below can capture the item along with the final
        // position.
        final ReportTrack item = getItem(position);
        holder.setContent(item);
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        // A new handler replaces the one left from the row's earlier item, so a recycled row
        // reports its current position.
        holder.imgMapFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imgLink = item.getLink();
                // A null or empty link makes the tap do nothing; whether the image shows depends
                // on the map image URL, not the link, so a visible image may not respond.
                if (!TextUtils.isEmpty(imgLink)) {
                    listener.onImageClick(position);
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        TextView tvIssue;
        TextView tvName;
        TextView tvTime;
        ImageView imgMapFlag;
        View divider;

        public ViewHolder(View v) {
            tvIssue = (TextView) v.findViewById(R.id.item_report_track_tv_issue);
            tvName = (TextView) v.findViewById(R.id.item_report_track_tv_name);
            tvTime = (TextView) v.findViewById(R.id.item_report_track_tv_time);
            imgMapFlag = (ImageView) v.findViewById(R.id.item_report_track_img_map_icon);
            divider = v.findViewById(R.id.item_report_track_divider);
        }

        public void setContent(ReportTrack item) {
            tvIssue.setText(item.getIssue());
            tvName.setText(item.getName());
            tvTime.setText(item.getTime());
            // GONE removes the image and its space when the entry has no map image URL.
            imgMapFlag.setVisibility(TextUtils.isEmpty(item.getMapImg()) ? View.GONE : View.VISIBLE);
            // The load is requested on every bind, even for a row whose image was just hidden.
            ImageLoaderUtil.display(item.getMapImg(), imgMapFlag);
        }
    }

    /**
     * Receives the position of the row whose map image was tapped; the caller can get the entry
     * with getItem.
     */
    public interface OnImageClick {
        void onImageClick(int pos);
    }
}
