package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Notice;

import java.util.List;

public class ResultNoticeList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Notice rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Notice> list;

        public List<Notice> getList() {
            return list;
        }
    }
}
