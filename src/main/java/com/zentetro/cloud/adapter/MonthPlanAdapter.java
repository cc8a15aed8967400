/*
 * Binds MonthPlan records to rows of item_month_plan and reuses recycled rows through a ViewHolder
 * kept as the row's tag. Each row shows the year and month, the planned value and the actual
 * value. getView shows a divider under every row except the last.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.MonthPlan;

import java.util.List;

public class MonthPlanAdapter extends ArrayAdapter<MonthPlan> {
    private Context mContext;

    public MonthPlanAdapter(Context context, List<MonthPlan> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_month_plan, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MonthPlan item = getItem(position);
        holder.setContent(item);
        // This is set on every call because rows are recycled. With 5 items, position 4 hides the
        // divider, and that same view reused at position 2 must show it again.
        holder.divider.setVisibility(position==getCount()-1?View.GONE:View.VISIBLE);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * 计划
         */
        TextView tvPlan;

        TextView tvActual;

        View divider;

        public ViewHolder(View convertView) {
            tvTime = (TextView) convertView.findViewById(R.id.item_month_plan_tv_time);
            tvPlan = (TextView) convertView.findViewById(R.id.item_month_plan_tv_plan);
            tvActual = (TextView) convertView.findViewById(R.id.item_month_plan_tv_actual);
            divider = convertView.findViewById(R.id.item_month_plan_divider);

        }

        public void setContent(MonthPlan item) {
            tvTime.setText(item.getYear()+"年"+item.getMonth()+"月");
            // Appending an empty string turns the value into a String, so the CharSequence
            // overload of setText is used whatever type the getter returns.
            tvPlan.setText(item.getPlan()+"");
            tvActual.setText(item.getActual()+"");
        }
    }
}
