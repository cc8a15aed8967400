package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Meeting;

import java.util.List;

public class ResultMeetingList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Meeting rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Meeting> list;

        public List<Meeting> getList() {
            return list;
        }
    }
}
