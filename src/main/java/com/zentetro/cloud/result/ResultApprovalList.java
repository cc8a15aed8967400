package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Approval;

import java.util.List;

public class ResultApprovalList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Approval rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Approval> list;

        public List<Approval> getList() {
            return list;
        }
    }
}
