/*
 * Lists materials as rows with a rounded picture, a title and a creation time, separated by
 * dividers that are hidden under the last row. Pictures load through ImageLoaderUtil with options
 * built once in the constructor, using question_default_bg as the placeholder. Rows are recycled
 * through a ViewHolder stored in the view tag, and getView sets the divider after the content on
 * every bind.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Material;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import java.util.List;

public class MaterialAdapter extends ArrayAdapter<Material> {

    /**
     * Built once per adapter, so each bind only starts a load with the same settings.
     */
    private DisplayImageOptions options;

    private Context mContext;

    public MaterialAdapter(Context context, List<Material> objects) {
        super(context, 0, objects);
        mContext = context;

        options = new DisplayImageOptions.Builder()
                // 在ImageView加载过程中显示图片
                .showImageOnLoading(R.mipmap.question_default_bg)
                        // image连接地址为空时
                .showImageForEmptyUri(R.mipmap.question_default_bg)
                        // image加载失败
                .showImageOnFail(R.mipmap.question_default_bg)
                        // 开启内存缓存
                .cacheInMemory(true)
                        // 开启硬盘缓存(下载)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_material, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Material item = getItem(position);
        holder.setContent(item);
        // Recomputed for every row because a recycled view may come from the former last row: with
        // 5 materials only position 4 hides its divider, and GONE also frees the divider's space.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {

        private SelectableRoundedImageView imgPic;

        private TextView tvTitle;

        private TextView tvTime;

        private View divider;

        public ViewHolder(View v) {
            imgPic = (SelectableRoundedImageView) v.findViewById(R.id.item_material_img_pic);
            tvTitle = (TextView) v.findViewById(R.id.item_material_tv_title);
            tvTime = (TextView) v.findViewById(R.id.item_material_tv_time);
            divider = v.findViewById(R.id.item_material_divider);
        }

        public void setContent(Material item) {
            // Hands the image URL and the shared options to ImageLoaderUtil; the placeholder shows
            // until the picture arrives or if it fails.
            ImageLoaderUtil.display(item.getImage(), imgPic, options);
            tvTitle.setText(item.getTitle());
            tvTime.setText(item.getCreateTime());
        }
    }
}
