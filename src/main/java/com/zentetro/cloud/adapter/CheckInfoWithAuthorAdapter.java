/*
 * Groups check details by author. Each row shows an author name and a non-scrolling nested list
 * whose items are drawn by CheckInfoAdapter. getView recycles rows through a ViewHolder tag.
 * setContent gives the inner list a new CheckInfoAdapter over that author's entries on every bind,
 * so a recycled row never shows another author's details.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.CheckInfoWithAuthor;
import com.zentetro.common.view.NoScrollListView;

import java.util.List;

public class CheckInfoWithAuthorAdapter extends ArrayAdapter<CheckInfoWithAuthor> {

    private Context mContext;
    private CheckInfoAdapter.OnCheckInfoPhotoClickListener listener;

    public CheckInfoWithAuthorAdapter(Context context, List<CheckInfoWithAuthor> objects) {
        super(context, 0, objects);
        mContext = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_info_with_author, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CheckInfoWithAuthor item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvAuthor;
        NoScrollListView lvInfo;

        public ViewHolder(View v) {
            tvAuthor = (TextView) v.findViewById(R.id.item_check_info_with_author_tv_author);
            lvInfo = (NoScrollListView) v.findViewById(R.id.item_check_info_with_author_lv_info);
        }

        public void setContent(CheckInfoWithAuthor item) {
            tvAuthor.setText(item.getName());
            // The inner adapter gets this adapter's context, which it later casts to BaseActivity
            // when a photo is tapped. A new adapter per bind replaces whatever the recycled row's
            // inner list held.
            lvInfo.setAdapter(new CheckInfoAdapter(mContext, item.getConArr()));
        }
    }
}
