/*
 * Lists staff search results, each with an avatar, nickname, mobile number, role and status. The
 * constructor builds the avatar display options once. getView recycles rows through a ViewHolder
 * kept in the view tag, and setContent loads the head portrait through ImageLoaderUtil with those
 * options before writing the text fields.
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
import com.zentetro.cloud.model.OwnSearch;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import java.util.List;

public class SearchStaffAdapter extends ArrayAdapter<OwnSearch>
{
    private Context mContext;
    private DisplayImageOptions options;

    public SearchStaffAdapter(Context context, List<OwnSearch> objects)
    {
        super(context, 0, objects);
        mContext = context;
        // The default avatar touxiang_100 is used while loading, for an empty URI and on failure,
        // so a reused row shows the placeholder instead of the previous person's picture. Images
        // are cached in memory and on disk and decoded as RGB_565 to halve the bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.touxiang_100)
                .showImageForEmptyUri(R.mipmap.touxiang_100)
                .showImageOnFail(R.mipmap.touxiang_100)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row and holder are created only when no recycled row is offered; otherwise the
        // holder saved in the tag is reused.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_staff, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        OwnSearch item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder
    {
        SelectableRoundedImageView imgPic;
        TextView tvName;
        TextView tvMobile;
        TextView tvPosition;
        TextView tvStatus;

        public ViewHolder(View v)
        {
            imgPic = (SelectableRoundedImageView) v.findViewById(R.id.item_staff_img_pic);
            tvName = (TextView) v.findViewById(R.id.item_staff_tv_name);
            tvMobile = (TextView) v.findViewById(R.id.item_staff_tv_mobile);
            tvPosition = (TextView) v.findViewById(R.id.item_staff_tv_position);
            tvStatus = (TextView) v.findViewById(R.id.item_staff_tv_status);
        }

        public void setContent(OwnSearch item)
        {
            // The avatar URL comes from the search result and shares the adapter-wide options.
            ImageLoaderUtil.display(item.getHeadPortrait(), imgPic, options);
            tvName.setText(item.getNickName());
            tvMobile.setText(item.getMobile());
            tvPosition.setText(item.getRole());
            // The status value is written as the model returns it, without mapping.
            tvStatus.setText(item.getStatus());
        }
    }
}
