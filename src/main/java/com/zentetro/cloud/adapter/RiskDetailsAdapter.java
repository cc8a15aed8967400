/*
 * Shows a risk's tracking records, each with reporter, time, situation text, location and a photo
 * grid. Situation text longer than five lines is collapsed, with a toggle to expand it. That
 * decision is stored on the item through setStatus, so recycled rows restore the same look without
 * measuring again. An item's first bind measures its text just before drawing; later binds and
 * toggle clicks read and update the stored status. Tapping a photo opens AttaBrowserActivity with
 * every image URL of the record and the tapped index.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AttaBrowserActivity;
import com.zentetro.cloud.model.RiskDetailBitmap;
import com.zentetro.cloud.model.VideoBitmap;
import com.zentetro.common.view.NoScrollGridView;

import java.util.List;

public class RiskDetailsAdapter extends ArrayAdapter<RiskDetailBitmap>
{
    //风险跟踪适配器
    private Context mContext;
    //风险点详情跟踪记录最大行数
    private final int MAX_LINE_COUNT = 5;
    /**
     * These four values are what gets stored in the item's status. An item must start at 0 for its
     * text to be measured, and it keeps its measured state from then on.
     */
    private final int STATE_UNKNOW = 0;         //未知状态 用于裁决状态
    private final int STATE_NOT_OVERFLOW = 1;   //行数不超过最大行数的状态
    private final int STATE_COLLAPSED = 2;      //折叠的状态
    private final int STATE_EXPANDED = 3;       //展开的状态

    public RiskDetailsAdapter(Context context, List<RiskDetailBitmap> objects)
    {
        super(context, objects.size(), objects);
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.risk_follow_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        RiskDetailBitmap item = getItem(position);
        holder.setContent(item);
        return convertView;
    }

    private final class ViewHolder
    {
        TextView tvPurposeName;         //申请人姓名
        TextView tvPurposeTime;         //申请时间
        TextView tvRiskContent;         //风险描述
        TextView expandOrFold;          //展示或者收起具体隐患，超过5行显示
        TextView location;              //地址
        NoScrollGridView noScrollGridView;   //图片


        public ViewHolder(View v)
        {
            tvPurposeName = (TextView) v.findViewById(R.id.risk_propsse_name_tv);
            tvPurposeTime = (TextView) v.findViewById(R.id.risk_propsse_time_tv);
            tvRiskContent = (TextView) v.findViewById(R.id.risk_content_tv);
            noScrollGridView = (NoScrollGridView) v.findViewById(R.id.risk_gv_function);
            location = (TextView) v.findViewById(R.id.location);
            expandOrFold = (TextView) v.findViewById(R.id.expandOrFold);
        }

        public void setContent(final RiskDetailBitmap item)
        {
            tvPurposeName.setText(item.getReport_person());
            tvPurposeTime.setText(item.getRepot_time());
            tvRiskContent.setText(item.getSuitation());

            // The status is read once per bind. The pre-draw branch and the switch below depend
            // only on this value.
            final int state = item.getStatus();

            if (state == STATE_UNKNOW) {
                //在未知状态下，判断展示内容的行数
                tvRiskContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tvRiskContent.getViewTreeObserver().removeOnPreDrawListener(this);
                        //获取内容行数
                        int lineCount = tvRiskContent.getLineCount();
                        //对超过指定行数的内容处理
                        if (lineCount > MAX_LINE_COUNT)
                        {
                            tvRiskContent.setMaxLines(MAX_LINE_COUNT);
                            expandOrFold.setVisibility(View.VISIBLE);
                            expandOrFold.setText("全文");
                            item.setStatus(STATE_COLLAPSED);
                        } else {
                            expandOrFold.setVisibility(View.GONE);
                            item.setStatus(STATE_NOT_OVERFLOW);
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
                // A recycled row may still carry a five-line limit from another item. The limit is
                // lifted and the text reapplied before the measurement runs, so the count reflects
                // the full text.
                tvRiskContent.setMaxLines(Integer.MAX_VALUE);
                tvRiskContent.setText(item.getSuitation());
            } else {
                //已经裁决了的状态，直接设置状态
                switch (state) {
                    case STATE_NOT_OVERFLOW:
                        expandOrFold.setVisibility(View.GONE);
                        break;
                    case STATE_COLLAPSED:
                        //折叠状态
                        tvRiskContent.setMaxLines(MAX_LINE_COUNT);
                        expandOrFold.setVisibility(View.VISIBLE);
                        expandOrFold.setText("全文");
                        break;
                    case STATE_EXPANDED:
                        //展开状态
                        tvRiskContent.setMaxLines(Integer.MAX_VALUE);
                        expandOrFold.setVisibility(View.VISIBLE);
                        expandOrFold.setText("收起");
                        break;
                }
                tvRiskContent.setText(item.getSuitation());
            }
            //展开收起
            expandOrFold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int status = item.getStatus();
                    if (status == STATE_COLLAPSED) {
                        tvRiskContent.setMaxLines(Integer.MAX_VALUE);
                        expandOrFold.setText("收起");
                        item.setStatus(STATE_EXPANDED);
                    } else if (status == STATE_EXPANDED) {
                        tvRiskContent.setMaxLines(MAX_LINE_COUNT);
                        expandOrFold.setText("全文");
                        item.setStatus(STATE_COLLAPSED);
                    }
                }
            });
            location.setText(item.getPosition());
            // A new RiskPhotoAdapter is built from this item's images on each bind.
            noScrollGridView.setAdapter(new RiskPhotoAdapter(mContext,item.getImages()));
            noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //查看大图
                    JSONArray list = new JSONArray();
                    for(VideoBitmap b:item.getImages()){
                        list.add(b.getUrl());
                    }
                    Bundle bundle = new Bundle();
                    // The browser receives the URL list as JSON text under "data" and the tapped
                    // index under "position".
                    bundle.putString("data",list.toJSONString());
                    bundle.putInt("position",position);
                    Intent intent = new Intent(mContext, AttaBrowserActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
