/*
 * Extends Result with a body object whose only content is a list of ReportGroup entries, so
 * callers read getBody().getList().
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ReportGroup;

import java.util.List;

public class ResultReportList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public void setBody(Data body) {
        this.body = body;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ResultReportList.
     */
    public class Data {
        private List<ReportGroup> list;

        public List<ReportGroup> getList() {
            return list;
        }

        public void setList(List<ReportGroup> list) {
            this.list = list;
        }
    }
}
