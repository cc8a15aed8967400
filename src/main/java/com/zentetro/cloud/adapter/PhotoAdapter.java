package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.record.Util;
import com.zentetro.common.util.ImageLoaderUtil;

import java.util.List;

/**
 * Read-only grid of uploaded photos and videos given by url, in the attachment cell. A url ending
 * in mp4 gets a video thumbnail and the play marker; taps are left to the grid's item listener.
 */
public class PhotoAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private DisplayImageOptions options;

    public PhotoAdapter(Context context, String[] objects) {
        super(context, 0, objects);
        mContext = context;
        options = buildOptions();
    }

    /**
     * For SSPPhotoAdapter, whose screen keeps the urls in a list.
     */
    protected PhotoAdapter(Context context, List<String> objects) {
        super(context, 0, objects);
        mContext = context;
        options = buildOptions();
    }

    private static DisplayImageOptions buildOptions() {
        // The placeholder shows while loading, for an empty url and on failure.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.question_default_bg)
                .showImageForEmptyUri(R.mipmap.question_default_bg)
                .showImageOnFail(R.mipmap.question_default_bg)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position), options);
        return convertView;
    }

    /**
     * Cell holder shared with RiskPhotoAdapter, which shows the same item_photo cell.
     */
    static final class ViewHolder {
        ImageView imgPhoto;
        ImageView imgVideo;

        ViewHolder(View v) {
            imgPhoto = (ImageView) v.findViewById(R.id.item_photo_img_photo);
            imgVideo = (ImageView) v.findViewById(R.id.item_photo_img_video);
        }

        void setContent(String url, DisplayImageOptions options) {
            boolean isVideo = url != null && url.endsWith("mp4");
            if (isVideo) {
                Util.fetchVideoThumbnail(imgPhoto, url);
            } else {
                ImageLoaderUtil.display(url, imgPhoto, options);
            }
            // Set on every bind, so a cell recycled from a video does not keep the marker.
            imgVideo.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        }
    }
}
