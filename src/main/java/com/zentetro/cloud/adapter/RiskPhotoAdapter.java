/*
 * Feeds a risk record's VideoBitmap items into item_photo cells by passing each item's url to
 * PhotoAdapter.ViewHolder. That holder uses a video thumbnail for urls ending in mp4 and
 * ImageLoaderUtil for all other urls. The display options are built once per adapter and shared by
 * every cell.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.VideoBitmap;

import java.util.List;

/**
 * Media grid of one risk track record: its photos, then its videos, each wrapped in a VideoBitmap.
 * Cells are the attachment cells of PhotoAdapter; RiskDetailsAdapter handles the taps.
 */
public class RiskPhotoAdapter extends ArrayAdapter<VideoBitmap> {

    private Context mContext;
    private DisplayImageOptions options;

    public RiskPhotoAdapter(Context context, List<VideoBitmap> objects) {
        super(context, 0, objects);
        mContext = context;
        // These are the same settings as PhotoAdapter.buildOptions: one placeholder for loading,
        // an empty url and failure, plus memory and disk caching. RGB_565 uses two bytes per pixel
        // instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.question_default_bg)
                .showImageForEmptyUri(R.mipmap.question_default_bg)
                .showImageOnFail(R.mipmap.question_default_bg)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
            holder = new PhotoAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoAdapter.ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position).getUrl(), options);
        return convertView;
    }
}
