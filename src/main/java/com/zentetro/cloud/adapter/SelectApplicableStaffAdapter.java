/*
 * Single-choice list of applicable staff. setSelectedType stores the chosen entry and refreshes
 * the list. getView then gives rows whose id equals the selected entry's id blue text and a
 * visible tick, and all other rows dark text and a hidden tick. A null selection highlights no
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
import com.zentetro.cloud.model.ApplicableStaff;

import java.util.List;

public class SelectApplicableStaffAdapter extends ArrayAdapter<ApplicableStaff>
{
    private Context mContext;
    /**
     * The current choice. Rows are matched against it by id, not by object identity.
     */
    private ApplicableStaff selectType;

    public SelectApplicableStaffAdapter(Context context, List<ApplicableStaff> objects)
    {
        super(context, 0, objects);
        mContext = context;
    }

    public void setSelectedType(ApplicableStaff type)
    {
        this.selectType = type;
        // Refreshing makes every visible row re-evaluate its highlight, so the old choice is
        // cleared.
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

        ApplicableStaff item = getItem(position);
        holder.setContent(item);
        // The same id test drives both the text color and the tick below, so the two stay
        // consistent.
        holder.tvName.setTextColor(mContext.getResources().getColorStateList(selectType != null && item.getId() == selectType.getId() ? R.color.rich_electric_blue : R.color.dark_jungle_green));
        // INVISIBLE keeps the tick's space, so the row layout does not shift between selected and
        // unselected rows.
        holder.imgSelect.setVisibility(selectType != null && item.getId() == selectType.getId() ? View.VISIBLE : View.INVISIBLE);
        // Only the last row hides its divider: with 4 items, position 3 has none.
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

        public void setContent(ApplicableStaff item)
        {
            // The name is followed by the item name in full-width parentheses, so A and B give
            // "A（B）".
            tvName.setText(item.getName()+"（"+item.getItemName()+"）");
        }
    }
}
