package com.zentetro.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetro.cloud.activity.LoginActivity;
import com.zentetro.cloud.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Server;

/**
 * The host's part of running the app under Robolectric: the backend stand-in, the start, typing
 * into the login screen, and reading what a screen shows.
 */
public class Host {

    /**
     * Starts the backend stand-in on a free port and points the app at it. The event bus starts
     * empty, as in a new process: screens of earlier tests, still subscribed, would otherwise
     * reload with their stale login and log the new user out.
     */
    public static Server startServer() {
        try {
            java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Server server = Server.start(0);
        F.domain = server.domain();
        F.uploadDomain = F.domain + "/index.php/upload";
        return server;
    }

    /** Starts StartActivity and follows it to the screen it opens once the fade-in is over. */
    public static Activity start() {
        // Earlier screens' delayed requests go out, and their replies land, before the app starts
        // again: a late "login expired" would otherwise log out the user who signs in next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return next(start);
    }

    /** Starts the app and signs in as the seeded user (password 123456); returns the role's index. */
    public static Activity signIn(String name) {
        return login(start(), name, "123456");
    }

    /** Types the name and password into the login screen, taps login and waits for the reply. */
    public static Activity login(final Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.login_btn_login).performClick();
        settle();                   // the reply, not a toast an earlier screen shows meanwhile, decides
        waitFor(() -> intent(login) != null || ShadowToast.getLatestToast() != null);
        return intent(login) == null ? login : next(login);
    }

    /** Lets the screen finish its requests: the main looper runs until no call is under way. */
    public static void settle() {
        final okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher();
        final int[] quiet = {0};
        waitFor(() -> {
            quiet[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet[0] + 1 : 0;
            return quiet[0] >= 10;
        });
    }

    /** Runs the main looper, as the app's replies arrive on it, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** The text of the latest toast (the app's toasts carry it in their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()).trim();
    }

    /** The texts a person sees on the screen, one per line. */
    public static String visibleTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView()).trim();
    }

    /** The next screen of the app this one opened; others (system settings and the like) pass. */
    private static Intent intent(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            System.out.println("[host] passes " + intent);
            shadowOf(from).getNextStartedActivity();
            intent = shadowOf(from).peekNextStartedActivity();
        }
        return intent;
    }

    /** Opens the screen the given one started last (itself when it started none). */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = intent(from);
        if (intent == null) {
            return from;
        }
        shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity next = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
