/*
 * Shows a grid of media paths, where an entry equal to "image_add_url" becomes the add button.
 * Each other path is classified by whether it contains "http" and whether it ends in "mp4". The
 * four outcomes are network video thumbnail, network image, local video thumbnail and
 * asynchronously loaded local image, and videos also get a play badge. The adapter is itself the
 * click listener for the delete and add buttons: it reads the row position from each button's tag
 * and forwards the click to the OnSelectPhotoListener set by the caller.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.record.Util;
import com.zentetro.cloud.util.AlxImageLoader;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.photoview.PhotoView;

import java.util.List;

public class SelectPhotoAdapter extends ArrayAdapter<String> implements View.OnClickListener
{
    private Context context;
    private OnSelectPhotoListener listener;
    /**
     * Loader for images read from local storage, created with the adapter's context.
     */
    private AlxImageLoader alxImageLoader;

    public SelectPhotoAdapter(Context context, List<String> objects)
    {
        super(context, 0, objects);
        this.context = context;
        alxImageLoader = new AlxImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setContent(position);
        // The tags are reset on every bind because a recycled row may now stand for a different
        // position. onClick reads the position back from these tags.
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(this);
        holder.imgAdd.setTag(position);
        holder.imgAdd.setOnClickListener(this);
        return convertView;
    }

    public void setOnSelectPhotoListener(OnSelectPhotoListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        // The cast expects an Integer tag, so only views tagged in getView should use this
        // listener.
        int position = (Integer) v.getTag();
        switch (v.getId())
        {
            case R.id.item_select_photo_btn_delete:
                // With no listener set, clicks are ignored.
                if (listener != null)
                {
                    listener.onSelectPhotoDelete(position);
                }
                break;
            case R.id.item_select_photo_img_add:
                if (listener != null)
                {
                    listener.onAddPhoto();
                }
                break;
        }
    }

    private final class ViewHolder
    {
        View imageContainer;
        PhotoView imageView;
        ImageView btnDelete;
        ImageView imgAdd;
        ImageView imgVideo;

        public ViewHolder(View v)
        {
            imageContainer = v.findViewById(R.id.item_select_photo_img_container);
            imageView = (PhotoView) v.findViewById(R.id.item_select_photo_img);
            btnDelete = (ImageView) v.findViewById(R.id.item_select_photo_btn_delete);
            imgAdd = (ImageView) v.findViewById(R.id.item_select_photo_img_add);
            imgVideo = (ImageView) v.findViewById(R.id.item_select_photo_img_video);
        }

        public void setContent(int position)
        {
            String path = getItem(position);
            // The marker entry hides the media container and shows only the add tile.
            if (path.equals("image_add_url"))
            {
                imageContainer.setVisibility(View.GONE);
                imgAdd.setVisibility(View.VISIBLE);
            }
            else
            {
                imageContainer.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                // The video badge is cleared first, so a recycled row that showed a video does not
                // keep the badge for an image.
                imgVideo.setVisibility(View.GONE);
                // Paths containing "http" load from the network; the "mp4" ending then separates
                // video from image. A local path ending in .jpg therefore reaches the asynchronous
                // storage loader.
                if (path.contains("http"))
                {
                    if (path.endsWith("mp4"))
                    {
                        //网络视频
                        Util.fetchVideoThumbnail(imageView, path);
                        imgVideo.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        //网络图片
                        ImageLoaderUtil.display(path, imageView);
                    }
                }
                else
                {
                    if (path.endsWith("mp4"))
                    {
                        //本地视频
                        imageView.setImageBitmap(com.zentetro.cloud.record.Util.getVideoThumbnail(path));
                        imgVideo.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        //本地图片
                        alxImageLoader.setAsyncBitmapFromSD(path, imageView, F.mDisplayWidth / 4, false, true, true);
                    }
                }
            }
        }
    }

    /**
     * Callback for the grid buttons. Delete reports the tapped row's position; add takes no
     * argument, so the caller decides what to add.
     */
    public interface OnSelectPhotoListener
    {
        void onSelectPhotoDelete(int position);
        void onAddPhoto();
    }
}
