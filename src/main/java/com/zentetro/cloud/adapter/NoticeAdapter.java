/*
 * Binds Notice records to rows of the item_instruction layout, showing the notice's name, status,
 * serial code, company, type and time. Each inflated row gets a ViewHolder stored as its tag, and
 * the holder records the status view's original color list when it is created. setContent colors
 * the status text by status id and falls back to that saved list. As a result, a row reused for a
 * notice with a different status never carries over a color from an earlier notice.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Notice;

import java.util.List;

public class NoticeAdapter extends ArrayAdapter<Notice> {
    private Context mContext;

    public NoticeAdapter(Context context, List<Notice> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Notice rows use the item_instruction layout and its view ids.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_instruction, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notice item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 监理通知名称
         */
        TextView tvName;
        /**
         * 监理通知状态
         */
        TextView tvStatus;
        /**
         * 监理通知编号
         */
        TextView tvSerialNum;
        /**
         * 施工单位
         */
        TextView tvBuilder;
        /**
         * 监理通知类型
         */
        TextView tvInstructionType;
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * Captured once per row, before any status color is applied, so it holds the layout's
         * colors for every view state rather than a single int.
         */
        private ColorStateList defaultStatusColors;


        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.item_instruction_tv_name);
            tvStatus = (TextView) convertView.findViewById(R.id.item_instruction_tv_status);
            // This must run in the constructor. Later, on a recycled row, getTextColors would
            // return a color set by an earlier setContent.
            defaultStatusColors = tvStatus.getTextColors();
            tvSerialNum = (TextView) convertView.findViewById(R.id.item_instruction_tv_serial_num);
            tvBuilder = (TextView) convertView.findViewById(R.id.item_instruction_tv_builder);
            tvInstructionType = (TextView) convertView.findViewById(R.id.item_instruction_tv_instruction_type);
            tvTime = (TextView) convertView.findViewById(R.id.item_instruction_tv_time);
        }

        public void setContent(Notice item) {
            tvName.setText(item.getName());
            // 按状态设置文字颜色
            switch (item.getStatusId()) {
                // Each status id from 1 to 5 gets its own text color. Any other id gets the
                // layout's original color.
                case 1:
                    tvStatus.setTextColor(Color.parseColor("#F7A92C"));
                    break;
                case 2:
                    tvStatus.setTextColor(Color.parseColor("#FF4081"));
                    break;
                case 3:
                    tvStatus.setTextColor(Color.parseColor("#969696"));
                    break;
                case 4:
                    tvStatus.setTextColor(Color.parseColor("#00B625"));
                    break;
                case 5:
                    tvStatus.setTextColor(Color.parseColor("#1E90E7"));
                    break;
                default:
                    // Restoring the saved list instead of a fixed color keeps any pressed or
                    // disabled colors the layout defines.
                    tvStatus.setTextColor(defaultStatusColors);
                    break;

            }
            tvStatus.setText(item.getStatus());
            tvSerialNum.setText(item.getCode());
            tvBuilder.setText(item.getCompanyName());
            tvInstructionType.setText(item.getType());
            tvTime.setText(item.getInstructionTime());
        }
    }
}
