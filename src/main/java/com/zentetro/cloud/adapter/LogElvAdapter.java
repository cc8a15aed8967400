package com.zentetro.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.LogGroup;
import com.zentetro.cloud.model.LogItem;

import java.util.List;

/**
 * Logs of one month, grouped by week: a "第N周" header per group and one "监理日志" row per item.
 * LogGroup and LogItem carry no text of their own, so the labels come from the positions.
 */
public class LogElvAdapter extends BaseExpandableListAdapter {
    protected Context mContext;
    private List<LogGroup> mGroupList;

    public LogElvAdapter(Context context, List<LogGroup> groupList) {
        mContext = context;
        mGroupList = groupList;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list was never set has no rows.
        List<LogItem> items = mGroupList.get(groupPosition).getLogItemList();
        return items == null ? 0 : items.size();
    }

    @Override
    public LogGroup getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public LogItem getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getLogItemList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_log_group, null);
        }
        ((TextView) convertView.findViewById(R.id.item_log_group_tv_name)).setText(getGroupName(groupPosition));
        // The arrow points up while the group is open.
        convertView.findViewById(R.id.item_log_group_img_arrow).setRotation(isExpanded ? 180 : 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_log_child, null);
        }
        ((TextView) convertView.findViewById(R.id.item_log_child_tv_name)).setText(getChildName(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows must be selectable for the screen's OnChildClickListener to fire.
        return true;
    }

    protected String getGroupName(int groupPosition) {
        return "第" + (groupPosition + 1) + "周";
    }

    protected String getChildName(int groupPosition, int childPosition) {
        return "监理日志" + (childPosition + 1);
    }
}
