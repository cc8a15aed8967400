package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Msg;

import java.util.List;

public class ResultNewsList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Msg rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Msg> list;

        public List<Msg> getList() {
            return list;
        }
    }
}
