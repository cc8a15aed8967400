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
import com.zentetro.cloud.model.CanRemoveStaff;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import java.util.List;

/**
 * Staff of the selected project who can be removed (调离), shown on the manager home page in the
 * same row as the staff list: avatar, nickname, mobile, role and status.
 */
public class CanRemoveStaffAdapter extends ArrayAdapter<CanRemoveStaff>
{
    private Context mContext;
    private DisplayImageOptions options;

    public CanRemoveStaffAdapter(Context context, List<CanRemoveStaff> objects)
    {
        super(context, 0, objects);
        mContext = context;
        // The default avatar shows while loading, for an empty URI and on failure.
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
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_staff, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        CanRemoveStaff item = getItem(position);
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

        public void setContent(CanRemoveStaff item)
        {
            ImageLoaderUtil.display(item.getHeadPortrait(), imgPic, options);
            tvName.setText(item.getNickName());
            tvMobile.setText(item.getMobile());
            tvPosition.setText(item.getRole());
            tvStatus.setText(item.getStatus());
        }
    }
}
