package com.zentetro.cloud.result;

import com.zentetro.cloud.model.OwnSearch;

import java.util.List;

/**
 * Reply to ownerSearch_v2: body.type tells what the list holds (1 staff, 2 dynamics, 3 documents),
 * and the screens fill the matching list from it.
 */
public class ResultOwnSearch extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        private int type;
        private List<OwnSearch> list;

        public int getType() {
            return type;
        }

        public List<OwnSearch> getList() {
            return list;
        }
    }
}
