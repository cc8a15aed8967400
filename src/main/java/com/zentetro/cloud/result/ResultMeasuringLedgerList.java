package com.zentetro.cloud.result;

import com.zentetro.cloud.model.MeasuringLedger;

import java.util.List;

public class ResultMeasuringLedgerList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of MeasuringLedger rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<MeasuringLedger> list;

        public List<MeasuringLedger> getList() {
            return list;
        }
    }
}
