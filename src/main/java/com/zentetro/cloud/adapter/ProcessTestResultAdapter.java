/*
 * Shows TestChild items as rows that expand and collapse when their name is tapped, reusing the
 * item_process_check_result layout and its ids. Which rows are open is kept in the expanded array
 * by position, so a recycled view is redrawn from that array on every getView. getView tags the
 * name view with its position. onClick turns that tag back into a position, toggles its flag and
 * calls notifyDataSetChanged so the list rebinds.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.TestChild;

import java.util.List;

public class ProcessTestResultAdapter extends ArrayAdapter<TestChild> implements View.OnClickListener {


    private Context mContext;
    /**
     * One flag per item in the list given to the constructor, all false at first, so every row
     * starts collapsed.
     */
    private boolean[] expanded;

    public ProcessTestResultAdapter(Context context, List<TestChild> list) {
        super(context, 0, list);
        this.mContext = context;

        expanded = new boolean[list.size()];
    }

    private void setExpanded(int position) {
        expanded[position] = !expanded[position];
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_check_result, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TestChild result = getItem(position);
        holder.setContent(result);
        // Rewritten on each bind, since a recycled view may still carry the position it showed
        // before.
        holder.tvName.setTag(position);
        holder.tvName.setOnClickListener(this);

        // Example: a tap on row 0 while it is collapsed sets expanded[0] to true. After the rebind
        // its content is VISIBLE and the end drawable is ic_shouqi. A second tap reverses both.
        holder.llContent.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, expanded[position] ? R.mipmap.ic_shouqi : R.mipmap.ic_xiala, 0);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Only the name view's id toggles a row. The switch ignores any other id.
        switch (v.getId()) {
            case R.id.item_process_check_result_tv_name:
                setExpanded(position);
                break;
        }
    }

    private final class ViewHolder {

        TextView tvName;
        View llContent;
        TextView tvCheckFrequency;
        TextView tvAllowDeviation;
        TextView tvUnit;
        TextView tvResult;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.item_process_check_result_tv_name);
            llContent = view.findViewById(R.id.item_process_check_result_ll_content);
            tvCheckFrequency = (TextView) view.findViewById(R.id.item_process_check_result_tv_check_frequency);
            tvAllowDeviation = (TextView) view.findViewById(R.id.item_process_check_result_tv_allow_deviation);
            tvUnit = (TextView) view.findViewById(R.id.item_process_check_result_tv_unit);
            tvResult = (TextView) view.findViewById(R.id.item_process_check_result_tv_result);
        }

        public void setContent(TestChild result) {

            tvName.setText(result.getCheck_name());
            tvCheckFrequency.setText(result.getCheck_frequency());
            tvAllowDeviation.setText(result.getAllow_deviation());
            tvUnit.setText(result.getUnit());
            tvResult.setText(result.getResult());
        }
    }
}
