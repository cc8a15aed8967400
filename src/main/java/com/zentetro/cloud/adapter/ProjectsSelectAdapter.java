/*
 * Lists the user's projects so one can be picked, and marks the project currently chosen.
 * setSelectedProject stores the choice and calls notifyDataSetChanged so the visible rows are
 * bound again. getView compares each row's project id with the stored one to pick the name color
 * and show or hide the check image. Until a project is set, no row is marked.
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
import com.zentetro.cloud.model.UserProject;

import java.util.List;

/**
 * 选择工程
 */
public class ProjectsSelectAdapter extends ArrayAdapter<UserProject> {
    private Context mContext;
    /**
     * Null until setSelectedProject is called; rows match it by id, so a different object with the
     * same id still counts as selected.
     */
    private UserProject selectedProject;

    public ProjectsSelectAdapter(Context context, List<UserProject> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    public void setSelectedProject(UserProject selectedProject) {
        this.selectedProject = selectedProject;
        // Makes the list call getView again for the visible rows, which reapplies the highlight.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_project, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserProject item = getItem(position);
        holder.setContent(item);
        // Color and check image are set in both branches on every bind, so a recycled row drops an
        // earlier highlight; with a selected id of 7, only the row whose project id is 7 turns
        // blue and shows the image.
        holder.tvName.setTextColor(mContext.getResources()
                .getColorStateList(selectedProject != null && (item.getId() == selectedProject.getId()) ? R.color.rich_electric_blue : R.color.dark_jungle_green));
        // INVISIBLE rather than GONE keeps the image's space, so the names stay aligned whether or
        // not a row is selected.
        holder.imgSelect.setVisibility(selectedProject != null && (item.getId() == selectedProject.getId()) ? View.VISIBLE : View.INVISIBLE);
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Caches the name text, check image and divider of one project row.
     */
    private final class ViewHolder {
        TextView tvName;
        ImageView imgSelect;
        View divider;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_select_project_tv_name);
            imgSelect = (ImageView) v.findViewById(R.id.item_select_project_img_select);
            divider = v.findViewById(R.id.item_select_project_divider);
        }

        public void setContent(UserProject project) {
            tvName.setText(project.getProjectName());
        }
    }
}
