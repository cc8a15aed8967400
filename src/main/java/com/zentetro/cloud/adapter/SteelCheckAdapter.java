/*
 * Lists check groups numbered from one, each with a start time, an end time, a length value, and
 * either a weld type or the ll_n block. A single isType switch, set through setType, picks between
 * two label sets for the whole list. The first uses "cm" with the weld labels and shows the weld
 * type. The second uses "mm" with the connection labels and shows ll_n. getView applies the labels
 * first, then setContent fills the data, and the group number is written last.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SteelCheck;

import java.util.List;

public class SteelCheckAdapter extends ArrayAdapter<SteelCheck> {
    //上下文对象
    private Context mContext;

    /**
     * Starts true and applies to all rows alike.
     */
    private boolean isType = true;

    /**
     * Only stores the flag. Rows pick it up the next time getView runs, so set it before the list
     * is shown or redraw afterwards.
     */
    public void setType(boolean isType){
        this.isType = isType;
    }

    public SteelCheckAdapter(Context context, List<SteelCheck> objects) {
        super(context, 0, objects);
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_steel_check, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        SteelCheck steelCheck = getItem(position);
        // Both branches set the same six views, because a recycled row may have been laid out
        // under the other mode.
        if (isType){
            viewHolder.tv_dw.setText("cm");
            viewHolder.tv_type_name_s.setText("焊接开始：");
            viewHolder.tv_type_name_e.setText("焊接结束：");
            viewHolder.tv_type_name_l.setText("焊缝长度：");
            viewHolder.tvWeldType.setVisibility(View.VISIBLE);
            viewHolder.ll_n.setVisibility(View.GONE);
        }else{
            viewHolder.tv_dw.setText("mm");
            viewHolder.tv_type_name_s.setText("连接开始：");
            viewHolder.tv_type_name_e.setText("连接结束：");
            viewHolder.tv_type_name_l.setText("连接套筒单边外露有效螺纹长度：");
            viewHolder.tvWeldType.setVisibility(View.GONE);
            viewHolder.ll_n.setVisibility(View.VISIBLE);
        }
        viewHolder.setContent(steelCheck);
        // Positions start at 0, so the first row reads 第1组 and the tenth reads 第10组.
        viewHolder.tvIndex.setText("第"+(position + 1)+"组");
        return convertView;
    }

    private final class ViewHolder {
        View ll_n;
        TextView tvIndex, tv_dw, tvStartTime, tvEndTime, tvWeldType, tvWeldLength, et_n,tv_type_name_l,tv_type_name_s,tv_type_name_e;

        public ViewHolder(View view) {
            ll_n = view.findViewById(R.id.ll_n);
            tvIndex = (TextView) view.findViewById(R.id.item_steel_check_tv_index);
            tvStartTime = (TextView) view.findViewById(R.id.item_steel_check_tv_weld_start_time);
            tvEndTime = (TextView) view.findViewById(R.id.item_steel_check_tv_weld_end_time);
            tvWeldType = (TextView) view.findViewById(R.id.item_steel_check_tv_weld_type);
            tvWeldLength = (TextView) view.findViewById(R.id.item_steel_check_tv_weld_length);
            et_n = (TextView) view.findViewById(R.id.et_n);
            tv_type_name_l = (TextView) view.findViewById(R.id.tv_type_name_l);
            tv_type_name_s = (TextView) view.findViewById(R.id.tv_type_name_s);
            tv_type_name_e = (TextView) view.findViewById(R.id.tv_type_name_e);
            tv_dw = (TextView) view.findViewById(R.id.tv_dw);
        }

        public void setContent(SteelCheck steelCheck) {
            // For text of 16 or more characters, this keeps characters 5 to 15, which is 11
            // characters: the first five and anything from index 16 on are dropped. Shorter text
            // is shown whole, since substring(5, 16) would throw on it.
            if (steelCheck.getStartTime().length() >= 16) {
                tvStartTime.setText(steelCheck.getStartTime().substring(5, 16));
            } else {
                tvStartTime.setText(steelCheck.getStartTime());
            }
            // Same trimming rule as the start time.
            if (steelCheck.getEndTime().length() >= 16) {
                tvEndTime.setText(steelCheck.getEndTime().substring(5, 16));
            } else {
                tvEndTime.setText(steelCheck.getEndTime());
            }
            // Both the et_n value and the weld type name are written whatever the mode. The
            // visibility set in getView decides whether tvWeldType and ll_n are seen.
            et_n.setText(steelCheck.getWeldLengthType());
            tvWeldType.setText(steelCheck.getWeldLengthName());
            tvWeldLength.setText(steelCheck.getWeldLength());
        }
    }
}
