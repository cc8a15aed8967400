/*
 * Shows each TunnelInitialSupportRecord as one list row of six text fields: pile number, steel
 * spacing, length, bolt spacing, size and thickness. getView inflates
 * item_tunnel_initial_support_record only when the list offers no recycled row. A ViewHolder
 * caches the six text views and is kept in the row's tag. setContent then copies the current
 * record's getter values into them.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.TunnelInitialSupportRecord;

import java.util.List;

public class TunnelInitialSupportRecordAdapter extends ArrayAdapter<TunnelInitialSupportRecord> {

/**
 * Only used to obtain a LayoutInflater when a new row has to be built.
 */
private Context mContext;
	
	public TunnelInitialSupportRecordAdapter(Context context, List<TunnelInitialSupportRecord> objects) {
		super(context, 0, objects);
		this.mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means the list has no row to recycle, so a fresh one is inflated and
		// given its holder; otherwise the holder already attached is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tunnel_initial_support_record, null);
			
			holder = new ViewHolder(convertView);	
			convertView.setTag(holder);
		} else {
			// The tag was set when this row was first inflated, so the cast finds the holder made
			// for this same layout.
			holder = (ViewHolder) convertView.getTag();
		}
		
		TunnelInitialSupportRecord item = getItem(position);
		
		holder.setContent(item);
		
		return convertView;
	}
	
	private final class ViewHolder {
		
		TextView tvPileNum;
		TextView tvSteelSpacing;
		TextView tvLength;
		TextView tvBoltSpacing;
		TextView tvSize;
		TextView tvThickness;
		
		public ViewHolder(View v) {
			this.tvPileNum = (TextView) v.findViewById(R.id.item_tunnel_initial_support_record_tv_pile_num);
			this.tvSteelSpacing = (TextView) v.findViewById(R.id.item_tunnel_initial_support_record_tv_steel_spacing);
			this.tvLength = (TextView) v.findViewById(R.id.item_tunnel_initial_support_record_tv_length);
			this.tvBoltSpacing = (TextView) v.findViewById(R.id.item_tunnel_initial_support_record_tv_bolt_spacing);
			this.tvSize = (TextView) v.findViewById(R.id.item_tunnel_initial_support_record_tv_size);
			this.tvThickness = (TextView) v.findViewById(R.id.item_tunnel_initial_support_record_tv_thickness);
		}
		
		/**
		 * Every field is rewritten on each call, which clears any values left over from the record
		 * the recycled row showed before.
		 */
		public void setContent(TunnelInitialSupportRecord item) {
			this.tvPileNum.setText(item.getPileNum());
			this.tvSteelSpacing.setText(item.getSteelSpacing());
			this.tvLength.setText(item.getLength());
			this.tvBoltSpacing.setText(item.getBoltSpacing());
			this.tvSize.setText(item.getSize());
			this.tvThickness.setText(item.getThickness());
		}
		
	}
}
