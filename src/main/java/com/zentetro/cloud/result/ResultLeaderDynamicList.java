package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Dynamic;

import java.util.List;

public class ResultLeaderDynamicList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Dynamic rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Dynamic> list;

        public List<Dynamic> getList() {
            return list;
        }
    }
}
