/*
 * Shows a list of type names with one chosen type highlighted: setSelectedType stores the choice
 * and redraws, and getView matches each row by id to colour the name and show the tick. It also
 * holds a scrolling flag. startMove sets the flag and redraws so each name's marquee runs once,
 * while setSelectedType clears it, so choosing a type stops the scrolling on the next redraw.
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

public class SelectTypeAdapter extends ArrayAdapter<SelectType> {
    //上下文对象
    private Context mContext;
    //记录当前选择的类型
    private SelectType selectType;

    /**
     * Boxed flag, set false by the constructor and by setSelectedType, and true only by startMove.
     * getView reads it to set the marquee repeat count.
     */
    private Boolean isMove;

    public SelectTypeAdapter(Context context, List<SelectType> objects) {
        super(context, 0, objects);
        this.mContext = context;
        isMove = false;
    }

    //设置当前选择的类型
    public void setSelectedType(SelectType selectType) {
        this.selectType = selectType;
        isMove = false;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_type, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // This local hides the field of the same name, so the two lines below reach the field as
        // this.selectType.
        SelectType selectType = getItem(position);
        viewHolder.setContent(selectType);
        // Both colour and tick are reset on every call, since a recycled row may carry another
        // type's highlight.
        viewHolder.tvName.setTextColor(mContext.getResources().getColorStateList((this.selectType != null && selectType.getId() == this.selectType.getId()) ? R.color.rich_electric_blue : R.color.dark_jungle_green));
        viewHolder.imgSelect.setVisibility((this.selectType != null && selectType.getId() == this.selectType.getId()) ? View.VISIBLE : View.INVISIBLE);
        viewHolder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        // 1 when startMove was the last of the two setters called, otherwise 0.
        viewHolder.tvName.setMarqueeRepeatLimit(isMove?1:0);
        return convertView;
    }

    public void startMove() {
        isMove = true;
        notifyDataSetChanged();
    }

    private final class ViewHolder {
        TextView tvName;
        ImageView imgSelect;
        View divider;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.item_select_type_tv_name);
            // A TextView only scrolls its marquee while it is selected or focused, so the name is
            // marked selected once, when the row is created.
            tvName.setSelected(true);
            imgSelect = (ImageView) view.findViewById(R.id.item_select_type_img_select);
            divider = view.findViewById(R.id.item_select_type_divider);
        }

        public void setContent(SelectType selectType) {
            tvName.setText(selectType.getName());
        }
    }
}
