/*
 * Shows AuditLedger entries in item_audit_ledger rows, finding recycled rows through the
 * ViewHolder stored in the view tag. setContent formats several fields rather than copying them.
 * The inspection money gets a currency prefix and a colour that depends on status. Three names are
 * joined into a path, and the quantity is joined with its unit.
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
import com.zentetro.cloud.model.AuditLedger;

import java.util.List;

public class AuditLedgerAdapter extends ArrayAdapter<AuditLedger> {

    private Context mContext;

    public AuditLedgerAdapter(Context context, List<AuditLedger> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_audit_ledger, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AuditLedger item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder {
        TextView tvCode, tvName, tvInspectionMoney, tvFslName, tvInspectionNum, tvTime;

        public ViewHolder(View v) {
            tvCode = (TextView) v.findViewById(R.id.item_audit_ledger_tv_code);
            tvName = (TextView) v.findViewById(R.id.item_audit_ledger_tv_name);
            tvInspectionMoney = (TextView) v.findViewById(R.id.item_audit_ledger_tv_inspection_money);
            tvFslName = (TextView) v.findViewById(R.id.item_audit_ledger_tv_fsl_name);
            tvInspectionNum = (TextView) v.findViewById(R.id.item_audit_ledger_tv_inspection_num);
            tvTime = (TextView) v.findViewById(R.id.item_audit_ledger_tv_time);
        }

        public void setContent(AuditLedger item) {
            tvCode.setText(item.getCode());

            tvName.setText(item.getName());
            // Status 3 picks one colour and every other status the other. Both branches set a
            // colour, so a recycled row never keeps the previous row's colour.
            if (item.getStatus() == 3) {
                tvInspectionMoney.setTextColor(Color.parseColor("#E2545E"));
            } else {
                tvInspectionMoney.setTextColor(Color.parseColor("#0fa958"));
            }
            // Built by string concatenation, so a null amount shows as "null" after the currency
            // sign.
            tvInspectionMoney.setText("￥" + item.getInspectionMoeny());
            // Joins the three names with " > ": "A", "B" and "C" become "A > B > C".
            tvFslName.setText(item.getfName() + " > " + item.getsName() + " > " + item.getlName());
            // No separator is added, so a quantity of 12 with unit "m" shows as "12m".
            tvInspectionNum.setText(item.getInspectionNum() + item.getUnit());
            tvTime.setText(item.getCreateTime());
        }
    }
}
