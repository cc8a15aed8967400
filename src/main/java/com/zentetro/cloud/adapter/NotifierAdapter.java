/*
 * Binds Notifier records to rows of item_notifier, showing each recipient's name, when they viewed
 * the notice, and a read or unread badge. A ViewHolder kept as the row's tag lets recycled rows
 * skip the view lookups. setContent derives everything except the name from one read flag.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Notifier;

import java.util.List;

public class NotifierAdapter extends ArrayAdapter<Notifier> {
    private Context mContext;

    public NotifierAdapter(Context context, List<Notifier> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notifier, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notifier item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 名称
         */
        TextView tvName;
        /**
         * 查看时间
         */
        TextView tvTime;
        /**
         * 查看状态
         */
        TextView tvStatus;


        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.item_notifier_tv_name);
            tvTime = (TextView) convertView.findViewById(R.id.item_notifier_tv_time);
            tvStatus = (TextView) convertView.findViewById(R.id.item_notifier_tv_read_status);
        }

        public void setContent(Notifier item) {
            tvName.setText(item.getName());
            // isRead returns a String. Only the exact value "1" counts as read, and any other
            // value, such as "0", counts as unread.
            boolean isRead = item.isRead().equals("1");
            // An unread row gets an empty time, so a recycled row never keeps the previous
            // reader's time.
            tvTime.setText(isRead?item.getReadTime():"");
            // 已查看 means viewed and 未查看 means not viewed, and the badge background switches on the
            // same flag.
            tvStatus.setText(isRead?"已查看":"未查看");
            tvStatus.setBackgroundResource(isRead?R.drawable.notifier_read_bg:R.drawable.notifier_unread_bg);
        }
    }
}
