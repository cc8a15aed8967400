/*
 * Binds staff members into rows that show avatar, nickname, mobile number, role and status text.
 * One set of image display options is built in the constructor and shared by every row. setContent
 * hands each avatar address, with those options, to ImageLoaderUtil. Rows are recycled through a
 * ViewHolder kept in each row's tag.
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
import com.zentetro.cloud.model.Staff;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import java.util.List;

public class StaffAdapter extends ArrayAdapter<Staff> {
    //上下文对象
    private Context mContext;
    /**
     * Built once per adapter and reused for every avatar load, rather than rebuilt per row.
     */
    private DisplayImageOptions options;

    public StaffAdapter(Context context, List<Staff> objects) {
        super(context, 0, objects);
        this.mContext = context;
        // The same placeholder image is used while loading, for an empty address and on failure.
        // Images are cached in memory and on disk. RGB_565 stores each pixel in 2 bytes instead of
        // the 4 of ARGB_8888 and drops alpha, halving decoded bitmap memory.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_staff, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // getItem reads from the list passed to the constructor, at the position the list asks
        // for.
        Staff staff = getItem(position);
        viewHolder.setContent(staff);
        return convertView;
    }

    private final class ViewHolder {
        SelectableRoundedImageView imgPic;
        TextView tvName;
        TextView tvMobile;
        TextView tvPosition;
        TextView tvStatus;

        public ViewHolder(View view) {
            imgPic = (SelectableRoundedImageView) view.findViewById(R.id.item_staff_img_pic);
            tvName = (TextView) view.findViewById(R.id.item_staff_tv_name);
            tvMobile = (TextView) view.findViewById(R.id.item_staff_tv_mobile);
            tvPosition = (TextView) view.findViewById(R.id.item_staff_tv_position);
            tvStatus = (TextView) view.findViewById(R.id.item_staff_tv_status);
        }

        public void setContent(Staff staff) {
            // A load is started on every bind, so a recycled row is given this member's avatar
            // rather than the one it showed before.
            ImageLoaderUtil.display(staff.getHeadPortrait(), imgPic, options);
            tvName.setText(staff.getNickName());
            tvMobile.setText(staff.getMobile());
            tvPosition.setText(staff.getRole());
            tvStatus.setText(staff.getStatus());
        }
    }
}
