/*
 * Binds Patrol inspection records to rows of item_site_patrol, showing company, project, patrol
 * time, inspector and a state label. getUpload chooses between two looks for the label. Uploaded
 * records show a review status from getStatus on a plain background. Records not yet uploaded show
 * 待提交 on the pink_soild_bg drawable. Rows are recycled through a ViewHolder stored as the row's
 * tag.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Patrol;

import java.util.List;

public class PatrolAdapter extends ArrayAdapter<Patrol> {
    private Context mContext;

    public PatrolAdapter(Context context, List<Patrol> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_site_patrol, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Patrol item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 单位
         */
        TextView tvCompany;
        /**
         * 工程名称
         */
        TextView tvProjectName;
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * 巡检人员
         */
        TextView tvPatrolStaff;
        /**
         * 状态
         */
        TextView state;

        public ViewHolder(View convertView) {
            tvCompany = (TextView) convertView.findViewById(R.id.item_site_patrol_tv_company);
            tvProjectName = (TextView) convertView.findViewById(R.id.item_site_patrol_tv_project_name);
            tvTime = (TextView) convertView.findViewById(R.id.item_site_patrol_tv_time);
            tvPatrolStaff = (TextView) convertView.findViewById(R.id.item_site_patrol_tv_patrol_staff);
            state = (TextView) convertView.findViewById(R.id.state);
        }

        public void setContent(Patrol item) {
            tvCompany.setText(item.getCompanyName());
            tvProjectName.setText(item.getProjectName());
            tvTime.setText(item.getPatrolTime());
            tvPatrolStaff.setText(item.getPatrolMemberName());
            if (item.getUpload()) {
                // Background and text color are reset here because a recycled row may last have
                // shown a record that was not uploaded, with the pink background and its text
                // color.
                state.setBackground(null);
                state.setTextColor(Color.parseColor("#666666"));
                // A status outside 1–3 clears the text, so a recycled row shows no stale label.
                switch (item.getStatus()) {
                    // Status 1 shows 待审核 (pending review), 2 shows 通过 (approved) and 3 shows 退回
                    // (returned).
                    case 1:
                        state.setText("待审核");
                        break;
                    case 2:
                        state.setText("通过");
                        break;
                    case 3:
                        state.setText("退回");
                        break;
                    default:
                        state.setText("");
                        break;
                }
            } else {
                // 待提交 marks a record not yet submitted. Text, background and color change
                // together, so the uploaded branch must undo each of them.
                state.setText("待提交");
                state.setBackgroundResource(R.drawable.pink_soild_bg);
                state.setTextColor(Color.parseColor("#f86ba5"));
            }
        }
    }
}
