/*
 * Fills a list of risk entries. Each row inflates item_risk, and its view lookups are cached in a
 * ViewHolder kept in the row's tag so recycled rows can reuse them. getView fetches the Risk at
 * the position, and setContent writes its title, status label, grade label and type into the
 * cached views.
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
import com.zentetro.cloud.model.Risk;

import java.util.List;

public class RiskAdapter extends ArrayAdapter<Risk>
{
    //风险清单适配器
    private Context mContext;

    public RiskAdapter(Context context, List<Risk> objects)
    {
        // Resource id 0 is passed because getView inflates its own layout and never relies on
        // ArrayAdapter's default row.
        super(context, 0, objects);
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // attached. Otherwise the holder stored earlier is read back, which avoids repeating
        // findViewById on every bind.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_risk, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Risk item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder
    {
        TextView tvTitle;       //标题
        TextView tvContent;     //内容
        TextView tvStatus;      //状态  1：跟踪中 2：已关闭
        TextView tvEval;        //风险等级评估   1：低风险  2：中风险  3：高风险

        public ViewHolder(View v)
        {
            tvTitle = (TextView) v.findViewById(R.id.risk_title_tv);
            tvContent = (TextView) v.findViewById(R.id.risk_content_tv);
            tvStatus = (TextView) v.findViewById(R.id.risk_status_tv);
            tvEval = (TextView) v.findViewById(R.id.risk_eval_tv);
        }

        public void setContent(Risk item)
        {
            // The title is "#" followed directly by the serial number and the name with no
            // separator, so serial 12 and name X give "#12X".
            tvTitle.setText("#" + item.getSn() + item.getName());
            // Only status codes 1 and 2 set a label. Any other value writes nothing, so a recycled
            // row keeps the label it showed last.
            switch (item.getStatus()) {
                case 1:
                    tvStatus.setText("跟踪中");
                    break;
                case 2:
                    tvStatus.setText("已关闭");
                    break;
            }
            // Grades 1, 2 and 3 map to low, medium and high risk. Other values also leave the
            // label as it was.
            switch (item.getGrade()) {
                case 1:
                    tvEval.setText("低风险");
                    break;
                case 2:
                    tvEval.setText("中风险");
                    break;
                case 3:
                    tvEval.setText("高风险");
                    break;
            }
            // The content line shows the risk type.
            tvContent.setText(item.getType());
        }
    }
}
