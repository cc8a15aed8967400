package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Project;

import java.util.List;

/**
 * body is every project the user can see, as a plain list; null, not empty, until set.
 */
public class ResultUserProjectAll extends Result {
    private List<Project> body;

    public List<Project> getBody() {
        return body;
    }
}
