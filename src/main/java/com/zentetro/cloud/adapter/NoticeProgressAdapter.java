/*
 * Binds NoticeProgress steps to rows of item_approval_progress, drawn as a vertical timeline. Each
 * row has a dot with connector lines above and below it, plus a role, a title, a time and an
 * optional review opinion. setContent fills the step's own text. getView then sets the parts that
 * depend on the row's place in the list, so the first step starts the line and the last one ends
 * it.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.NoticeProgress;

import java.util.List;

public class NoticeProgressAdapter extends ArrayAdapter<NoticeProgress> {
    private Context mContext;

    public NoticeProgressAdapter(Context context, List<NoticeProgress> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_progress, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeProgress item = getItem(position);
        holder.setContent(item);
        // INVISIBLE, unlike GONE, keeps the connector's space, so the dot sits in the same place
        // in every row. The first row has no line above it and the last has none below, and a
        // single-item list hides both.
        holder.topDivider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.bottomDivider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Only position 0 gets approval_progress_blue_dot; every other row uses dynamics_gray_dot.
        holder.dot.setBackgroundResource(position == 0 ? R.drawable.approval_progress_blue_dot : R.drawable.dynamics_gray_dot);

        return convertView;
    }

    private final class ViewHolder {
        /**
         * 角色名称
         */
        TextView tvRole;

        View topDivider;

        View bottomDivider;

        View dot;
        /**
         * 文字描述
         */
        TextView tvContent;
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * 审核意见
         */
        TextView tvOpinion;


        public ViewHolder(View convertView) {
            tvRole = (TextView) convertView.findViewById(R.id.item_approval_progress_tv_role);
            topDivider = convertView.findViewById(R.id.item_approval_progress_vertical_divider_top);
            bottomDivider = convertView.findViewById(R.id.item_approval_progress_vertical_divider_bottom);
            dot = convertView.findViewById(R.id.item_approval_progress_tv_dot);
            tvContent = (TextView) convertView.findViewById(R.id.item_approval_progress_tv_content);
            tvTime = (TextView) convertView.findViewById(R.id.item_approval_progress_tv_time);
            tvOpinion = (TextView) convertView.findViewById(R.id.item_approval_progress_tv_opinion);
        }

        public void setContent(NoticeProgress item) {
            tvRole.setText(item.getName());
            tvRole.setBackgroundResource(R.drawable.dia_renshi);
            tvContent.setText(item.getTitle());
            tvTime.setText(item.getTime());
            tvOpinion.setText(item.getCheck_opinion());
            // TextUtils.isEmpty treats null and "" alike, so a step with no opinion collapses the
            // view and it takes no space.
            tvOpinion.setVisibility(TextUtils.isEmpty(item.getCheck_opinion()) ? View.GONE : View.VISIBLE);
        }
    }
}
