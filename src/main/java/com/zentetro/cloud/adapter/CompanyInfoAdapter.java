/*
 * Binds CompanyInfo records to rows of item_company_info, one row per record, showing company
 * name, contract number, pile range, contact name and phone. getView inflates a row only when no
 * recycled view is passed in and stores a ViewHolder in the view's tag. Later binds reuse the
 * TextViews already found rather than searching the layout again.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.CompanyInfo;

import java.util.List;

public class CompanyInfoAdapter extends ArrayAdapter<CompanyInfo> {

    private Context mContext;

    public CompanyInfoAdapter(Context context, List<CompanyInfo> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    /**
     * Every field is overwritten in setContent, so no text from the previous record survives when
     * convertView is reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CompanyInfo item = getItem(position);
        holder.setContent(item);

        return convertView;
    }

    private final class ViewHolder {

        private TextView tvCompany;

        private TextView tvContractNo;

        private TextView tvPileNo;

        private TextView tvContact;

        private TextView tvPhone;

        public ViewHolder(View v) {
            tvCompany = (TextView) v.findViewById(R.id.item_company_info_tv_company);
            tvContractNo = (TextView) v.findViewById(R.id.item_company_info_tv_contract_no);
            tvPileNo = (TextView) v.findViewById(R.id.item_company_info_tv_pile_no);
            tvContact = (TextView) v.findViewById(R.id.item_company_info_tv_contact);
            tvPhone = (TextView) v.findViewById(R.id.item_company_info_tv_phone);
        }

        public void setContent(CompanyInfo item) {
            tvCompany.setText(item.getCompanyName());
            tvContractNo.setText(item.getContractNumber());
            // Start and end piles are joined with a hyphen, so start 100 and end 250 read
            // "100-250".
            tvPileNo.setText(item.getStartPile() + "-" + item.getEndPile());
            tvContact.setText(item.getContactsName());
            tvPhone.setText(item.getContactsPhone());
        }
    }
}
