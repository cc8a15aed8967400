/*
 * Fills rows for a list of records, each showing a project name, sub-project name, status,
 * creation time and procedure. getView reuses recycled rows through a ViewHolder held in the row's
 * tag, and setContent writes every field on each bind. The status text is coloured from its
 * numeric code; unknown codes fall back to the colour the row layout gave the status view.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Side;

import java.util.List;

public class SideAdapter extends ArrayAdapter<Side> {
    //上下文对象
    private Context mContext;

    public SideAdapter(Context context, List<Side> objects) {
        super(context, 0, objects);
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder is created only here, for a newly inflated row, so the colours it
            // captures are still the layout's own.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_side, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        Side side = getItem(position);
        viewHolder.setContent(side);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvProjectName;
        TextView tvStatus;
        TextView tvSubProjectName;
        TextView tvTime;
        TextView tvProcedure;
        /**
         * Text colours of the status view as inflated, read before any setTextColor call can
         * change them.
         */
        ColorStateList defaultStatusColors;

        public ViewHolder(View view) {
            tvProjectName = (TextView) view.findViewById(R.id.item_side_tv_project_name);
            tvStatus = (TextView) view.findViewById(R.id.item_side_tv_status);
            defaultStatusColors = tvStatus.getTextColors();
            tvSubProjectName = (TextView) view.findViewById(R.id.item_side_tv_subproject_name);
            tvTime = (TextView) view.findViewById(R.id.item_side_tv_time);
            tvProcedure = (TextView) view.findViewById(R.id.item_side_tv_procedure);
        }

        /**
         * Every field is written on each call, because the view may be a recycled row still
         * showing another record.
         */
        public void setContent(Side side) {
            tvProjectName.setText(side.getfName());
            tvStatus.setText(side.getStatusName());
            // Only status codes -1 and 1 to 4 set a colour. Any other code restores the view's
            // original text colour from the layout.
            switch (side.getStatus()) {
                case -1:
                    tvStatus.setTextColor(Color.parseColor("#f86ba5"));
                    break;
                case 1:
                    tvStatus.setTextColor(Color.parseColor("#EF8000"));
                    break;
                case 2:
                    tvStatus.setTextColor(Color.parseColor("#007AFF"));
                    break;
                case 3:
                    tvStatus.setTextColor(Color.parseColor("#61AF34"));
                    break;
                case 4:
                    tvStatus.setTextColor(Color.parseColor("#DA3F3C"));
                    break;
                default:
                    // Example: a row first bound with status 2 and then reused for status 0 gets
                    // the layout colour back instead of keeping the status 2 colour.
                    tvStatus.setTextColor(defaultStatusColors);
                    break;
            }
            tvSubProjectName.setText(side.getlName());
            tvTime.setText(side.getCreateTime());
            tvProcedure.setText(side.getProcedure());
        }
    }
}
