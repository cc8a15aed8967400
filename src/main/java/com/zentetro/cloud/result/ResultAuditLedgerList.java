package com.zentetro.cloud.result;

import com.zentetro.cloud.model.AuditLedger;

import java.util.List;

public class ResultAuditLedgerList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    /**
     * One page of AuditLedger rows sits in a list field inside body; both may be null.
     */
    public class Data {
        private List<AuditLedger> list;

        public List<AuditLedger> getList() {
            return list;
        }
    }
}
