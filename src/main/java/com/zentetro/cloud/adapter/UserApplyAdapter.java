/*
 * Lists Apply entries as rows with an avatar, nickname, mobile number, role and a status label.
 * getView recycles rows through a tagged ViewHolder. setContent starts the avatar load through
 * ImageLoaderUtil with display options built once in the constructor and shared by all rows. It
 * then picks the status label's text and color from the entry's status type.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Apply;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import java.util.List;

public class UserApplyAdapter extends ArrayAdapter<Apply> {

	private Context mContext;
	private DisplayImageOptions options;

	public UserApplyAdapter(Context context, List<Apply> objects) {
		super(context, 0, objects);
		this.mContext = context;
		// One options object serves every row. The same placeholder image shows while loading, for
		// an empty URI and on failure, and loaded images are cached in memory and on disk. RGB_565
		// stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 avatar takes about 20
		// KB rather than 40 KB.
		this.options = new DisplayImageOptions.Builder()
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
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_staff, null);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Apply item = getItem(position);

		holder.setContent(item);

		return convertView;
	}

	private final class ViewHolder {

		SelectableRoundedImageView imgPic;
		TextView tvName;
		TextView tvMobile;
		TextView tvPosition;
		TextView tvStatus;

		public ViewHolder(View v) {
			this.imgPic = (SelectableRoundedImageView) v.findViewById(R.id.item_apply_staff_img_pic);
			this.tvName = (TextView) v.findViewById(R.id.item_apply_staff_tv_name);
			this.tvMobile = (TextView) v.findViewById(R.id.item_apply_staff_tv_mobile);
			this.tvPosition = (TextView) v.findViewById(R.id.item_apply_staff_tv_position);
			this.tvStatus = (TextView) v.findViewById(R.id.item_apply_staff_tv_status);
		}

		public void setContent(Apply item) {
			// The options come from the enclosing adapter, reached through UserApplyAdapter.this
			// because ViewHolder is an inner class.
			ImageLoaderUtil.display(item.getHeadPortrait(), this.imgPic, UserApplyAdapter.this.options);
			this.tvName.setText(item.getNickName());
			this.tvMobile.setText(item.getMobile());
			this.tvPosition.setText(item.getRole());
			// Only status types 1, 2 and 3 set the label. For any other value neither text nor
			// color is touched, so the row keeps whatever it showed on its previous use.
			switch (item.getStatusType()) {
				case 1:{
					this.tvStatus.setText("待审核");
					this.tvStatus.setTextColor(Color.parseColor("#367ac9"));
				}break;
				case 2:{
					this.tvStatus.setText("被拒绝");
					this.tvStatus.setTextColor(Color.parseColor("#a03443"));
				}break;
				case 3:{
					this.tvStatus.setText("已同意");
					this.tvStatus.setTextColor(Color.parseColor("#006e00"));
				}break;
			}
		}
	}
}
