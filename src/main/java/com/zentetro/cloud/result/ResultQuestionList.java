package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Question;

import java.util.List;

public class ResultQuestionList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Question rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Question> list;

        public List<Question> getList() {
            return list;
        }
    }
}
