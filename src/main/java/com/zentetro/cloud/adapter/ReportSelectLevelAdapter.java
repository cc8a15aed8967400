package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ReportLevel;

import java.util.List;

/**
 * The trail of report levels chosen so far, from the project down, in a horizontal list. Every
 * entry but the last is followed by "›" and can be tapped to go back to it; the last, the level
 * shown now, is highlighted.
 */
public class ReportSelectLevelAdapter extends ArrayAdapter<ReportLevel> {
    private Context mContext;

    public ReportSelectLevelAdapter(Context context, List<ReportLevel> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_select_level, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean isLast = position == getCount() - 1;
        holder.tvName.setText(getItem(position).getName());
        holder.tvName.setTextColor(Color.parseColor(isLast ? "#40a0fc" : "#333333"));
        holder.tvArrow.setVisibility(isLast ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;
        TextView tvArrow;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_report_select_level_tv_name);
            tvArrow = (TextView) v.findViewById(R.id.item_report_select_level_tv_arrow);
        }
    }
}
