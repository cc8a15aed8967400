/*
 * Renders a list of ApprovalProgress entries as a vertical timeline, one row per entry. getView
 * reuses a recycled row when the ListView supplies one; otherwise it inflates
 * item_approval_progress and stores a ViewHolder in the row's tag. It then fills the texts and
 * sets the connectors and dot from the row's position. The position-based styling is reapplied on
 * every bind because a recycled row still carries the previous row's state.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ApprovalProgress;

import java.util.List;

public class ApprovalProgressAdapter extends ArrayAdapter<ApprovalProgress> {

    private Context mContext;

    public ApprovalProgressAdapter(Context context, List<ApprovalProgress> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params of the XML root are not resolved
            // against the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_progress, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApprovalProgress item = getItem(position);
        holder.setContent(item);

        // Position 0 hides the upward connector and position getCount() - 1 hides the downward
        // one, so a one-entry list shows a lone dot. Only the first row gets the highlighted dot
        // drawable.
        holder.topDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.bottomDivider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.dot.setBackgroundResource(position == 0 ? R.drawable.approval_progress_blue_dot : R.drawable.dynamics_gray_dot);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvRole, tvContent, tvTime, tvOpinion;
        View topDivider, bottomDivider, dot;

        public ViewHolder(View v) {
            tvRole = (TextView) v.findViewById(R.id.item_approval_progress_tv_role);
            topDivider = v.findViewById(R.id.item_approval_progress_vertical_divider_top);
            bottomDivider = v.findViewById(R.id.item_approval_progress_vertical_divider_bottom);
            dot = v.findViewById(R.id.item_approval_progress_tv_dot);
            tvContent = (TextView) v.findViewById(R.id.item_approval_progress_tv_content);
            tvTime = (TextView) v.findViewById(R.id.item_approval_progress_tv_time);
            tvOpinion = (TextView) v.findViewById(R.id.item_approval_progress_tv_opinion);
        }

        public void setContent(ApprovalProgress item) {
            tvRole.setText(item.getRole());
            // The background is chosen by comparing the role with a fixed literal. Because equals
            // is called on the literal, a null role falls to the other drawable without throwing.
            tvRole.setBackgroundResource("我".equals(item.getRole()) ? R.drawable.dia_me : R.drawable.dia_renshi);
            tvContent.setText(item.getName());
            tvTime.setText(item.getTime());
            tvOpinion.setText(item.getOpinion());
            // A null or empty opinion uses GONE, so the view takes no space.
            tvOpinion.setVisibility(TextUtils.isEmpty(item.getOpinion()) ? View.GONE : View.VISIBLE);
        }
    }
}
