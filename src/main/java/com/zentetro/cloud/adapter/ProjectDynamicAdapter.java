/*
 * Binds each Dynamic record to one row of a list. getView reuses a recycled row when it gets one;
 * otherwise it inflates the row layout and keeps its child views in a ViewHolder stored as the
 * row's tag. The holder copies the nickname, creation time and content into the row, and getView
 * hides the divider only on the last row.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Dynamic;

import java.util.List;

/**
 * 工程动态
 */
public class ProjectDynamicAdapter extends ArrayAdapter<Dynamic> {
    /**
     * Context used to get the LayoutInflater that builds new rows.
     */
    private Context mContext;

    public ProjectDynamicAdapter(Context context, List<Dynamic> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means the list has no recycled row to offer, so inflation and the
        // view lookups run only here, once per row object.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_dynamic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Dynamic item = getItem(position);
        holder.setContent(item);
        // Set on every call in both directions, because a recycled row that was last before could
        // otherwise keep its divider hidden; with 5 items only position 4 gets GONE.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private final class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        View divider;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_project_dynamic_tv_name);
            tvTime = (TextView) v.findViewById(R.id.item_project_dynamic_tv_time);
            tvContent = (TextView) v.findViewById(R.id.item_project_dynamic_tv_content);
            divider = v.findViewById(R.id.item_project_dynamic_divider);
        }

        public void setContent(Dynamic item) {
            tvName.setText(item.getNickname());
            tvTime.setText(item.getCreateTime());
            tvContent.setText(item.getContent());
        }
    }
}
