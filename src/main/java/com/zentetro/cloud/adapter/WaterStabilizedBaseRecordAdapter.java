/*
 * Shows each WaterStabilizedBaseRecord as a list row of seven text fields: pile number, paving
 * speed, thickness, pressure speed and count, and re-pressing speed and count. Rows are inflated
 * from item_water_stabilized_base_record only when no recycled view is supplied. A ViewHolder
 * caches the seven text views and lives in the row's tag. On each call setContent overwrites all
 * of them from the record at that position.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.WaterStabilizedBaseRecord;

import java.util.List;

public class WaterStabilizedBaseRecordAdapter extends ArrayAdapter<WaterStabilizedBaseRecord> {

	/**
	 * Kept only to create the LayoutInflater for new rows.
	 */
	private Context mContext;
	
	public WaterStabilizedBaseRecordAdapter(Context context, List<WaterStabilizedBaseRecord> objects) {
		super(context, 0, objects);
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// With no view to reuse, the row is inflated and its holder attached as the tag; the else
		// branch depends on that tag being present.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_water_stabilized_base_record, null);
			
			holder = new ViewHolder(convertView);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// position is expected to be within 0 to getCount() - 1 of the list given to the
		// constructor.
		WaterStabilizedBaseRecord item = getItem(position);
		
		holder.setContent(item);
		
		return convertView;
	}
	
	private final class ViewHolder {
		
		TextView tvPileNum;
		TextView tvPavingSpeed;
		TextView tvThickness;
		TextView tvPressureSpeed;
		TextView tvPressureNum;
		TextView tvRePressingSpeed;
		TextView tvRePressingNum;
		
		/**
		 * Looks up each view once per inflated row; later getView calls use these cached
		 * references instead of searching the row again.
		 */
		public ViewHolder(View v) {
			this.tvPileNum = (TextView) v.findViewById(R.id.item_water_stabilized_base_record_tv_pile_num);
			this.tvPavingSpeed = (TextView) v.findViewById(R.id.item_water_stabilized_base_record_tv_paving_speed);
			this.tvThickness = (TextView) v.findViewById(R.id.item_water_stabilized_base_record_tv_thickness);
			this.tvPressureSpeed = (TextView) v.findViewById(R.id.item_water_stabilized_base_record_tv_pressing_speed);
			this.tvPressureNum = (TextView) v.findViewById(R.id.item_water_stabilized_base_record_tv_pressure_num);
			this.tvRePressingSpeed = (TextView) v.findViewById(R.id.item_water_stabilized_base_record_tv_re_pressing_speed);
			this.tvRePressingNum = (TextView) v.findViewById(R.id.item_water_stabilized_base_record_tv_re_pressing_num);
		}
		
		/**
		 * Each getter result goes straight to setText. Every field is rewritten, so no value from
		 * a recycled row's earlier record survives.
		 */
		public void setContent(WaterStabilizedBaseRecord item) {
			this.tvPileNum.setText(item.getPileNum());
			this.tvPavingSpeed.setText(item.getPavingSpeed());
			this.tvThickness.setText(item.getThickness());
			this.tvPressureSpeed.setText(item.getPressureSpeed());
			this.tvPressureNum.setText(item.getPressureNum());
			this.tvRePressingSpeed.setText(item.getRePressingSpeed());
			this.tvRePressingNum.setText(item.getRePressingNum());
		}	
	}
}
