/*
 * Binds each SelectType to an item_participant tag that shows only its name.
 * DetailParticipantAdapter inherits this getView unchanged, so both screens draw identical tags.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.SelectType;

import java.util.List;

/**
 * One name tag per participant, laid out by a TagCloudLayout.
 */
public class ParticipantAdapter extends ArrayAdapter<SelectType> {
    private Context mContext;

    public ParticipantAdapter(Context context, List<SelectType> objects) {
        // Resource id 0 is passed because getView inflates item_participant itself and never uses
        // ArrayAdapter's default row.
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row inflated here stores its ViewHolder as its tag, so a recycled row skips
        // findViewById and only rebinds the name.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_participant, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setContent(getItem(position));
        return convertView;
    }

    private final class ViewHolder {
        TextView tvName;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_participant_tv_name);
        }

        public void setContent(SelectType item) {
            tvName.setText(item.getName());
        }
    }
}
