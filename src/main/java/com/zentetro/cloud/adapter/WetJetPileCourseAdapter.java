/*
 * Shows each WetJetPileCourse as a list row of six text fields, inflated from
 * item_wet_jet_pile_course only when no recycled view is supplied. A ViewHolder finds the views
 * once and is stored as the row's tag for reuse. setContent copies model values into the views,
 * though several getters do not share their view's name. side_begin and side_end fill the drill
 * start and end views, and total_had fills the design pile length view.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.WetJetPileCourse;

import java.util.List;

public class WetJetPileCourseAdapter extends ArrayAdapter<WetJetPileCourse> {

	private Context mContext;
	
	public WetJetPileCourseAdapter(Context context, List<WetJetPileCourse> objects) {
		super(context, 0, objects);
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wet_jet_pile_course, null);
			
			holder = new ViewHolder(convertView);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WetJetPileCourse item = getItem(position);
		
		holder.setContent(item);
		
		return convertView;
	}
	
	private final class ViewHolder {
		
		TextView tvPileNum;
		TextView tvDrillStart;
		TextView tvDrillEnd;
		/**
		 * These two views are looked up by the ids total and total_length, which lack the
		 * item_wet_jet_pile_course_ prefix the other views use.
		 */
		TextView total;
		TextView total_length;
		TextView tvDesignPileLength;
		
		public ViewHolder(View v) {
			this.tvPileNum = (TextView) v.findViewById(R.id.item_wet_jet_pile_course_tv_pile_num);
			this.tvDrillStart = (TextView) v.findViewById(R.id.item_wet_jet_pile_course_tv_drill_start_time);
			this.tvDrillEnd = (TextView) v.findViewById(R.id.item_wet_jet_pile_course_tv_drill_end_time);
			this.total = (TextView) v.findViewById(R.id.total);
			this.total_length = (TextView) v.findViewById(R.id.total_length);

			this.tvDesignPileLength = (TextView) v.findViewById(R.id.item_wet_jet_pile_course_tv_design_pile_length);
		}
		
		/**
		 * The pairing of getters to views is set only here. For example, a model whose side_begin
		 * holds a time shows that time in the drill start view. All six views are rewritten on
		 * every call.
		 */
		public void setContent(WetJetPileCourse item) {
			this.tvPileNum.setText(item.getPileNum());
			this.total.setText(item.getTotal());
			this.total_length.setText(item.getTotal_pile_length());
			this.tvDrillStart.setText(item.getSide_begin());
			this.tvDrillEnd.setText(item.getSide_end());
			this.tvDesignPileLength.setText(item.getTotal_had());
		}
		
	}
}
