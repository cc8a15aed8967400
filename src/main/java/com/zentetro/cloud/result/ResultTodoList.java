package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Todo;

import java.util.List;

public class ResultTodoList extends Result {
    private List<Todo> body;

    public List<Todo> getBody() {
        return body;
    }

    public void setBody(List<Todo> body) {
        this.body = body;
    }
}
