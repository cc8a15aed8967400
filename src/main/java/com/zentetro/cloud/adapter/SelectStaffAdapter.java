/*
 * Builds list rows of staff nicknames in which one chosen staff member is highlighted. The caller
 * passes the chosen entry to setSelectedType, which stores it and asks the list to redraw. getView
 * then compares each row's id with the stored one to pick the text colour and show the tick image,
 * and hides the divider under the last row. Until a selection is set, no row is highlighted.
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
import com.zentetro.cloud.model.Staff;

import java.util.List;

public class SelectStaffAdapter extends ArrayAdapter<Staff> {
    //上下文对象
    private Context mContext;

    //记录当前选择的类型
    private Staff selectStaff;

    public SelectStaffAdapter(Context context, List<Staff> objects) {
        super(context, 0, objects);
        this.mContext = context;

    }

    //设置当前选择的类型
    public void setSelectedType(Staff selectStaff) {
        this.selectStaff = selectStaff;
        // Without this, the rows already on screen would keep their old highlight until the list
        // redraws for some other reason.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list has none to recycle. The holder is stored as the
        // tag so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_type, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        Staff staff = getItem(position);
        viewHolder.setContent(staff);
        // Colour and tick are set on every call, both ways, because a recycled row may still show
        // the previous row's highlight.
        viewHolder.tvName.setTextColor(mContext.getResources().getColorStateList((selectStaff != null && staff.getId() == selectStaff.getId()) ? R.color.rich_electric_blue : R.color.dark_jungle_green));
        viewHolder.imgSelect.setVisibility((selectStaff != null && staff.getId() == selectStaff.getId()) ? View.VISIBLE : View.INVISIBLE);
        // Example: with 5 staff, position 4 hides its divider and positions 0 to 3 show it.
        viewHolder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;
        ImageView imgSelect;
        View divider;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.item_select_type_tv_name);
            imgSelect = (ImageView) view.findViewById(R.id.item_select_type_img_select);
            divider = view.findViewById(R.id.item_select_type_divider);
        }

        public void setContent(Staff staff) {
            tvName.setText(staff.getNickName());
        }
    }
}
