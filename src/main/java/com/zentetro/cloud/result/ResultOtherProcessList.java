package com.zentetro.cloud.result;

import com.zentetro.cloud.model.OtherProcess;

import java.util.List;

public class ResultOtherProcessList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of OtherProcess rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<OtherProcess> list;

        public List<OtherProcess> getList() {
            return list;
        }
    }
}
