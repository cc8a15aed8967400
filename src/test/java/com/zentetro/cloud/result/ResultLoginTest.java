/*
 * Parses login and expired-session JSON replies into result objects and checks their fields. The
 * success reply is parsed both as a plain Result and as a ResultLogin with a user body, and the
 * expired reply is also parsed with fastjson's JSON.parseObject.
 */
package com.zentetro.cloud.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zentetro.cloud.F;
import com.zentetro.cloud.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Replies are parsed as LoginActivity and DataLoadActivity do it, through F.fromJson.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultLoginTest {

    @Before
    public void setUp() {
        // Runs before every test, because every test parses with F.fromJson.
        F.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void successfulLoginCarriesTheUser() {
        String reply = "{\"cmd\":\"login\",\"resultCode\":1,\"resultMessage\":\"成功\",\"body\":"
                + "{\"id\":12,\"auth_token\":\"a1b2c3\",\"type\":7,\"nick_name\":\"张工\","
                + "\"role\":\"施工员\",\"mobile\":\"13800000000\",\"open_notice\":1}}";

        // The same successful reply read as a plain Result must not count as an expired login.
        assertFalse(F.fromJson(reply, Result.class).isAuthTokenInvalid());
        ResultLogin result = F.fromJson(reply, ResultLogin.class);
        assertTrue(result.isSuccess());
        assertEquals("成功", result.getMsg());
        User user = result.getBody();
        // The assertions show that the snake_case keys such as auth_token and nick_name reach the
        // user's getters.
        assertEquals(12, user.getId());
        assertEquals("a1b2c3", user.getAuthToken());
        assertEquals(7, user.getType());
        assertEquals("张工", user.getNickName());
    }

    @Test
    public void expiredLoginIsRecognised() {
        // resultCode 3 with a null body is the expired-login reply.
        String reply = "{\"cmd\":\"userProject\",\"resultCode\":3,"
                + "\"resultMessage\":\"登陆过期请重新登陆\",\"body\":null}";

        Result result = F.fromJson(reply, Result.class);
        // Code 3 counts as an expired token and not as success, and the message is kept.
        assertTrue(result.isAuthTokenInvalid());
        assertFalse(result.isSuccess());
        assertEquals("登陆过期请重新登陆", result.getMsg());
        // The screens that read replies with fastjson see the same fields.
        assertTrue(JSON.parseObject(reply, Result.class).isAuthTokenInvalid());
    }
}
