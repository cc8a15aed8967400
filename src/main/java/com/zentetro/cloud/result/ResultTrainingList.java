package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Training;

import java.util.List;

public class ResultTrainingList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Training rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Training> list;

        public List<Training> getList() {
            return list;
        }
    }
}
