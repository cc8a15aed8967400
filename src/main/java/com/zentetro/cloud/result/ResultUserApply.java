package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Apply;

import java.util.List;

public class ResultUserApply extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Apply rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Apply> list;

        public List<Apply> getList() {
            return list;
        }
    }
}
