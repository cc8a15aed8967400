package com.zentetro.cloud.adapter;

import android.content.Context;

import com.zentetro.cloud.model.LogGroup;

import java.util.List;

/**
 * Monthly reports of one year, grouped by month: the log list's rows with "N月" headers and one
 * "监理月报" row per item.
 */
public class MonthlyReportElvAdapter extends LogElvAdapter {

    public MonthlyReportElvAdapter(Context context, List<LogGroup> groupList) {
        super(context, groupList);
    }

    @Override
    protected String getGroupName(int groupPosition) {
        return (groupPosition + 1) + "月";
    }

    @Override
    protected String getChildName(int groupPosition, int childPosition) {
        return "监理月报" + (childPosition + 1);
    }
}
