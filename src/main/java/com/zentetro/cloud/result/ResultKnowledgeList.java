package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Material;

import java.util.List;

public class ResultKnowledgeList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of Material rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<Material> list;

        public List<Material> getList() {
            return list;
        }
    }
}
