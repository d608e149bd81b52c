/*
 * server lazily starts one PlatformServer per JVM and points the SDK's URLs at it. start builds a
 * fresh Game after clearing leftover login state. The other helpers drive the login dialog by its
 * visible text and poll until a condition holds. Every helper that waits runs the main looper
 * between checks, since the SDK's replies reach the game through posted callbacks.
 */
package com.sysaro.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysaro.game.Game;
import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.stub.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's and the game's part for tests: the stand-in server, a game activity, the
 * service the SDK starts, the permissions and the main looper. Every test class calls server()
 * before it touches any SDK class, so that SdkConstants loads with the stand-in's address.
 * start() closes a login dialog an earlier test left open: the SDK's singletons outlive a test.
 */
public final class TestHost {

    private static PlatformServer server;

    private TestHost() {
    }

    /**
     * synchronized, so concurrent callers share one server; the system property is set once, right
     * after the server starts.
     */
    public static synchronized PlatformServer server() {
        if (server == null) {
            try {
                server = PlatformServer.start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            System.setProperty("sysaro.apiBaseUrl", server.baseUrl());
        }
        // dcsUrl is reassigned on every call, so a log-link address changed elsewhere is restored
        // whenever a test reaches the server.
        SdkConstants.dcsUrl = server.dcsUrl();
        return server;
    }

    public static Game start() {
        server();
        // Order matters: the debounce wait and dismissDialog run before the activity is built, and
        // permissions are granted before setup so they are held when Game.onCreate calls init.
        waitOutLoginDebounce();
        // A login dialog left open by an earlier test is closed, as the game's activity is gone.
        LoginManager.getInstance().dismissDialog();
        // A game launch starts with the red-packet flag of no login yet.
        BackstageControl.isRedPacketOpen = false;
        // idle lets work posted by dismissDialog run before the new activity appears.
        idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs onCreate through onResume, so XSDK.init and the resume hook have run when it
        // returns.
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // Robolectric only records startService calls, so the services the SDK asked for are
        // created here.
        createStartedServices();
        idle();
        return game;
    }

    /** Creates each service the SDK asked the system to start, as Android would. */
    @SuppressWarnings("unchecked")
    public static void createStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Drains every queued start. Each intent needs an explicit component whose class can be
        // loaded, otherwise the test fails. Only create() is called, not onStartCommand.
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>)
                        Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * LoginManager drops a login or switch within 1500 ms (wall clock) of the last one, and the
     * singleton outlives a test: waits until the next call counts.
     */
    public static void waitOutLoginDebounce() {
        // If the later of the two clicks was at 10000 ms, the wait ends once the clock passes
        // 11500 ms.
        waitUntil(() -> System.currentTimeMillis() - Math.max(time("lastLoginClickTime"),
                time("lastSwitchClickTime")) > 1500);
    }

    private static long time(String name) {
        try {
            // Reads the private long field by reflection; a missing or renamed field fails the
            // test with an AssertionError.
            Field f = LoginManager.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getLong(LoginManager.getInstance());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs the tasks due now on the main looper without moving its clock; settle advances the
        // clock 2 s so delayed tasks run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the login panels' animations end. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Calls login as the game does, once the login debounce lets the call count. */
    public static void login(Game game, SdkListener listener) {
        waitOutLoginDebounce();
        XSDK.getInstance().login(game, listener);
        settle();
    }

    /** A fresh game whose login dialog is open. */
    public static Game openLogin() {
        Game game = start();
        login(game, game.loginListener);
        return game;
    }

    /** Types user and pwd into the account panel that shows. */
    public static void type(String user, String pwd) {
        // currentPage must be an AccountLoginView; any other panel throws ClassCastException here.
        AccountLoginView page = (AccountLoginView) LoginManager.getInstance().currentPage;
        page.usernameInput.editText.setText(user);
        page.passwordInput.editText.setText(pwd);
    }

    /** Logs in on the account panel that shows and waits until the game hears of it. */
    public static void loginAs(Game game, String user, String pwd) {
        // Counting before typing lets the wait spot a new success even when earlier logins are
        // already recorded.
        int before = game.loginListener.successes.size();
        type(user, pwd);
        click("登录");
        waitUntil(() -> game.loginListener.successes.size() > before);
        settle();
    }

    /** A fresh game logged in with an account made on the stand-in. */
    public static Game loggedIn(String user, String pwd) {
        registerOnServer(user, pwd);
        Game game = openLogin();
        loginAs(game, user, pwd);
        return game;
    }

    public static void waitUntil(BooleanSupplier done) {
        // Polls up to 1500 times with a 10 ms sleep, about 15 s plus idle time, before failing.
        // The looper is idled before each check so callbacks posted from network threads run.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Creates an account on the stand-in directly, as if it had been registered elsewhere. */
    public static void registerOnServer(String user, String pwd) {
        // pwd is encoded twice and user once: "a b" becomes "a+b" and then "a%2Bb" in the form, so
        // form decoding yields "a+b".
        callServer("oauth2/reg", "user=" + enc(user) + "&pwd=" + enc(enc(pwd)) + "&encrypted=0");
    }

    /** Calls path on the stand-in directly: a GET, or a form POST where form is not null; returns the body. */
    public static String callServer(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws on an error status, which surfaces as an AssertionError, so
            // callers get a body only from a successful reply.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A URL with path on a port nothing listens on. */
    public static String refused(String path) {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + path;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The latest dialog that is showing, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts: an older dialog still showing beneath it is not returned.
        return d != null && d.isShowing() ? d : null;
    }

    /** The shown view under root whose text is exactly text, or null. */
    public static View findText(View root, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree from the search.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the text exactly. Buttons are TextViews, so labels such as "登录" are found, and
        // the first match in child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the control in the latest dialog that shows text, then idles. */
    public static void click(String text) {
        Dialog d = dialog();
        View v = d == null ? null : findText(d.getWindow().getDecorView(), text);
        if (v == null) {
            fail("nothing shows \"" + text + "\"");
        }
        v.performClick();
        // Idles so the click's posted follow-ups run before the caller checks results.
        idle();
    }

    private static String enc(String s) {
        try {
            // Spaces become "+" and other reserved characters become percent escapes of their
            // UTF-8 bytes.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
