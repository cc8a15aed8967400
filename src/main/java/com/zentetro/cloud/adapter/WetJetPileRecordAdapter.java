/*
 * Shows each WetJetPileRecord as a list row of seven text fields: pile number, consistency, drill
 * speed, remixing speed, end current, cement content and pile length. getView inflates
 * item_wet_jet_pile_record only when the list has no row to recycle. A ViewHolder built once per
 * inflated row caches the views and is kept in the row's tag. setContent then fills every view
 * from the record at the requested position.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.WetJetPileRecord;

import java.util.List;

public class WetJetPileRecordAdapter extends ArrayAdapter<WetJetPileRecord> {

	/**
	 * Used only to get a LayoutInflater when building a new row.
	 */
	private Context mContext;
	
	public WetJetPileRecordAdapter(Context context, List<WetJetPileRecord> objects) {
		super(context, 0, objects);
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// This branch runs once per physical row. Later calls for the same row take the else
			// branch and read the holder back from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wet_jet_pile_record, null);
			
			holder = new ViewHolder(convertView);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getItem indexes the list passed to the constructor, so position must be below
		// getCount().
		WetJetPileRecord item = getItem(position);
		
		holder.setContent(item);
		
		return convertView;
	}
	
	private final class ViewHolder {
		
		TextView tvPileNum;
		TextView tvConsistency;
		TextView tvDrillSpeed;
		TextView tvRemixingSpeed;
		TextView tvEndCurrent;
		TextView tvCementContent;
		TextView tvPileLength;
		
		/**
		 * Each findViewById runs once per inflated row rather than once per getView call.
		 */
		public ViewHolder(View v) {
			this.tvPileNum = (TextView) v.findViewById(R.id.item_wet_jet_pile_record_tv_pile_num);
			this.tvConsistency = (TextView) v.findViewById(R.id.item_wet_jet_pile_record_tv_consistency);
			this.tvDrillSpeed = (TextView) v.findViewById(R.id.item_wet_jet_pile_record_tv_drill_speed);
			this.tvRemixingSpeed = (TextView) v.findViewById(R.id.item_wet_jet_pile_record_tv_remixing_speed);
			this.tvEndCurrent = (TextView) v.findViewById(R.id.item_wet_jet_pile_record_tv_end_current);
			this.tvCementContent = (TextView) v.findViewById(R.id.item_wet_jet_pile_record_tv_cement_content);
			this.tvPileLength = (TextView) v.findViewById(R.id.item_wet_jet_pile_record_tv_pile_length);
		}
		
		/**
		 * Every view is overwritten on each call, so a recycled row never keeps values from the
		 * record it showed earlier.
		 */
		public void setContent(WetJetPileRecord item) {
			this.tvPileNum.setText(item.getPileNum());
			this.tvConsistency.setText(item.getConsistency());
			this.tvDrillSpeed.setText(item.getDrillSpeed());
			this.tvRemixingSpeed.setText(item.getRemixingSpeed());
			this.tvEndCurrent.setText(item.getEndCurrent());
			this.tvCementContent.setText(item.getCementContent());
			this.tvPileLength.setText(item.getPileLength());
		}
		
	}
}
