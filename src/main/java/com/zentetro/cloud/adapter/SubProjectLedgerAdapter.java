/*
 * Fills ledger rows that pair a declared quantity, amount and time with an inspected quantity,
 * amount and time for each item. A unit string set through setUnit is appended to both quantities,
 * and both amounts get a "￥" prefix; other values are shown as the model returns them. Rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SubProjectLedger;

import java.util.List;

public class SubProjectLedgerAdapter extends ArrayAdapter<SubProjectLedger> {
    //上下文对象
    private Context mContext;
    /**
     * Shared by every row. The constructor does not set it; only setUnit does.
     */
    private String mUnit;

    public SubProjectLedgerAdapter(Context context, List<SubProjectLedger> objects) {
        super(context, 0, objects);
        this.mContext = context;

    }

    /**
     * Only stores the unit. Rows already on screen keep their old text until the list redraws, so
     * call it before the rows are bound, or redraw afterwards.
     */
    public void setUnit(String unit) {
        mUnit = unit;
    }

    /**
     * The return is not null, because a missing convertView is replaced by a freshly inflated row.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_project_ledger, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        SubProjectLedger subProjectLedger = getItem(position);
        viewHolder.setContent(subProjectLedger);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;
        TextView tvApplyQuantity;
        TextView tvApplyMoney;
        TextView tvApplyTime;
        TextView tvMeasuringQuantity;
        TextView tvMeasuringMoney;
        TextView tvMeasuringTime;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.item_sub_project_ledger_tv_name);
            tvApplyQuantity = (TextView) view.findViewById(R.id.item_sub_project_ledger_tv_apply_quantity);
            tvApplyMoney = (TextView) view.findViewById(R.id.item_sub_project_ledger_tv_apply_money);
            tvApplyTime = (TextView) view.findViewById(R.id.item_sub_project_ledger_tv_apply_time);
            tvMeasuringQuantity = (TextView) view.findViewById(R.id.item_sub_project_ledger_tv_measuring_quantity);
            tvMeasuringMoney = (TextView) view.findViewById(R.id.item_sub_project_ledger_tv_measuring_money);
            tvMeasuringTime = (TextView) view.findViewById(R.id.item_sub_project_ledger_tv_measuring_time);
        }

        public void setContent(SubProjectLedger subProjectLedger) {
            tvName.setText(subProjectLedger.getObjName());
            // Example: a declared number of 12 with unit "m" shows "12m", since the unit is
            // appended with no space.
            tvApplyQuantity.setText(subProjectLedger.getDeclareNum() + mUnit);
            // The amount is shown as the getter returns it, with only the currency sign put in
            // front.
            tvApplyMoney.setText("￥" + subProjectLedger.getDeclareMoney());
            tvApplyTime.setText(subProjectLedger.getDeclarationTime());
            tvMeasuringQuantity.setText(subProjectLedger.getInspectionNum() + mUnit);
            tvMeasuringMoney.setText("￥" + subProjectLedger.getInspectionMoney());
            // The inspection time comes from getCreateTime, while the declaration time above comes
            // from getDeclarationTime.
            tvMeasuringTime.setText(subProjectLedger.getCreateTime());
        }
    }
}
