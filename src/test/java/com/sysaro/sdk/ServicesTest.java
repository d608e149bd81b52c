package com.sysaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sysaro.game.Game;
import com.sysaro.game.Recorder;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.params.CommonParams;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.stub.PlatformServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * XSDK's services as a game calls them, against the stand-in server: pay, update check, exit
 * dialog, the log link, activation and the web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The order post is expected to carry these values: money 6 is sent as "6", serverId as
     * game_server_id and callbackInfo as callback_info.
     */
    private static ProductInfo product() {
        ProductInfo p = new ProductInfo();
        p.productName = "60元宝";
        p.money = 6;
        p.serverId = "s1";
        p.callbackInfo = "cb-1";
        return p;
    }

    /** Waits for the pay page PayHelper opens for a result. */
    private static ShadowActivity.IntentForResult payPage(Game game) {
        // A one-element array lets the lambda store the intent it found.
        // getNextStartedActivityForResult takes each started intent off the queue, so a second
        // call waits for the next page.
        ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        TestHost.waitUntil(() -> (page[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        assertEquals(Intent.ACTION_VIEW, page[0].intent.getAction());
        return page[0];
    }

    /** The requests to path with key=value since request number from. */
    private static List<PlatformServer.Request> sent(int from, String path, String key, String value) {
        List<PlatformServer.Request> all = TestHost.server().requests();
        List<PlatformServer.Request> found = new ArrayList<>();
        for (PlatformServer.Request r : all.subList(from, all.size())) {
            // With a null key, every request to path counts. Otherwise value must be non-null, and
            // value.equals rejects requests lacking the key; for example, sent(from, "/dcs/",
            // "event", "4") skips log posts without an event field.
            if (r.path.endsWith(path) && (key == null || value.equals(r.params.get(key)))) {
                found.add(r);
            }
        }
        return found;
    }

    /** True once a post to the log link with key=value has arrived since request number from. */
    private static boolean logged(int from, String key, String value) {
        return !sent(from, "/dcs/", key, value).isEmpty();
    }

    /**
     * The common parameters as a query string, which the web-page tests expect after "?" in each
     * URL.
     */
    private static String query(Game game) {
        return CommonParams.getInstance(game).getQueryString();
    }

    /**
     * The pay outcome comes from the server's order state, not from the result code the page
     * returns.
     */
    @Test
    public void payIsUnpaidUntilTheServerMarksTheOrderPaid() {
        Game game = TestHost.start();
        Recorder unpaid = new Recorder();
        XSDK.getInstance().pay(game, product(), unpaid);
        ShadowActivity.IntentForResult page = payPage(game);
        PlatformServer.Request order = TestHost.server().last("service/pay/order");
        assertEquals("60元宝", order.params.get("product_name"));
        assertEquals("6", order.params.get("money"));
        assertEquals("cb-1", order.params.get("callback_info"));
        assertEquals("s1", order.params.get("game_server_id"));

        // The game forwards the page's result; no one has paid.
        shadowOf(game).receiveResult(page.intent, Activity.RESULT_OK, null);
        // Waits until the order query answers; -1 with "订单未支付" is the unpaid answer.
        TestHost.waitUntil(() -> !unpaid.failureCodes.isEmpty());
        assertEquals(-1, (int) unpaid.failureCodes.get(0));
        assertEquals("订单未支付", unpaid.failureMsgs.get(0));
        assertTrue(unpaid.successes.isEmpty());

        Recorder paid = new Recorder();
        XSDK.getInstance().pay(game, product(), paid);
        // The order id is read from the second pay page's URL, so markPaid marks exactly that
        // order.
        String orderId = Uri.parse(payPage(game).intent.getDataString()).getQueryParameter("order_id");
        TestHost.server().markPaid(orderId);
        // Counted after markPaid, so only requests made by the return hooks fall in range.
        int from = TestHost.server().requests().size();
        // Both hooks fire on return; the order is queried once.
        XSDK.getInstance().onActivityResult(game, page.requestCode, Activity.RESULT_CANCELED, null);
        XSDK.getInstance().onResume(game);
        TestHost.waitUntil(() -> !paid.successes.isEmpty());
        assertEquals(orderId, paid.successes.get(0).getString("order_id"));
        assertTrue(paid.failureCodes.isEmpty());
        // The stand-in answers in turn: once this later call returns, a second query would be recorded.
        TestHost.callServer("dcs/", null);
        // A single pay/result query shows that the two hooks did not each start one.
        assertEquals(1, sent(from, "service/pay/result", null, null).size());
    }

    @Test
    public void checkUpdateTellsNoNetworkNoNewVersionAndANewOne() {
        Game game = TestHost.start();
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the check fails before any request. The failure is already
        // recorded when checkUpdate returns, with no waitUntil, and no version/get_info request
        // follows.
        shadowOf(cm).setActiveNetworkInfo(null);
        int from = TestHost.server().requests().size();
        Recorder offline = new Recorder();
        XSDK.getInstance().checkUpdate(game, offline);
        assertEquals(XSDK.UPDATE_NET_ERROR, (int) offline.failureCodes.get(0));
        assertTrue(sent(from, "version/get_info", null, null).isEmpty());
        shadowOf(cm).setActiveNetworkInfo(network);

        Recorder latest = new Recorder();
        XSDK.getInstance().checkUpdate(game, latest);
        TestHost.waitUntil(() -> !latest.failureCodes.isEmpty());
        assertEquals(XSDK.UPDATE_NO_NEW_VERSION, (int) latest.failureCodes.get(0));

        // setNewVersion fills the result object, and its keys arrive unchanged in the Bundle; the
        // finally clears it again for later tests on the shared server.
        TestHost.server().setNewVersion("99.0", "http://example.com/game.apk");
        try {
            Recorder update = new Recorder();
            XSDK.getInstance().checkUpdate(game, update);
            TestHost.waitUntil(() -> !update.successes.isEmpty());
            Bundle data = update.successes.get(0);
            assertEquals("99.0", data.getString("version"));
            assertEquals("http://example.com/game.apk", data.getString("url"));
        } finally {
            TestHost.server().setNewVersion(null, null);
        }
    }

    @Test
    public void payAndUpdateFailWhenTheServerCannotBeReached() {
        Game game = TestHost.start();
        String base = SdkConstants.apiBaseUrl;
        // A URL on a port nothing listens on makes every API call fail to connect. Both calls are
        // started before the wait, so they fail side by side.
        SdkConstants.apiBaseUrl = TestHost.refused("/");
        try {
            Recorder update = new Recorder();
            XSDK.getInstance().checkUpdate(game, update);
            Recorder pay = new Recorder();
            XSDK.getInstance().pay(game, product(), pay);
            TestHost.waitUntil(() -> !update.failureCodes.isEmpty() && !pay.failureCodes.isEmpty());
            assertEquals(XSDK.UPDATE_CHECK_VERSION_FAILURE, (int) update.failureCodes.get(0));
            assertEquals(-1, (int) pay.failureCodes.get(0));
            // A failed order opens no pay page.
            assertNull(shadowOf(game).getNextStartedActivityForResult());
        } finally {
            // SdkConstants.apiBaseUrl is static, so it is restored for the other tests.
            SdkConstants.apiBaseUrl = base;
        }
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        Game game = TestHost.start();
        Recorder confirm = new Recorder();
        XSDK.getInstance().showExitDialog(game, confirm);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the click's posted work on the main looper before the assertions.
        TestHost.idle();
        assertEquals(1, confirm.successes.size());
        // Confirming reports success with a null Bundle and dismisses the dialog.
        assertNull(confirm.successes.get(0));
        assertFalse(dialog.isShowing());

        Recorder cancel = new Recorder();
        XSDK.getInstance().showExitDialog(game, cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        // Cancelling reports exactly one onCancel and no success.
        assertEquals(1, cancel.cancels);
        assertTrue(cancel.successes.isEmpty());
    }

    @Test
    public void eventsAndLifecycleCodesReachTheLogLink() {
        // Counted before start, so the posts that init sends fall in range.
        int from = TestHost.server().requests().size();
        Game game = TestHost.start();
        // init logs OPEN_APP; the resumed game reports lifecycle 2.
        TestHost.waitUntil(() -> logged(from, "event", "1") && logged(from, "lifecycle", "2"));

        TestHost.registerOnServer("svc_user", "svc123");
        TestHost.login(game, game.loginListener);
        TestHost.loginAs(game, "svc_user", "svc123");
        // Logging in must produce event 2 and lifecycle 1 on the log link.
        TestHost.waitUntil(() -> logged(from, "event", "2") && logged(from, "lifecycle", "1"));

        Bundle role = new Bundle();
        role.putString(XSDK.LOG_KEY_ROLEID, "r9");
        role.putString(XSDK.LOG_KEY_ROLENAME, "勇者");
        role.putString(XSDK.LOG_KEY_LEVEL, "3");
        role.putString(XSDK.LOG_KEY_SERVERID, "s1");
        role.putString(XSDK.LOG_KEY_SERVERNAME, "一服");
        // The same role Bundle is logged with both event types; the posts must show up as events 4
        // and 5, and the role id is sent as roleId.
        XSDK.getInstance().log(game, XSDK.CREATE_ROLE, role);
        XSDK.getInstance().log(game, XSDK.LEVEL_UP, role);
        TestHost.waitUntil(() -> logged(from, "event", "4") && logged(from, "event", "5"));
        assertEquals("r9", sent(from, "/dcs/", "event", "4").get(0).params.get("roleId"));

        XSDK.getInstance().onStop(game);
        XSDK.getInstance().release(game);
        // onStop and release must report lifecycle 3 and 4.
        TestHost.waitUntil(() -> logged(from, "lifecycle", "3") && logged(from, "lifecycle", "4"));
    }

    @Test
    public void webPagesOpenWithTheCommonQuery() {
        Game game = TestHost.start();
        // The query carries the client id 1001 set in Game's InitInfo.
        assertTrue(query(game).contains("client_id=1001"));

        XSDK.getInstance().showWebKefu(game);
        Intent kefu = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kefu.getAction());
        assertEquals(SdkConstants.kefuUrl + "?" + query(game), kefu.getDataString());
        // Started from an Activity, the intent gets no new-task flag.
        assertEquals(0, kefu.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any other context opens the page in a new task.
        XSDK.getInstance().showWebKefu(RuntimeEnvironment.getApplication());
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((outside.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The login dialog's customer-service and password-appeal links.
        TestHost.login(game, game.loginListener);
        TestHost.click("客服");
        // The login dialog's link opens the same customer-service URL with the common query.
        assertEquals(SdkConstants.kefuUrl + "?" + query(game), shadowOf(game).getNextStartedActivity().getDataString());
        TestHost.click("忘记密码");
        // settle lets the panel-switch animation finish, so the appeal link is shown and findable.
        TestHost.settle();
        TestHost.click("使用 人工申诉 找回密码");
        Intent appeal = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, appeal.getAction());
        assertEquals(SdkConstants.pwdResetUrl + "?" + query(game), appeal.getDataString());
        // Closes the login dialog so it does not linger into the next test.
        LoginManager.getInstance().dismissDialog();
    }

    /** The sign of request r's own fields, each sent with a value. */
    private static String signOf(PlatformServer.Request r) {
        List<NameValuePair> fields = new ArrayList<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("sign")) {
                fields.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }
        // The recorded sign field is left out of fields, and the last pair after signParams is
        // taken as the sign to compare against.
        HttpUtils.signParams(fields);
        return fields.get(fields.size() - 1).getValue();
    }

    @Test
    public void failedActivationIsSentAgainWithItsOwnSignature() {
        // Every field gets a value, so the stand-in records the form as it was signed.
        Application app = RuntimeEnvironment.getApplication();
        // versionName and the SIM operator name are set so those fields are sent non-empty.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("mno");
        TestHost.server().failActivations(1);
        int from = TestHost.server().requests().size();
        TestHost.start();
        // The first post is refused; the retry follows 6 s later.
        TestHost.waitUntil(() -> {
            // Each pass moves the main looper's clock 6 s so the delayed retry can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            return sent(from, "api/statis/activation", null, null).size() == 2;
        });
        List<PlatformServer.Request> posts = sent(from, "api/statis/activation", null, null);
        assertEquals(signOf(posts.get(0)), posts.get(0).params.get("sign"));
        // Both posts must match a sign recomputed from their own recorded fields.
        assertEquals(signOf(posts.get(1)), posts.get(1).params.get("sign"));
        // The refused post's thread, which waited for the retry, ends.
        TestHost.waitUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().endsWith("ActivationCallback") && f.getMethodName().equals("onError")));
    }

    @Test
    public void initWorksWithoutManifestMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        // With the manifest metaData removed, init has no meta-data to read at all.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        int from = TestHost.server().requests().size();
        Game game = TestHost.start();
        // init still reports exactly one success, and the activation post goes out with channel_id
        // 270.
        assertEquals(1, game.initListener.successes.size());
        TestHost.waitUntil(() -> !sent(from, "api/statis/activation", "channel_id", "270").isEmpty());
    }
}
