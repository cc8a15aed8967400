/*
 * Shows each YearSchedule as a list row with a round progress bar, a month caption, a status name,
 * a plan value and an actual money value. getView inflates item_year_schedule only when no
 * recycled view is supplied. It then stores a ViewHolder in the row's tag and reuses that holder
 * on later calls. setContent converts the numeric fields to what each view accepts.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.YearSchedule;
import com.zentetro.cloud.view.RoundProgressBar;

import java.util.List;

public class YearScheduleAdapter extends ArrayAdapter<YearSchedule> {

	private Context mContext;

	public YearScheduleAdapter(Context context, List<YearSchedule> objects) {
		super(context, 0, objects);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_year_schedule, null);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		YearSchedule item = getItem(position);

		holder.setContent(item);

		return convertView;
	}

	private final class ViewHolder {
		
		RoundProgressBar rbProgress;
		TextView tvMonth;
		TextView tvStatus;
		TextView tvPlan;
		TextView tvActual;

		public ViewHolder(View v) {
			this.rbProgress = (RoundProgressBar) v.findViewById(R.id.item_year_schedule_pb_progress);
			this.tvMonth = (TextView) v.findViewById(R.id.item_year_schedule_tv_month);
			this.tvStatus = (TextView) v.findViewById(R.id.item_year_schedule_tv_status);
			this.tvPlan = (TextView) v.findViewById(R.id.item_year_schedule_tv_plan);
			this.tvActual = (TextView) v.findViewById(R.id.item_year_schedule_tv_actual);
		}

		public void setContent(YearSchedule item) {
			// The cast keeps only the whole part of the percentage, so a fractional value such as
			// 45.9 sets the progress to 45.
			this.rbProgress.setProgress((int) item.getPercentage());
			// The month number is followed by a fixed suffix, so month 3 is shown as "3" plus that
			// suffix.
			this.tvMonth.setText(item.getMonth() + "月计划");
			this.tvStatus.setText(item.getStatusName());
			// Concatenating with an empty string passes the text form of the value. An int handed
			// to setText directly would be taken as a string resource id instead.
			this.tvPlan.setText(item.getPlanValue() + "");
			this.tvActual.setText(item.getActualMoney() + "");
		}

	}
}
