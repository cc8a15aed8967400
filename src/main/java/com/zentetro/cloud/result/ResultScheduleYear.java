package com.zentetro.cloud.result;

import com.zentetro.cloud.model.YearSchedule;

import java.util.List;

public class ResultScheduleYear extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of YearSchedule rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<YearSchedule> list;

        public List<YearSchedule> getList() {
            return list;
        }
    }
}
