package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ReportItem;

import java.util.List;

public class ResultReportListOther extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of ReportItem rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<ReportItem> list;

        public List<ReportItem> getList() {
            return list;
        }
    }
}
