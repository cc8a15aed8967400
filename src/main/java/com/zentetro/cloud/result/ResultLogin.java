package com.zentetro.cloud.result;

import com.zentetro.cloud.model.User;

/**
 * Reply to login: body is the signed-in user with a fresh auth_token; null when login failed.
 */
public class ResultLogin extends Result {
    private User body;

    public User getBody() {
        return body;
    }
}
