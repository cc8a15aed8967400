package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Check;

import java.util.List;

public class ResultCheckList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Check rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Check> list;

        public List<Check> getList() {
            return list;
        }
    }
}
