package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Answer;

import java.util.List;

public class ResultAnswerList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Answer rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Answer> list;

        public List<Answer> getList() {
            return list;
        }
    }
}
