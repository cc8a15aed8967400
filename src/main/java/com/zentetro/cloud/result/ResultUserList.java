package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Staff;

import java.util.List;

public class ResultUserList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Staff rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Staff> list;

        public List<Staff> getList() {
            return list;
        }
    }
}
