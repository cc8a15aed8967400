/*
 * Lists the entries of a fastjson JSONArray as icon-and-name rows. getCount and getItem read the
 * array directly, so the list has the array's size and order. getView hands the JSONObject at a
 * position to a ViewHolder, which loads its "img" url through ImageLoaderUtil with the shared
 * options and sets its "name" as text. Rows are recycled through the view's tag, so each row's
 * views are looked up once.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.common.util.ImageLoaderUtil;

/**
 * Entries of the owner's "wisdom" menu, read raw from the wisdomIndex reply: icon url "img" and
 * "name". The screen routes taps by the name.
 */
public class WisdomAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray mArray;
    /**
     * Built once in the constructor and shared by every row, so all icons use the same placeholder
     * and cache settings. RGB_565 uses two bytes per pixel instead of four, at the cost of
     * transparency.
     */
    private DisplayImageOptions options;

    public WisdomAdapter(Context context, JSONArray array) {
        mContext = context;
        mArray = array;
        // The default icon shows while loading, for a missing url and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_icon)
                .showImageForEmptyUri(R.mipmap.ic_default_icon)
                .showImageOnFail(R.mipmap.ic_default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mArray.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the array's order and shift if entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root layout params of item_wisdom are not applied, and the
            // list gives the row default ones.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wisdom, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        return convertView;
    }

    private final class ViewHolder {
        ImageView imgIcon;
        TextView tvName;

        public ViewHolder(View v) {
            imgIcon = (ImageView) v.findViewById(R.id.item_wisdom_img_icon);
            tvName = (TextView) v.findViewById(R.id.item_wisdom_tv_name);
        }

        public void setContent(JSONObject item) {
            ImageLoaderUtil.display(item.getString("img"), imgIcon, options);
            tvName.setText(item.getString("name"));
        }
    }
}
