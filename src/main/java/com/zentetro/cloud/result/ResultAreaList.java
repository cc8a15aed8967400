package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Province;

import java.util.List;

/**
 * body is the list of provinces with their cities; null, not empty, until set.
 */
public class ResultAreaList extends Result {
    private List<Province> body;

    public List<Province> getBody() {
        return body;
    }
}
