package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.R;

/**
 * Quantity rows of an advance measurement (提前计量). Each row is a raw JSON object of the
 * procedure's quantities, with the same keys as procedure_num: name, code, inspection_num, unit.
 * The adapter reads the array the screen holds, so appending to it and notifying is enough.
 */
public class DaysCheckAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray mArray;

    public DaysCheckAdapter(Context context, JSONArray array) {
        mContext = context;
        mArray = array;
    }

    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mArray.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_days_check, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        // The last row has no divider under it.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;
        TextView tvCode;
        TextView tvNum;
        View divider;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_days_check_tv_name);
            tvCode = (TextView) v.findViewById(R.id.item_days_check_tv_code);
            tvNum = (TextView) v.findViewById(R.id.item_days_check_tv_num);
            divider = v.findViewById(R.id.item_days_check_divider);
        }

        public void setContent(JSONObject item) {
            tvName.setText(item.getString("name"));
            tvCode.setText(item.getString("code"));
            // A missing unit leaves only the number.
            String unit = item.getString("unit");
            String num = item.getString("inspection_num");
            tvNum.setText((num == null ? "" : num) + (unit == null ? "" : "(" + unit + ")"));
        }
    }
}
