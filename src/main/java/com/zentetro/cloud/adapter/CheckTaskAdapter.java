/*
 * Lists CheckTask items with a status-coloured result line and, depending on status, a button to
 * view the result or the reason. The adapter itself is the click listener for both buttons in
 * every row. getView stores the row position in each button's tag, and onClick reads that tag and
 * dispatches by view id to the OnCheckActionListener set through setOnCheckActionListener. Clicks
 * made before a listener is set are dropped.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.CheckTask;

import java.util.List;

public class CheckTaskAdapter extends ArrayAdapter<CheckTask> implements View.OnClickListener {

    private Context mContext;
    private OnCheckActionListener listener;

    /**
     * Callbacks receive the list position of the tapped row rather than the task, and the caller
     * resolves it with getItem.
     */
    public interface OnCheckActionListener {
        void onCheckResult(int index);

        void onCheckReason(int index);
    }

    public CheckTaskAdapter(Context context, List<CheckTask> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CheckTask item = getItem(position);
        holder.setContent(item);
        // Tags are refreshed on every bind because a recycled button would otherwise report its
        // previous row's position.
        holder.btnResult.setTag(position);
        holder.btnResult.setOnClickListener(this);
        holder.btnReason.setTag(position);
        holder.btnReason.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer position stored in getView; only the two row buttons are given
        // this listener.
        int index = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_check_btn_result:
                if (listener != null) {
                    listener.onCheckResult(index);
                }
                break;
            case R.id.item_check_btn_reason:
                if (listener != null) {
                    listener.onCheckReason(index);
                }
                break;
        }
    }

    private final class ViewHolder {
        TextView tvName, tvResult, tvRange, tvStaff;
        View llAction;
        Button btnResult, btnReason;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_check_tv_name);
            tvResult = (TextView) v.findViewById(R.id.item_check_tv_result);
            tvRange = (TextView) v.findViewById(R.id.item_check_tv_range);
            tvStaff = (TextView) v.findViewById(R.id.item_check_tv_staff);
            llAction = v.findViewById(R.id.item_check_ll_action);
            btnResult = (Button) v.findViewById(R.id.item_check_btn_result);
            btnReason = (Button) v.findViewById(R.id.item_check_btn_reason);
        }

        public void setContent(CheckTask item) {
            tvName.setText(item.getTaskName());
            // The action area and both buttons are hidden first and shown again per status, so a
            // recycled row starts clean. Status 1 and any status not listed keep the action area
            // hidden.
            llAction.setVisibility(View.GONE);
            btnResult.setVisibility(View.GONE);
            btnReason.setVisibility(View.GONE);
            // Status 2 shows only the result button and status 3 only the reason button, each
            // inside the action area made visible.
            switch (item.getStatus()) {
                case 1:
                    tvResult.setTextColor(Color.parseColor("#E9B043"));
                    break;
                case 2:
                    tvResult.setTextColor(Color.parseColor("#007713"));
                    llAction.setVisibility(View.VISIBLE);
                    btnResult.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvResult.setTextColor(Color.parseColor("#982E2A"));
                    llAction.setVisibility(View.VISIBLE);
                    btnReason.setVisibility(View.VISIBLE);
                    break;
            }
            tvResult.setText(item.getStatusName());
            tvRange.setText(item.getTaskRange());
            tvStaff.setText(item.getCheckName());
        }
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing.
     */
    public void setOnCheckActionListener(OnCheckActionListener listener) {
        this.listener = listener;
    }
}
