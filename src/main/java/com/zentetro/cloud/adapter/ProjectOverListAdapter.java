/*
 * Fills each row of a project overview list from an OverViewListVO.BodyBean.ListBean: the project
 * name, the nickname and four counts. getView reuses a recycled row or inflates item_pro and
 * caches its child views in a ViewHolder kept in the row's tag. It then binds the item and hides
 * the divider only on the last row.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.OverViewListVO;

import java.util.List;

/**
 * 工程概览列表
 */
public class ProjectOverListAdapter extends ArrayAdapter<OverViewListVO.BodyBean.ListBean> {
    /**
     * Context used to get the LayoutInflater for new rows.
     */
    private Context mContext;

    public ProjectOverListAdapter(Context context, List<OverViewListVO.BodyBean.ListBean> objects) {
        super(context, 0, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a missing convertView leads to inflation and view lookups; recycled rows get their
        // cached holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pro, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OverViewListVO.BodyBean.ListBean item = getItem(position);
        holder.setContent(item);
        // Reset on every bind so a recycled row that used to be last shows its divider again; with
        // 3 items only position 2 is GONE.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Caches the six text views and the divider of one item_pro row.
     */
    private final class ViewHolder {
        TextView tv_pro_name;
        TextView tv_person_name;
        TextView tv_bx;
        TextView tv_xs;
        TextView tv_pz;
        TextView tv_fk;
        View divider;

        public ViewHolder(View v) {
            tv_pro_name = (TextView) v.findViewById(R.id.tv_pro_name);
            tv_person_name = (TextView) v.findViewById(R.id.tv_person_name);
            tv_bx = (TextView) v.findViewById(R.id.tv_bx);
            tv_xs = (TextView) v.findViewById(R.id.tv_xs);
            tv_pz = (TextView) v.findViewById(R.id.tv_pz);
            tv_fk = (TextView) v.findViewById(R.id.tv_fk);
            // The divider is found by an id named for the dynamic row, so item_pro must contain a
            // view with this id; otherwise findViewById returns null and getView fails when it
            // sets the divider's visibility.
            divider = v.findViewById(R.id.item_project_dynamic_divider);
        }

        /**
         * Each getter's value goes straight to setText without formatting, so the counts appear
         * exactly as the model returns them.
         */
        public void setContent(OverViewListVO.BodyBean.ListBean item) {
            tv_pro_name.setText(item.getProject_name());
            tv_person_name.setText(item.getNickname());
            tv_bx.setText(item.getProcedure_num());
            tv_xs.setText(item.getPatrol_num());
            tv_pz.setText(item.getProjectSide_num());
            tv_fk.setText(item.getWind_control_num());
        }
    }
}
