package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Document;

import java.util.List;

public class ResultFilesTypeList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Document rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Document> list;

        public List<Document> getList() {
            return list;
        }
    }
}
