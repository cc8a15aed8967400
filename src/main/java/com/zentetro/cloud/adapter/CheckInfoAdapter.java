/*
 * Shows CheckInfo entries as a description plus a photo, and opens a full-screen browser over
 * every entry's image when a photo is tapped. getView binds the text and loads the image with
 * options built once in the constructor. It then attaches a click handler that captures the row
 * position. getUrl puts every image URL of the list into a JSON array and passes it, with the
 * tapped position, in a Bundle to AttaBrowserActivity, which can start at the tapped image and
 * page through the rest.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AttaBrowserActivity;
import com.zentetro.cloud.model.CheckInfo;
import com.zentetro.common.activity.BaseActivity;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;

import java.util.List;

public class CheckInfoAdapter extends ArrayAdapter<CheckInfo> {

    private Context mContext;
    private DisplayImageOptions options;
    private OnCheckInfoPhotoClickListener listener;
    private List<CheckInfo> list;

    public interface OnCheckInfoPhotoClickListener {
        void onCheckInfoPhotoClick(String url, Info info);
    }

    public CheckInfoAdapter(Context context, List<CheckInfo> objects) {
        super(context, 0, objects);
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.question_default_bg)
                .showImageForEmptyUri(R.mipmap.question_default_bg)
                .showImageOnFail(R.mipmap.question_default_bg)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Keeps the caller's list so getUrl can collect the images of all rows, not just the
        // tapped one.
        this.list = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CheckInfo item = getItem(position);
        holder.setContent(item);
        // A new listener is set on every bind because it captures this call's position. An old
        // listener on a recycled row would open the browser at the previous row's index.
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUrl(position, list);
            }
        });

        return convertView;
    }

    /**
     * The array keeps list order, so "position" indexes into "data". Tapping row 1 of a three-item
     * list sends a three-element array and position 1.
     */
    private void getUrl(int position, List<CheckInfo> mAttachmentArray) {
        JSONArray array = new JSONArray();
        for (CheckInfo model : mAttachmentArray) {
            array.add(model.getImage());
        }
        // The context is cast to BaseActivity to switch activities, so this adapter must be
        // created with such an activity, or the tap throws ClassCastException.
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        ((BaseActivity) mContext).switchActivity(AttaBrowserActivity.class, bundle);
    }

    private final class ViewHolder {
        TextView tvDesc;
        PhotoView imgPhoto;

        public ViewHolder(View v) {
            tvDesc = (TextView) v.findViewById(R.id.item_check_info_tv_desc);
            imgPhoto = (PhotoView) v.findViewById(R.id.item_check_info_img_photo);
        }

        public void setContent(CheckInfo item) {
            tvDesc.setText(item.getDesc());
            ImageLoaderUtil.display(item.getImage(), imgPhoto, options);
        }
    }
}
