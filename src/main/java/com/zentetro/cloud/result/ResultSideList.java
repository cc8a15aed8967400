package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Side;

import java.util.List;

public class ResultSideList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Side rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Side> list;

        public List<Side> getList() {
            return list;
        }
    }
}
