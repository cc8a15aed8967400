/*
 * Binds ProjectBrief items to item_project_brief rows showing the title, status, type and briefing
 * time. The ViewHolder, cached in each row's tag, also remembers the status view's colors as first
 * inflated. Binding can then put those colors back on a recycled row whose last item set a custom
 * color.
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
import com.zentetro.cloud.model.ProjectBrief;

import java.util.List;

public class ProjectBriefAdapter extends ArrayAdapter<ProjectBrief> {

    private Context mContext;

    public ProjectBriefAdapter(Context context, List<ProjectBrief> list) {
        super(context, 0, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_brief, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem reads the list passed to the constructor, and setContent then rewrites every
        // view of the row.
        ProjectBrief projectBrief = getItem(position);
        holder.setContent(projectBrief);

        return convertView;
    }

    /**
     * Keeps the row's four TextViews, plus the saved default status colors, for the life of the
     * row view.
     */
    private final class ViewHolder {

        TextView tvTitle;
        TextView tvStatus;
        TextView tvType;
        TextView tvTime;
        ColorStateList defaultStatusColors;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.item_project_brief_tv_title);
            tvStatus = (TextView) view.findViewById(R.id.item_project_brief_tv_status);
            tvType = (TextView) view.findViewById(R.id.item_project_brief_tv_type);
            tvTime = (TextView) view.findViewById(R.id.item_project_brief_tv_time);
            // Read before any setTextColor call, so this captures the colors defined by the
            // layout. The default case restores them.
            defaultStatusColors = tvStatus.getTextColors();
        }

        public void setContent(ProjectBrief projectBrief) {

            tvTitle.setText(projectBrief.getName());
            // The color follows getStatus while the text comes from getStatusName. Only 1, 2 and 3
            // set a color. Other values use the layout's color.
            switch (projectBrief.getStatus()) {
                case 1:
                    tvStatus.setTextColor(Color.parseColor("#F7A92C"));
                    break;
                case 2:
                    tvStatus.setTextColor(Color.parseColor("#969696"));
                    break;
                case 3:
                    tvStatus.setTextColor(Color.parseColor("#FF4081"));
                    break;
                default:
                    // Without this restore, a recycled row that last showed status 1 would keep
                    // #F7A92C for an item with status 0.
                    tvStatus.setTextColor(defaultStatusColors);
                    break;
            }
            tvStatus.setText(projectBrief.getStatusName());
            tvType.setText(projectBrief.getType());
            tvTime.setText(projectBrief.getBriefingTime());
        }
    }
}
