/*
 * Binds Project items to item_project rows: a RoundProgressBar for the percent, plus the name,
 * total investment, start-end cycle, area and manager. Each row view keeps its ViewHolder in its
 * tag. Every bind overwrites all six views, so nothing from a recycled row remains.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Project;
import com.zentetro.cloud.view.RoundProgressBar;

import java.util.List;

public class ProjectAdapter extends ArrayAdapter<Project> {

    private Context mContext;

    public ProjectAdapter(Context context, List<Project> list) {
        super(context, 0, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Project project = getItem(position);
        holder.setContent(project);

        return convertView;
    }

    /**
     * Holds the row's progress bar and five TextViews, looked up once when the row is inflated.
     */
    private final class ViewHolder {

        RoundProgressBar rbProgress;
        TextView tvProjectName;
        TextView tvTotalInvest;
        TextView tvCycle;
        TextView tvArea;
        TextView tvProjectManager;

        public ViewHolder(View view) {
            rbProgress = (RoundProgressBar) view.findViewById(R.id.item_project_pb_progress);
            tvProjectName = (TextView) view.findViewById(R.id.item_project_tv_project_name);
            tvTotalInvest = (TextView) view.findViewById(R.id.item_project_tv_total_invest);
            tvCycle = (TextView) view.findViewById(R.id.item_project_tv_cycle);
            tvArea = (TextView) view.findViewById(R.id.item_project_tv_area);
            tvProjectManager = (TextView) view.findViewById(R.id.item_project_tv_project_manager);
        }

        public void setContent(Project project) {

            // If getPercent returns a fractional type, the cast to int truncates toward zero, so
            // 67.9 becomes 67.
            rbProgress.setProgress((int)project.getPercent());
            tvProjectName.setText(project.getProjectName());
            tvTotalInvest.setText(project.getTotalInvest());
            // Start and end are joined by " - ", so values A and B show as "A - B". A null end
            // shows as the text null, because string concatenation converts it.
            tvCycle.setText(project.getStartTime()+" - "+project.getEndTime());
            tvArea.setText(project.getArea());
            tvProjectManager.setText(project.getProjectManager());
        }
    }
}
