/*
 * Shows ProcessCheckResult items as rows that expand and collapse when their name is tapped. The
 * open state lives in the expanded array, one flag per position, and not in the views, so a
 * recycled row is redrawn from its flag on each getView. The adapter itself is the click listener:
 * getView tags the name view with its position, onClick reads that tag and toggles the flag, and
 * notifyDataSetChanged makes the list rebind.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ProcessCheckResult;

import java.util.List;

public class ProcessCheckResultAdapter extends ArrayAdapter<ProcessCheckResult> implements View.OnClickListener {



    private Context mContext;
    /**
     * Sized to the list at construction and all false, so every row starts collapsed. It is
     * indexed by position.
     */
    private boolean[] expanded;

    public ProcessCheckResultAdapter(Context context, List<ProcessCheckResult> list) {
        super(context, 0, list);
        this.mContext = context;

        expanded = new boolean[list.size()];
    }

    private void setExpanded(int position) {
        expanded[position] = !expanded[position];
        // Without this refresh, the flipped flag would only show once the row was rebound for some
        // other reason.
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

        ProcessCheckResult result = getItem(position);
        holder.setContent(result);
        // The tag is rewritten on every bind because a recycled view may carry another position.
        holder.tvName.setTag(position);
        holder.tvName.setOnClickListener(this);


        // Example: tapping row 2 while it is collapsed flips expanded[2] to true, and the rebind
        // then shows llContent and swaps the end icon from ic_xiala to ic_shouqi.
        holder.llContent.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,expanded[position]?R.mipmap.ic_shouqi:R.mipmap.ic_xiala,0);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // The tag holds an Integer set in getView, which is unboxed here to the position.
        int position = (int) v.getTag();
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

        public void setContent(ProcessCheckResult result) {

            tvName.setText(result.getCheckName());
            tvCheckFrequency.setText(result.getCheckFrequency());
            tvAllowDeviation.setText(result.getAllowDeviation());
            tvUnit.setText(result.getUnit());
            tvResult.setText(result.getResult());
        }
    }
}
