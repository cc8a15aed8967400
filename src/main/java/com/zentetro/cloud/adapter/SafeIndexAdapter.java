/*
 * Lists safety index entries as rows with an icon, a name and a count. A single set of image
 * display options, built in the constructor, is shared by every row's icon load through
 * ImageLoaderUtil.display. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SafeIndex;
import com.zentetro.common.util.ImageLoaderUtil;

import java.util.List;

public class SafeIndexAdapter extends ArrayAdapter<SafeIndex>
{
    private Context mContext;
    private DisplayImageOptions options;

    public SafeIndexAdapter(Context context, List<SafeIndex> objects)
    {
        super(context, 0, objects);
        mContext = context;
        // The options are built once per adapter. The default icon shows while loading, for an
        // empty URI and on failure, so a recycled row never keeps the previous icon. Images are
        // cached in memory and on disk. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4
        // and has no alpha.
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Rows are inflated only when none is recycled; otherwise the cached holder is reused.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_safe_index, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        SafeIndex item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder
    {
        ImageView imgIcon;
        TextView tvName;
        TextView tvNum;

        public ViewHolder(View v)
        {
            imgIcon = (ImageView) v.findViewById(R.id.item_safe_index_img_icon);
            tvName = (TextView) v.findViewById(R.id.item_safe_index_tv_name);
            tvNum = (TextView) v.findViewById(R.id.item_safe_index_tv_num);
        }

        public void setContent(SafeIndex item)
        {
            // The icon loads through ImageLoaderUtil using the shared options built in the
            // constructor.
            ImageLoaderUtil.display(item.getImg(), imgIcon, options);
            tvName.setText(item.getName());
            // Concatenating turns the count into a String, so the CharSequence overload of setText
            // is used whatever type the count has.
            tvNum.setText(item.getNum()+"");
        }
    }
}
