/*
 * Single-choice project list that reuses the item_select_type row layout. setSelectedType stores a
 * Project and refreshes the list. getView then marks the row whose id matches with blue text and a
 * visible tick, and hides the divider on the last row. A null selection highlights nothing.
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
import com.zentetro.cloud.model.Project;

import java.util.List;

public class SelectProjectAdapter extends ArrayAdapter<Project>
{
    private Context mContext;
    /**
     * The chosen project. Rows are compared with it by id.
     */
    private Project selectProject;

    public SelectProjectAdapter(Context context, List<Project> objects)
    {
        super(context, 0, objects);
        mContext = context;
    }

    public void setSelectedType(Project project)
    {
        this.selectProject = project;
        // Refreshing redraws every visible row, so the previous highlight disappears.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Project item = getItem(position);
        holder.setContent(item);
        // The same id test sets the text color and the tick visibility, so a row is either fully
        // highlighted or not at all.
        holder.tvName.setTextColor(mContext.getResources().getColorStateList(selectProject != null && item.getId() == selectProject.getId() ? R.color.rich_electric_blue : R.color.dark_jungle_green));
        holder.imgSelect.setVisibility(selectProject != null && item.getId() == selectProject.getId() ? View.VISIBLE : View.INVISIBLE);
        // The last row has no divider, so a one-item list shows none.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder
    {
        TextView tvName;
        ImageView imgSelect;
        View divider;

        public ViewHolder(View v)
        {
            tvName = (TextView) v.findViewById(R.id.item_select_type_tv_name);
            imgSelect = (ImageView) v.findViewById(R.id.item_select_type_img_select);
            divider = v.findViewById(R.id.item_select_type_divider);
        }

        public void setContent(Project item)
        {
            // Only the project name is shown.
            tvName.setText(item.getProjectName());
        }
    }
}
