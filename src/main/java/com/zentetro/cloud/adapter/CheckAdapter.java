/*
 * Lists Check records in item_inspection rows, showing each record's name, type, creator and time.
 * getView inflates a row only when no recycled view is supplied. It keeps the four TextView
 * lookups in a ViewHolder stored as the row's tag, so rebinding a recycled row costs only four
 * setText calls.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Check;

import java.util.List;

public class CheckAdapter extends ArrayAdapter<Check> {

    private Context mContext;

    public CheckAdapter(Context context, List<Check> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_inspection, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag was attached when this row was first inflated in the branch above.
            holder = (ViewHolder) convertView.getTag();
        }

        Check item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName, tvType, tvInitiator, tvTime;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_inspection_tv_name);
            tvType = (TextView) v.findViewById(R.id.item_inspection_tv_type);
            tvInitiator = (TextView) v.findViewById(R.id.item_inspection_tv_initiator);
            tvTime = (TextView) v.findViewById(R.id.item_inspection_tv_time);
        }

        /**
         * All four fields are overwritten on each bind, so nothing from the previous item survives
         * reuse.
         */
        public void setContent(Check item) {
            tvName.setText(item.getCheckName());
            tvType.setText(item.getCheckType());
            tvInitiator.setText(item.getCreateName());
            tvTime.setText(item.getCheckTime());
        }
    }
}
