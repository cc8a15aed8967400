/*
 * Lists provinces so one can be chosen, and marks the choice by list position rather than by
 * object. setSelectedPos stores the position and calls notifyDataSetChanged so the visible rows
 * are bound again. getView colors the name and shows the check image only on the row at that
 * position, and hides the divider on the last row.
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
import com.zentetro.cloud.model.Province;

import java.util.List;

/**
 * 选择省份
 */
public class ProvinceAdapter extends ArrayAdapter<Province> {
    private Context mContext;
    /**
     * An int field starts at 0, so the first province is marked until setSelectedPos is called;
     * being a position, the mark stays on that index if the list changes.
     */
    private int mSelectPos;

    public ProvinceAdapter(Context context, List<Province> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    public void setSelectedPos(int selectPos) {
        this.mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_region, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Province item = getItem(position);
        holder.setContent(item);
        // With mSelectPos 2, row 2 gets the blue name and a visible image, and every other row
        // gets the green name and an INVISIBLE image that still keeps its space.
        holder.tvName.setTextColor(mContext.getResources()
                .getColorStateList(mSelectPos == position ? R.color.rich_electric_blue : R.color.dark_jungle_green));
        holder.imgSelect.setVisibility(mSelectPos == position ? View.VISIBLE : View.INVISIBLE);
        // Reset on each bind so recycled rows show the correct divider state.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Looks up the item_select_type ids inside item_select_region, so that layout must define all
     * three.
     */
    private final class ViewHolder {
        TextView tvName;
        ImageView imgSelect;
        View divider;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_select_type_tv_name);
            imgSelect = (ImageView) v.findViewById(R.id.item_select_type_img_select);
            divider = v.findViewById(R.id.item_select_type_divider);
        }

        public void setContent(Province item) {
            tvName.setText(item.getName());
        }
    }
}
