/*
 * Lists ReportItem names in item_select_type rows for picking one report, and declares
 * OnSelectReportListener as the callback for that choice. getView reuses rows through a ViewHolder
 * tag. On each bind it sets the name, hides the check mark and hides the divider under the last
 * row.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ReportItem;

import java.util.List;

/**
 * Reports offered by SelectReportDialog when a procedure has more than one, in the single-choice
 * row of the type picker. Nothing is pre-selected, so the check mark stays hidden.
 */
public class SelectReportAdapter extends ArrayAdapter<ReportItem> {
    private Context mContext;

    public SelectReportAdapter(Context context, List<ReportItem> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        // With two reports, only position 1 hides its divider; resetting the divider on every bind
        // keeps recycled rows correct.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;
        ImageView imgSelect;
        View divider;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_select_type_tv_name);
            imgSelect = (ImageView) v.findViewById(R.id.item_select_type_img_select);
            divider = v.findViewById(R.id.item_select_type_divider);
        }

        public void setContent(ReportItem item) {
            tvName.setText(item.getName());
            // INVISIBLE rather than GONE keeps the check mark's space in the layout, so the name
            // keeps the same position in every row.
            imgSelect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the report picked from the list.
     */
    public interface OnSelectReportListener {
        /**
         * Takes one item from this adapter's list. The adapter keeps no listener of its own, so
         * its owner must connect taps to this callback.
         */
        void onSelectReport(ReportItem reportItem);
    }
}
