/*
 * Drives one login attempt end to end inside the Robolectric runner, in an order the SDK needs.
 * The server address goes in before the SDK constants class is first touched. The permissions are
 * granted before the activity is set up. The started service is created by hand, because
 * Robolectric only records service starts. The main looper is then idled in steps until a dialog
 * shows or the wait gives up, and the dialog's texts, the activity's reports and the server's
 * request log are printed.
 */
package com.sysaro.example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example game under Robolectric against the stand-in platform server: starts the server, points
 * the SDK at it, launches GameActivity, plays the system's part (the service the SDK starts, the two
 * permissions, the main looper), taps 登录 and prints the login dialog and what the SDK reported.
 * Run it with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        System.setProperty("sysaro.apiBaseUrl", server.baseUrl());  // before SdkConstants loads
        SdkConstants.dcsUrl = server.dcsUrl();

        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so a permission request made during setup finds them held and
        // PermissionManager calls onGranted at once instead of waiting for onResume.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Robolectric records the intent of a startService call without running the service, so
        // the intent is taken here and the service is created by hand.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(FloatingService.class, service).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the game runs a moment before the tap

        game.loginButton.performClick();
        Dialog dialog = null;
        // Each pass runs the posted main-thread work, then sleeps 10 ms so background threads can
        // progress. At most 1500 passes bound the sleeping at roughly 15 s.
        for (int i = 0; i < 1500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) {
                dialog = latest;
            } else {
                Thread.sleep(10);
            }
        }
        assertNotNull("the login dialog did not show", dialog);

        List<String> texts = new ArrayList<>();
        visibleTexts(dialog.getWindow().getDecorView(), texts);
        System.out.println("Showing: login dialog " + texts);
        System.out.println("SDK reported: " + game.reports);
        List<String> sent = new ArrayList<>();
        for (PlatformServer.Request r : server.requests()) {
            sent.add(r.method + " " + r.path);
        }
        System.out.println("Sent to the platform server: " + sent);
        server.stop();
    }

    /**
     * Depth-first walk that collects the text a user would read; a view that is not VISIBLE is
     * skipped along with its whole subtree. Buttons count because they are TextViews. An empty
     * EditText adds its hint in brackets, e.g. an empty field hinted 请输入用户名 gives [请输入用户名].
     */
    private static void visibleTexts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                into.add(t.getText().toString());
            } else if (v instanceof EditText && t.getHint() != null) {
                into.add("[" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
