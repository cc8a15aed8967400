/*
 * Draws a vertical timeline of Dynamic entries. Each row shows a date, an avatar, a nickname,
 * content and a creation time, with a dot between an upper and a lower line segment. getView
 * recycles rows through a tagged ViewHolder and fills the text and avatar through setContent. It
 * then sets the segments and dot by position: the first row has no upper segment and a green dot,
 * the last has no lower segment, and every other row has both segments and a gray dot.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Dynamic;
import com.zentetro.common.util.ImageLoaderUtil;

import java.util.List;

public class WorkDynamicsAdapter extends ArrayAdapter<Dynamic> {

	private Context mContext;
	private DisplayImageOptions options;

	public WorkDynamicsAdapter(Context context, List<Dynamic> objects) {
		super(context, 0, objects);
		this.mContext = context;
		// Built once and shared by all rows. A default avatar shows while loading, for an empty
		// URI and on failure. Images are cached in memory and on disk and decoded as RGB_565,
		// which needs 2 bytes per pixel instead of 4.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.img_avatar_default)
				.showImageForEmptyUri(R.mipmap.img_avatar_default)
				.showImageOnFail(R.mipmap.img_avatar_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_dynamics, null);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Dynamic item = getItem(position);

		holder.setContent(item);

		// These run on every call because a recycled row keeps the visibility and background from
		// its previous position. With 3 items, row 0 hides its upper segment, row 2 hides its
		// lower one, and row 1 shows both. With a single item, row 0 hides both segments and has a
		// green dot.
		holder.topDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		holder.bottomDivider.setVisibility(position == this.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		// Only position 0 gets the green dot; every later position gets the gray one.
		holder.dot.setBackgroundResource(position == 0 ? R.drawable.dynamics_green_dot : R.drawable.dynamics_gray_dot);

		return convertView;
	}

	private final class ViewHolder {

		TextView tvDate;
		View topDivider;
		View bottomDivider;
		View dot;
		CustomShapeImageView imgAvatar;
		TextView tvName;
		TextView tvContent;
		TextView tvTime;

		public ViewHolder(View v) {
			this.tvDate = (TextView) v.findViewById(R.id.item_work_dynamics_tv_date);
			this.topDivider = v.findViewById(R.id.item_work_dynamics_vertical_divider_top);
			this.bottomDivider = v.findViewById(R.id.item_work_dynamics_vertical_divider_bottom);
			this.dot = v.findViewById(R.id.item_work_dynamics_tv_dot);
			this.imgAvatar = (CustomShapeImageView) v.findViewById(R.id.item_work_dynamics_img_avatar);
			this.tvName = (TextView) v.findViewById(R.id.item_work_dynamics_tv_name);
			this.tvContent = (TextView) v.findViewById(R.id.item_work_dynamics_tv_content);
			this.tvTime = (TextView) v.findViewById(R.id.item_work_dynamics_tv_time);
		}

		public void setContent(Dynamic item) {
			// A null date is shown as an empty string, so a recycled row does not keep the
			// previous entry's date. The other fields are passed to setText unchanged.
			this.tvDate.setText(item.getDate() == null ? "" : item.getDate());
			ImageLoaderUtil.display(item.getHeadPortrait(), this.imgAvatar, WorkDynamicsAdapter.this.options);
			this.tvName.setText(item.getNickname());
			this.tvContent.setText(item.getContent());
			this.tvTime.setText(item.getCreateTime());
		}

	}
}
