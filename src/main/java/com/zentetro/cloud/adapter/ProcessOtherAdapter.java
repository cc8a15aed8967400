/*
 * Binds OtherProcess items to item_other_process rows showing the code, audit status text,
 * description and creation time. The status text comes from getAudit_cn while its color comes from
 * the numeric getAudit, so the two are set separately. Each row caches its ViewHolder in the view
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
import com.zentetro.cloud.model.OtherProcess;

import java.util.List;

public class ProcessOtherAdapter extends ArrayAdapter<OtherProcess> {

    private Context mContext;

    public ProcessOtherAdapter(Context context, List<OtherProcess> list) {
        super(context, 0, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_other_process, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OtherProcess process = getItem(position);
        holder.setContent(process);

        return convertView;
    }

    /**
     * Holds the row's TextViews, looked up once when the row is inflated.
     */
    private final class ViewHolder {

        TextView tvProjectName;
        TextView tvStatus;
        TextView tvSubProjectName;
        TextView tvTime;

        public ViewHolder(View view) {
            tvProjectName = (TextView) view.findViewById(R.id.item_process_tv_project_name);
            tvStatus = (TextView) view.findViewById(R.id.item_process_tv_status);
            // The description goes into the view held as tvSubProjectName, which is found by the
            // item_process_describe id.
            tvSubProjectName = (TextView) view.findViewById(R.id.item_process_describe);
            tvTime = (TextView) view.findViewById(R.id.item_process_tv_time);
        }

        /**
         * Fills the four TextViews from one OtherProcess on every bind, overwriting whatever a
         * recycled row showed.
         */
        public void setContent(OtherProcess process) {

            tvProjectName.setText(process.getNum_code());
            tvStatus.setText(process.getAudit_cn());
            // Audit 2 gets #70CA11, 1 and 4 share #FDB54E, and 3 and 5 share #E2545E. Any other
            // value leaves tvStatus with the color it already had.
            switch (process.getAudit()) {
                case 2:
                    tvStatus.setTextColor(Color.parseColor("#70CA11"));
                    break;
                case 1:
                case 4:
                    tvStatus.setTextColor(Color.parseColor("#FDB54E"));
                    break;
                case 3:
                case 5:
                    tvStatus.setTextColor(Color.parseColor("#E2545E"));
                    break;
            }

            tvSubProjectName.setText(process.getDesc());
            tvTime.setText(process.getCreate_time());
        }
    }
}
