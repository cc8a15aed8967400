/*
 * Shows one row per stretch-draw record with seven values: steel beam number, elongation, oil
 * meter, initial stress, twenty-percent stress, absolutely stress and elongation number. Each is
 * copied as the model returns it, with no formatting or unit added. getView inflates
 * item_stretch_draw_record only when no row is offered for reuse and keeps the seven views in a
 * ViewHolder on the row's tag. setContent then writes all seven on every bind.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.StretchDrawRecord;

import java.util.List;

public class StretchDrawRecordAdapter extends ArrayAdapter<StretchDrawRecord> {
    //上下文对象
    private Context mContext;

    public StretchDrawRecordAdapter(Context context, List<StretchDrawRecord> objects) {
        super(context, 0, objects);
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows already carry a holder in their tag, so only new rows pay for inflation
        // and the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stretch_draw_record, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // getItem reads from the list given to the constructor, at the position the list requests.
        StretchDrawRecord stretchDrawRecord = getItem(position);
        viewHolder.setContent(stretchDrawRecord);
        return convertView;
    }

    /**
     * View references looked up once per inflated row and reused for every record the row later
     * shows.
     */
    private final class ViewHolder {
        TextView tvSteelBeamNum;
        TextView tvElongation;
        TextView tvOilMeter;
        TextView tvInitialStress;
        TextView tvTwentyPercentStress;
        TextView tvAbsolutelyStress;
        TextView tvElongationNum;

        public ViewHolder(View view) {
            tvSteelBeamNum = (TextView) view.findViewById(R.id.item_stretch_draw_record_tv_steel_beam_num);
            tvElongation = (TextView) view.findViewById(R.id.item_stretch_draw_record_tv_elongation);
            tvOilMeter = (TextView) view.findViewById(R.id.item_stretch_draw_record_tv_oil_meter);
            tvInitialStress = (TextView) view.findViewById(R.id.item_stretch_draw_record_tv_initial_stress);
            tvTwentyPercentStress = (TextView) view.findViewById(R.id.item_stretch_draw_record_tv_twenty_percent_stress);
            tvAbsolutelyStress = (TextView) view.findViewById(R.id.item_stretch_draw_record_tv_absolutely_stress);
            tvElongationNum = (TextView) view.findViewById(R.id.item_stretch_draw_record_tv_elongation_num);

        }

        /**
         * Since every field is written on each call, a reused row shows nothing of the record it
         * held before.
         */
        public void setContent(StretchDrawRecord stretchDrawRecord) {
            tvSteelBeamNum.setText(stretchDrawRecord.getSteelBeamNum());
            tvElongation.setText(stretchDrawRecord.getElongation());
            tvOilMeter.setText(stretchDrawRecord.getOilMeter());
            tvInitialStress.setText(stretchDrawRecord.getInitialStress());
            tvTwentyPercentStress.setText(stretchDrawRecord.getTwentyPercentStress());
            tvAbsolutelyStress.setText(stretchDrawRecord.getAbsolutelyStress());
            tvElongationNum.setText(stretchDrawRecord.getElongationNum());
        }
    }
}
