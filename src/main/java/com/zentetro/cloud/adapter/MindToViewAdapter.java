package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SelectType;

import java.util.List;

/**
 * The members reminded to view an SSP record (提醒查看), one round name badge each in a horizontal
 * list. The badge shows the last two characters of the name, as Chinese name badges do.
 */
public class MindToViewAdapter extends ArrayAdapter<SelectType> {
    private Context mContext;

    public MindToViewAdapter(Context context, List<SelectType> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mind_to_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_mind_to_view_tv_name);
        }

        public void setContent(SelectType item) {
            String name = item.getName() == null ? "" : item.getName();
            tvName.setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
        }
    }
}
