/*
 * Binds Process items to item_process rows showing two names, the status text, the creation time
 * and the procedure. The status text color is chosen from getColorType, while the text itself
 * comes from getStatus, so the two are set independently. The ViewHolder is cached in each row's
 * tag and refilled on every getView.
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
import com.zentetro.cloud.model.Process;

import java.util.List;

public class ProcessAdapter extends ArrayAdapter<Process> {

    private Context mContext;

    public ProcessAdapter(Context context, List<Process> list) {
        super(context, 0, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem reads from the list passed to the constructor, so position must be below
        // getCount.
        Process process = getItem(position);
        holder.setContent(process);

        return convertView;
    }

    /**
     * Holds the row's five TextViews, looked up once when the row is inflated.
     */
    private final class ViewHolder {

        TextView tvProjectName;
        TextView tvStatus;
        TextView tvSubProjectName;
        TextView tvTime;
        TextView tvProcedure;

        public ViewHolder(View view) {
            tvProjectName = (TextView) view.findViewById(R.id.item_process_tv_project_name);
            tvStatus = (TextView) view.findViewById(R.id.item_process_tv_status);
            tvSubProjectName = (TextView) view.findViewById(R.id.item_process_tv_sub_project_name);
            tvTime = (TextView) view.findViewById(R.id.item_process_tv_time);
            tvProcedure = (TextView) view.findViewById(R.id.item_process_tv_procedure);
        }

        /**
         * Copies each Process field straight into its TextView. Only tvStatus gets extra handling.
         */
        public void setContent(Process process) {

            tvProjectName.setText(process.getfName());
            tvStatus.setText(process.getStatus());
            // Only color types 5, 4, -1 and 6 set a color. Any other value leaves tvStatus with
            // the color it already had.
            switch (process.getColorType()) {
                case 5:
                    tvStatus.setTextColor(Color.parseColor("#70CA11"));
                    break;
                case 4:
                    tvStatus.setTextColor(Color.parseColor("#f86ba5"));
                    break;
                case -1:
                    tvStatus.setTextColor(Color.parseColor("#FDB54E"));
                    break;
                case 6:
                    tvStatus.setTextColor(Color.parseColor("#E2545E"));
                    break;
            }

            tvSubProjectName.setText(process.getlName());
            tvTime.setText(process.getCreateTime());
            tvProcedure.setText(process.getProcedure());
        }
    }
}
