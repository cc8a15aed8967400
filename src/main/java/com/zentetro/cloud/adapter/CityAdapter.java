/*
 * Backs a single-choice list of cities: each row shows a city name, and the row whose position
 * equals the stored selection gets a blue text colour and a visible check image. Callers change
 * the selection with setSelectedPos, which redraws the list. Rows are recycled through a
 * ViewHolder kept in each view's tag.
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
import com.zentetro.cloud.model.City;

import java.util.List;

public class CityAdapter extends ArrayAdapter<City> {

    private Context mContext;

    /**
     * Position of the highlighted row; -1 matches no position, so nothing is highlighted until
     * setSelectedPos is called.
     */
    private int mSelectPos = -1;

    public void setSelectedPos(int pos) {
        mSelectPos = pos;
        // Makes the list call getView again for visible rows, so the old row loses its highlight
        // and the new one gains it.
        notifyDataSetChanged();
    }

    public CityAdapter(Context context, List<City> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_region, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        City item = getItem(position);
        holder.setContent(item);
        // Colour and check image are set on every bind, not only for the selected row, because a
        // recycled view may still carry the highlight of the row it showed before.
        holder.tvName.setTextColor(mContext.getResources().getColorStateList(mSelectPos == position ? R.color.rich_electric_blue : R.color.dark_jungle_green));
        holder.imgSelect.setVisibility(mSelectPos == position ? View.VISIBLE : View.INVISIBLE);
        // The last row hides its divider: with 3 cities, position 2 gets GONE while positions 0
        // and 1 show it.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {

        private ImageView imgSelect;

        private TextView tvName;

        private View divider;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_select_type_tv_name);
            imgSelect = (ImageView) v.findViewById(R.id.item_select_type_img_select);
            divider = v.findViewById(R.id.item_select_type_divider);
        }

        public void setContent(City city) {
            tvName.setText(city.getName());
        }
    }
}
