/*
 * Tests the login and signing protocol of a Server, started fresh before each test and stopped
 * after it, with F.domain pointed at it. Requests are built with MParam and sent by a plain
 * HttpURLConnection POST, and the replies are parsed with F.fromJson into the result classes. The
 * tests cover a right and a wrong password, unsigned and wrongly signed bodies, a second login
 * replacing the first token, and the app's own screens reacting to a replaced token.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zentetro.cloud.F;
import com.zentetro.cloud.Host;
import com.zentetro.cloud.activity.ManagerIndexActivity;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.ResponseCode;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.User;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultLogin;
import com.zentetro.cloud.result.ResultUserProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend stand-in through the app's own request code: MParam builds and signs the body with
 * F.md5Key (from R.string.md5_key), F.domain points at the stand-in, F's Gson reads the replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerProtocolTest {
    private Server server;

    @Before
    public void setUp() {
        server = Server.start(0);
        F.init(RuntimeEnvironment.getApplication());
        F.domain = server.domain();
    }

    @After
    public void tearDown() {
        // Stopping here means each test's setUp starts from a new server rather than one left
        // running by an earlier test.
        server.stop();
    }

    @Test
    public void signedLoginWithRightPasswordReturnsUserAndToken() throws Exception {
        ResultLogin r = F.fromJson(post(login("manager1", "123456")), ResultLogin.class);
        assertTrue(r.getMsg(), r.isSuccess());
        User u = r.getBody();
        assertEquals(1, u.getType());
        assertEquals("张建国", u.getNickName());
        assertFalse(u.getAuthToken().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        ResultLogin r = F.fromJson(post(login("manager1", "wrong")), ResultLogin.class);
        // A wrong password must come back as a normal reply carrying ERROR_2 and no body, not as a
        // failed HTTP call.
        assertEquals(ResponseCode.ERROR_2.getValue(), r.getResultCode());
        assertEquals(null, r.getBody());
    }

    @Test
    public void unsignedAndWronglySignedRequestsAreRefused() throws Exception {
        // The body is built by hand with cmd and params but without the verify entry an MParam
        // login carries, so a missing signature is the only difference from a valid login.
        Map<String, Object> params = new HashMap<>();
        params.put("login_name", "manager1");
        params.put("password", "123456");
        Map<String, Object> body = new HashMap<>();
        body.put("cmd", "login");
        body.put("params", params);
        Result unsigned = F.fromJson(post(F.domain + "/index.php?rand=1", F.toJson(body)), Result.class);
        assertEquals(ResponseCode.ERROR_100.getValue(), unsigned.getResultCode());
        // The message must equal the response code's name, not just share its value.
        assertEquals(ResponseCode.ERROR_100.getName(), unsigned.getMsg());

        String key = F.md5Key;
        // The key is changed only for this one post, so the signature is computed with a key the
        // server does not share; it is put back before the assertions run.
        F.md5Key = key + "-other";
        Result wrong = F.fromJson(post(login("manager1", "123456")), Result.class);
        F.md5Key = key;
        assertEquals(ResponseCode.ERROR_100.getValue(), wrong.getResultCode());
    }

    @Test
    public void staleTokenGetsExpiredLogin() throws Exception {
        User first = F.fromJson(post(login("manager1", "123456")), ResultLogin.class).getBody();
        User second = F.fromJson(post(login("manager1", "123456")), ResultLogin.class).getBody();
        // Each login issues a new token, and the second one replaces the first.
        assertNotEquals(first.getAuthToken(), second.getAuthToken());

        // The first token, now replaced, must be refused as invalid rather than answered with
        // data.
        Result stale = F.fromJson(post(userProject(first)), Result.class);
        assertTrue(stale.isAuthTokenInvalid());

        ResultUserProject fresh = F.fromJson(post(userProject(second)), ResultUserProject.class);
        assertTrue(fresh.isSuccess());
        assertFalse(fresh.getBody().isEmpty());
    }

    @Test
    public void staleTokenMakesTheAppAskToLogInAgain() throws Exception {
        // Clearing the field first means the wait below can only see a dialog raised during this
        // test.
        F.dialog = null;
        Host.login(Host.start(), "manager1", "123456");
        // a second sign-in elsewhere replaces the app's token
        post(login("manager1", "123456"));

        // The index screen's requests go out with the app's replaced token. waitFor runs the main
        // looper until the dialog shows, and the app must then count itself logged out.
        Robolectric.buildActivity(ManagerIndexActivity.class).setup();
        assertTrue(Host.waitFor(() -> F.dialog != null && F.dialog.isShowing()));
        assertFalse(F.isLogin());
    }

    private static MParam login(String name, String password) {
        MParam p = new MParam(API.LOGIN, true);
        p.addParam("login_name", name);
        p.addParam("password", password);
        // lng and lat travel in the same params as the name and password.
        p.addParam("lng", 120.21);
        p.addParam("lat", 30.0);
        return p;
    }

    private static MParam userProject(User u) {
        MParam p = new MParam(API.USER_PROJECT, false);
        p.addParam("user_id", u.getId());
        p.addParam("auth_token", u.getAuthToken());
        return p;
    }

    private static String post(MParam p) throws Exception {
        return post(p.getRequestUrl(), p.getParams());
    }

    /**
     * The JSON goes out as a UTF-8 body. getInputStream throws for an HTTP error status, so such a
     * reply fails the test with an exception rather than returning text.
     */
    private static String post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
