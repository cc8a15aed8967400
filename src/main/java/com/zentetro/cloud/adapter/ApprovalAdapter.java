/*
 * Shows Approval items as read-only rows with the name as title, the company name, the status and
 * the creation time. getView reuses a ViewHolder stored in the row tag, and the adapter has no
 * click handling.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Approval;

import java.util.List;

public class ApprovalAdapter extends ArrayAdapter<Approval> {

    private Context mContext;

    /**
     * Resource id 0 is passed because getView always inflates its own row layout.
     */
    public ApprovalAdapter(Context context, List<Approval> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated only when none is offered for reuse. Its holder is stored in
        // the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval, null);
            holder      = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder      = (ViewHolder) convertView.getTag();
        }

        Approval item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvTitle;
        TextView tvCompany;
        TextView tvTime;
        TextView tvStatus;

        public ViewHolder(View v) {
            tvTitle   = (TextView) v.findViewById(R.id.item_approval_tv_title);
            tvCompany = (TextView) v.findViewById(R.id.item_approval_tv_company);
            tvTime    = (TextView) v.findViewById(R.id.item_approval_tv_time);
            tvStatus  = (TextView) v.findViewById(R.id.item_approval_tv_status);
        }

        /**
         * All four text views are set on every bind, so a recycled row never keeps text from an
         * earlier item.
         */
        public void setContent(Approval item) {
            tvTitle.setText(item.getName());
            tvCompany.setText(item.getCompanyName());
            tvStatus.setText(item.getStatus());
            tvTime.setText(item.getCreateTime());
        }
    }
}
