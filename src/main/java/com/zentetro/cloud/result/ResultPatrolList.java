package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Patrol;

import java.util.List;

public class ResultPatrolList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Patrol rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Patrol> list;

        public List<Patrol> getList() {
            return list;
        }
    }
}
