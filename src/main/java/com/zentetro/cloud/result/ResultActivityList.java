package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ProjectBrief;

import java.util.List;

public class ResultActivityList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of ProjectBrief rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<ProjectBrief> list;

        public List<ProjectBrief> getList() {
            return list;
        }
    }
}
