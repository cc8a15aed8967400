/*
 * Shows an array of Attachment items as photo tiles and treats an item whose path ends in "mp4" as
 * a video. getView recycles rows through a ViewHolder tag. setContent picks the loader per item:
 * Util.fetchVideoThumbnail for a video, or ImageLoaderUtil for an image using the
 * DisplayImageOptions built once in the constructor.
 */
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
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.record.Util;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.photoview.PhotoView;

public class AttachmentAdapter extends ArrayAdapter<Attachment> {

    private Context mContext;
    private DisplayImageOptions options;

    public AttachmentAdapter(Context context, Attachment[] objects) {
        super(context, 0, objects);
        mContext = context;
        // Every row shares one options instance. The same placeholder shows while loading, for an
        // empty URI and on failure. Results are cached in memory and on disk, and RGB_565 stores
        // two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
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

        Attachment item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        PhotoView imgPhoto;
        ImageView imgVideo;

        public ViewHolder(View v) {
            imgPhoto = (PhotoView) v.findViewById(R.id.item_photo_img_photo);
            imgVideo = (ImageView) v.findViewById(R.id.item_photo_img_video);
        }

        public void setContent(Attachment item) {
            // The suffix test is case-sensitive, so "clip.MP4" goes to the image loader. endsWith
            // on a null path throws, so getImg must return a value.
            if (item.getImg().endsWith("mp4")){
                Util.fetchVideoThumbnail(imgPhoto, item.getImg());
            }else{
                ImageLoaderUtil.display(item.getImg(), imgPhoto, options);
            }
            // The video overlay follows the same suffix test. It is set back to GONE for images,
            // so a recycled video row does not keep it.
            imgVideo.setVisibility(item.getImg().endsWith("mp4") ? View.VISIBLE : View.GONE);
        }
    }
}
