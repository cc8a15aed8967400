/*
 * Shows measuring ledger entries, each row with a code, a name, the declared-to-date quantity and
 * amount, and the contract quantity and amount. Quantities carry the item's unit and amounts a
 * leading ￥ sign. Rows are inflated from item_measuring_ledger only when no recycled view is
 * passed in, and are rebound through a ViewHolder kept in the view tag.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.MeasuringLedger;

import java.util.List;

public class MeasuringLedgerAdapter extends ArrayAdapter<MeasuringLedger> {

    private Context mContext;

    public MeasuringLedgerAdapter(Context context, List<MeasuringLedger> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_measuring_ledger, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MeasuringLedger item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {

        private TextView tvCode;
        private TextView tvName;
        private TextView tvAllDeclareNum;
        private TextView tvAllDeclareMoney;
        private TextView tvContractNum;
        private TextView tvContractMoney;

        public ViewHolder(View v) {
            tvCode = (TextView) v.findViewById(R.id.item_measuring_ledger_tv_code);
            tvName = (TextView) v.findViewById(R.id.item_measuring_ledger_tv_name);
            tvAllDeclareNum = (TextView) v.findViewById(R.id.item_measuring_ledger_tv_all_declare_num);
            tvAllDeclareMoney = (TextView) v.findViewById(R.id.item_measuring_ledger_tv_all_declare_money);
            tvContractNum = (TextView) v.findViewById(R.id.item_measuring_ledger_tv_contract_num);
            tvContractMoney = (TextView) v.findViewById(R.id.item_measuring_ledger_tv_contract_money);
        }

        public void setContent(MeasuringLedger item) {
            tvCode.setText(item.getCode());
            tvName.setText(item.getName());

            // Unit text follows the quantity with no space, so "120" and "m" read "120m".
            tvAllDeclareNum.setText(item.getAllDeclareNum() + item.getUnit());
            // The amount appears after the ￥ sign as returned, with no rounding or grouping here,
            // so 3500.5 reads "￥3500.5".
            tvAllDeclareMoney.setText("￥" + item.getAllDeclareMoney());

            // Contract quantity takes the same unit as the declared quantity, so both columns read
            // in one unit.
            tvContractNum.setText(item.getContractNum() + item.getUnit());
            tvContractMoney.setText("￥" + item.getContractMoney());
        }
    }
}
