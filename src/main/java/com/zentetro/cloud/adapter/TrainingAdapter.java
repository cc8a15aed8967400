/*
 * Binds each Training from the list given to the constructor into one list row that shows its
 * name, type name, compere and training time. getView inflates item_training only when no recycled
 * row is offered. It then builds a ViewHolder once for that row and stores it as the row's tag, so
 * later calls reuse the cached text views.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Training;

import java.util.List;

public class TrainingAdapter extends ArrayAdapter<Training> {

	private Context mContext;

	public TrainingAdapter(Context context, List<Training> objects) {
		// Resource id 0 is passed because getView is overridden and inflates its own layout, so
		// the base class never uses it.
		super(context, 0, objects);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_training, null);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem reads from the list passed to the constructor, so position must lie between 0
		// and getCount() - 1.
		Training item = getItem(position);

		holder.setContent(item);

		return convertView;
	}

	private final class ViewHolder {

		TextView tvTitle;
		TextView tvType;
		TextView tvHost;
		TextView tvTime;

		public ViewHolder(View v) {
			this.tvTitle = (TextView) v.findViewById(R.id.item_training_tv_title);
			this.tvType = (TextView) v.findViewById(R.id.item_training_tv_type);
			this.tvHost = (TextView) v.findViewById(R.id.item_training_tv_host);
			this.tvTime = (TextView) v.findViewById(R.id.item_training_tv_time);
		}

		/**
		 * Called on every getView, so a recycled row always gets all four fields overwritten with
		 * the current item's values.
		 */
		public void setContent(Training item) {
			this.tvTitle.setText(item.getName());
			this.tvType.setText(item.getTypeName());
			this.tvHost.setText(item.getCompere());
			this.tvTime.setText(item.getTrainingTime());
		}

	}
}
