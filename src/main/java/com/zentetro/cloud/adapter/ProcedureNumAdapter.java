/*
 * Binds ProcedureNum items to item_procedure_num rows, showing the name, id, code and inspection
 * count with its unit. A divider is drawn under every row but the last. Each row view keeps its
 * ViewHolder in its tag, so recycled views skip the findViewById lookups.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.ProcedureNum;

import java.util.List;

public class ProcedureNumAdapter extends ArrayAdapter<ProcedureNum> {

    private Context mContext;

    public ProcedureNumAdapter(Context context, List<ProcedureNum> list) {
        super(context, 0, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_procedure_num, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProcedureNum procedureNum = getItem(position);
        holder.setContent(procedureNum);
        // Hides the divider only on the final row. With 3 items, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE. The value is set on every bind because recycled views
        // carry the last one.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {

        TextView tvProject;
        TextView tvNo;
        TextView tvDetailNo;
        TextView tvNum;
        View divider;

        public ViewHolder(View view) {
            tvProject = (TextView) view.findViewById(R.id.item_rprocedure_num_tv_project);
            tvNo = (TextView) view.findViewById(R.id.item_procedure_num_tv_no);
            tvDetailNo = (TextView) view.findViewById(R.id.item_procedure_num_tv_detail_no);
            tvNum = (TextView) view.findViewById(R.id.item_procedure_num_tv_num);
            divider = view.findViewById(R.id.item_procedure_num_divider);
        }

        public void setContent(ProcedureNum procedureNum) {
            tvProject.setText(procedureNum.getName());
            // Appending "" makes the id a String, so setText shows it as text and does not look it
            // up as a resource id.
            tvNo.setText(procedureNum.getId() + "");
            tvDetailNo.setText(procedureNum.getCode());
            // An inspection number of 12 with unit m shows as 12(m).
            tvNum.setText(procedureNum.getInspectionNum() + "(" + procedureNum.getUnit() + ")");
        }
    }
}
