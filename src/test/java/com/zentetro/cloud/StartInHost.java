package com.zentetro.cloud;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Server;

/**
 * The start command (README): runs the app in its host, Robolectric, against the backend
 * stand-in, and prints each screen's texts. With -Dlogin=NAME -Dpassword=PWD it signs in and
 * prints the role's index screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartInHost {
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
    public void run() {
        Activity screen = Host.start();
        print(screen);
        String name = System.getProperty("login");
        if (name != null) {
            screen = Host.login(screen, name, System.getProperty("password", ""));
            if (Host.toast() != null) {
                System.out.println("[toast] " + Host.toast());
            }
            print(screen);
        }
    }

    private static void print(Activity screen) {
        Host.settle();
        System.out.println("===== " + screen.getClass().getSimpleName() + " =====");
        System.out.println(Host.visibleTexts(screen));
    }
}
