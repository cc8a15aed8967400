/*
 * Robolectric tests that start the app fresh and check that the first screen is LoginActivity.
 * They also check that signing in with each role's account opens that role's index activity, and
 * that a wrong password keeps the login screen and shows the server's message. Each test gets its
 * own backend Server, started before it and stopped after it.
 */
package com.zentetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zentetro.cloud.activity.AdminIndexActivity;
import com.zentetro.cloud.activity.BuilderIndexActivity;
import com.zentetro.cloud.activity.LoginActivity;
import com.zentetro.cloud.activity.ManagerIndexActivity;
import com.zentetro.cloud.activity.ProprietorIndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;

/**
 * The program's start: StartActivity leads a fresh install to the login screen, and signing in
 * opens the index screen of the user's role.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Started in startServer and stopped in stopServer, so no backend state carries over from one
     * test to the next.
     */
    private Server server;

    @Before
    public void startServer() {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startLeadsToLoginAndLoginToTheRolesIndex() {
        Activity login = Host.start();
        assertTrue(login instanceof LoginActivity);
        assertEquals(ManagerIndexActivity.class, Host.login(login, "manager1", "123456").getClass());
    }

    @Test
    public void theOtherRolesOpenTheirIndexes() {
        // Each pair is a login name and the exact index class it must open. All the accounts use
        // the same password.
        Object[][] roles = {{"admin", AdminIndexActivity.class}, {"builder", BuilderIndexActivity.class},
                {"owner", ProprietorIndexActivity.class}};
        for (Object[] role : roles) {
            F.logout(RuntimeEnvironment.getApplication());
            // role[0] is cast back to String because the table is Object[][]. The class is
            // compared with assertEquals, so a subclass of the expected index would fail.
            assertEquals(role[1], Host.login(Host.start(), (String) role[0], "123456").getClass());
        }
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        Activity login = Host.start();
        // The returned activity must still be a LoginActivity, so a rejected password opens no
        // index screen.
        Activity after = Host.login(login, "manager1", "wrong");
        assertTrue(after instanceof LoginActivity);
        assertEquals("用户名或密码错误", Host.toast());
    }
}
