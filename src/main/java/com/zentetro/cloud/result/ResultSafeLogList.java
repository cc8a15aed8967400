package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SafeLog;

import java.util.List;

public class ResultSafeLogList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of SafeLog rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<SafeLog> list;

        public List<SafeLog> getList() {
            return list;
        }
    }
}
