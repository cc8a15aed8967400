package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Process;

import java.util.List;

public class ResultProcessList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Process rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Process> list;

        public List<Process> getList() {
            return list;
        }
    }
}
