package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.R;

/**
 * Quantity rows of a procedure for the confirming user: name, code, an editable inspection_num and
 * the unit. Rows are the raw procedure_num objects; the typed number is written back into the
 * object under "inspection_num", which the screen checks and submits.
 */
public class ProcessCheckAdapter2 extends BaseAdapter {
    private Context mContext;
    private JSONArray mArray;

    public ProcessCheckAdapter2(Context context, JSONArray array) {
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_check_2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // One watcher per row view. It writes into whichever object the row shows now, found
            // through the tag, so a recycled row never writes into the item it showed before.
            holder.etNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    JSONObject item = (JSONObject) holder.etNum.getTag();
                    if (item != null) {
                        item.put("inspection_num", s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject item = getItem(position);
        // The tag is cleared first so that showing this row's value does not write it into the
        // previous item, then set to this row's item.
        holder.etNum.setTag(null);
        holder.setContent(item);
        holder.etNum.setTag(item);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;
        TextView tvCode;
        EditText etNum;
        TextView tvUnit;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_process_check_2_tv_name);
            tvCode = (TextView) v.findViewById(R.id.item_process_check_2_tv_code);
            etNum = (EditText) v.findViewById(R.id.item_process_check_2_et_num);
            tvUnit = (TextView) v.findViewById(R.id.item_process_check_2_tv_unit);
        }

        public void setContent(JSONObject item) {
            tvName.setText(item.getString("name"));
            tvCode.setText(item.getString("code"));
            String num = item.getString("inspection_num");
            etNum.setText(num == null ? "" : num);
            tvUnit.setText(item.getString("unit"));
        }
    }
}
