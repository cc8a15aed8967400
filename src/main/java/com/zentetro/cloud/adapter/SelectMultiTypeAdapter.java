/*
 * Multiple-choice list whose checked state lives in a boolean array indexed by row position, not
 * in the SelectType items. setCheckedPos toggles one entry and setCheckedStatus replaces the whole
 * array; both refresh the list so getView redraws the tick icons. getCheckedStatus hands the same
 * array back to the caller.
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
import com.zentetro.cloud.model.SelectType;

import java.util.List;

/**
 * 多项选择
 */
public class SelectMultiTypeAdapter extends ArrayAdapter<SelectType>
{
    private Context mContext;
    /**
     * Sized from the list at construction. Every position getView receives must fall inside it, so
     * the list may grow only if setCheckedStatus supplies a long enough array.
     */
    private boolean[] mChecked;

    public SelectMultiTypeAdapter(Context context, List<SelectType> objects)
    {
        super(context, 0, objects);
        mContext = context;
        mChecked = new boolean[objects.size()];
    }

    /**
     * 点击选择或取消选择
     */
    public void setCheckedPos(int position) {
        // Each call flips the entry, so tapping a row twice leaves it unchecked.
        mChecked[position] = !mChecked[position];
        notifyDataSetChanged();
    }

    /**
     * 设置选择状态数组
     */
    public void setCheckedStatus(boolean[] checked) {
        // The array is stored as given, so later changes the caller makes to it appear after the
        // next refresh.
        mChecked = checked;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_multi_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        SelectType item = getItem(position);
        holder.setContent(item);
        // The tick image is chosen from the array on every bind, so recycled rows show the correct
        // state for their new position.
        holder.imgSelect.setImageResource(mChecked[position] ? R.mipmap.selected : R.mipmap.non_sel);
        return convertView;
    }

    public boolean[] getCheckedStatus()
    {
        // Returns the live array; writing to it changes what the adapter shows on its next redraw.
        return mChecked;
    }

    private final class ViewHolder
    {
        TextView tvName;
        ImageView imgSelect;
        View divider;

        public ViewHolder(View v)
        {
            tvName = (TextView) v.findViewById(R.id.item_select_multi_type_tv_name);
            imgSelect = (ImageView) v.findViewById(R.id.item_select_multi_type_img_select);
            divider = v.findViewById(R.id.item_select_multi_type_divider);
        }

        public void setContent(SelectType item)
        {
            tvName.setText(item.getName());
        }
    }
}
