package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Risk;

import java.util.List;

public class ResultRiskList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Risk rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Risk> list;

        public List<Risk> getList() {
            return list;
        }
    }
}
