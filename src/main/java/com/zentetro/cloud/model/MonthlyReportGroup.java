/*
 * Wraps a list of MonthlyReportItem entries behind one getter and setter; the list stays null
 * until it is set.
 */
package com.zentetro.cloud.model;

import java.util.List;

/**
 * 监理月报的信息列表
 */

public class MonthlyReportGroup {
    private List<MonthlyReportItem> mMonthlyReportItemList;

    public List<MonthlyReportItem> getmMonthlyReportItemList() {
        return mMonthlyReportItemList;
    }

    public void setmMonthlyReportItemList(List<MonthlyReportItem> mMonthlyReportItemList) {
        this.mMonthlyReportItemList = mMonthlyReportItemList;
    }
}
