package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Project;

import java.util.List;

public class ResultProjectList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Project rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Project> list;

        public List<Project> getList() {
            return list;
        }
    }
}
