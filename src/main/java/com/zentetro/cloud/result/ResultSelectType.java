package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SelectType;

import java.util.List;

/**
 * body is a list of SelectType (id and name) for a picker; null, not empty, until set.
 */
public class ResultSelectType extends Result {
    private List<SelectType> body;

    /**
     * Sent beside body (not inside it) by the divisional-project level of getFourName: the type of
     * the unit project chosen, 0 when the reply has none.
     */
    private int type;

    public List<SelectType> getBody() {
        return body;
    }

    public int getType() {
        return type;
    }
}
