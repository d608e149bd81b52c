/*
 * Drives the floating box the way a game would: each test starts a Game through TestHost, calls
 * XSDK or touches the window, then checks the static fields of FloatingService, BoxButtonsManager,
 * BoxMoreMenu and VipManager. Touches go to the decor view in window coordinates, so they are
 * aimed with centre. Every helper that acts ends with TestHost.idle, idleFor or TestHost.waitUntil
 * before it returns. Server-side effects are read back from TestHost.server(). Role selections and
 * payments block until the matching request or result shows up.
 */
package com.sysaro.sdk.suspendbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaro.game.Game;
import com.sysaro.game.Recorder;
import com.sysaro.sdk.ProductInfo;
import com.sysaro.sdk.R;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.TestHost;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.login.view.BindAlipayDialog;
import com.sysaro.sdk.login.view.BindPhoneDialog;
import com.sysaro.sdk.login.view.RealNameDialog;
import com.sysaro.sdk.login.view.UnbindPhoneDialog;
import com.sysaro.sdk.utils.AssetUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The floating box's jobs, from XSDK as a game calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {

    /**
     * Counter behind loggedIn. It is static and only ever incremented, so each call in a run gets
     * a new suffix.
     */
    private static int users;

    /**
     * Advances the main looper's clock by millis and runs what falls due. This is how the tests
     * reach delayed steps, such as the edge tuck after 3600 ms, without sleeping.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Appends the next counter value to the prefix, for example boxvip1 on the first call, so
     * registered user names are never reused.
     */
    private static Game loggedIn(String prefix) {
        return TestHost.loggedIn(prefix + (++users), "secret1");
    }

    /** Sends one touch to the game's window at window position (x, y), then idles. */
    private static void touch(Game game, int action, float x, float y) {
        // Down time and event time are both set to now, and no meta keys are held.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatching from the decor view sends the event through the window's whole view tree, so
        // hit-testing decides which view receives it.
        game.getWindow().getDecorView().dispatchTouchEvent(e);
        // The event is recycled only after dispatch, because the views read it during
        // dispatchTouchEvent.
        e.recycle();
        TestHost.idle();
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        // Window coordinates match what touch dispatches into. getX and getY are relative to the
        // parent and would miss a nested view.
        v.getLocationInWindow(at);
        // Example: a 40 by 40 view whose top-left is at window (150, 250) gives (170, 270).
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static void tap(Game game, View v) {
        float[] c = centre(v);
        // A down and an up at one point with no move between them, so the box reads it as a tap
        // and not a drag.
        touch(game, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(game, MotionEvent.ACTION_UP, c[0], c[1]);
    }

    /** Drags v by (dx, dy) in 10 px steps, the finger staying on it as on a device. */
    private static void drag(Game game, View v, int dx, int dy) {
        float[] c = centre(v);
        touch(game, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // One move per 10 px of the longer axis, so dragging by (150, 200) takes 20 steps. Below
        // 10 px on both axes, steps is 0, no move is sent and the gesture becomes a tap.
        int steps = Math.max(Math.abs(dx), Math.abs(dy)) / 10;
        for (int i = 1; i <= steps; i++) {
            // dx * i / steps is integer division before it is added to the float centre. The first
            // of 20 steps for (150, 200) therefore moves by (7, 10), not (7.5, 10); the last step
            // lands exactly on (dx, dy).
            touch(game, MotionEvent.ACTION_MOVE, c[0] + dx * i / steps, c[1] + dy * i / steps);
        }
        // The up is placed exactly at the target, so the final offset does not depend on rounding
        // in the moves.
        touch(game, MotionEvent.ACTION_UP, c[0] + dx, c[1] + dy);
    }

    private static View icon() {
        return FloatingService.boxIcon;
    }

    private static boolean barShown() {
        return BoxButtonsManager.rootLayout.getVisibility() == View.VISIBLE;
    }

    private static boolean moreShown() {
        return BoxMoreMenu.moreLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Collapsed means the box root and the icon are visible while both the button bar and the more
     * panel are hidden.
     */
    private static boolean collapsed() {
        return FloatingService.boxView.getVisibility() == View.VISIBLE && icon().getVisibility() == View.VISIBLE
                && !barShown() && !moreShown();
    }

    private static void button(Game game, int n) {
        // Opens the bar only when it is closed, since a tap on the icon while the bar is open
        // closes it again.
        if (!barShown()) {
            tap(game, icon());
        }
        // Buttons are found by the tag r_but_ plus n and clicked directly, not through touches.
        // Only the icon tap goes through hit-testing.
        FloatingService.boxView.findViewWithTag("r_but_" + n).performClick();
        TestHost.idle();
    }

    private static void row(int position) {
        ListView list = FloatingService.boxView.findViewById(R.id.more_list);
        // The row is chosen by position alone: no row view is passed, and the id is set to the
        // same number.
        list.performItemClick(null, position, position);
        TestHost.idle();
    }

    private static Dialog waitForDialog(Class<? extends Dialog> type) {
        // The condition checks the dialog's type, not just that a dialog exists, so a dialog of
        // another kind does not end the wait.
        TestHost.waitUntil(() -> type.isInstance(TestHost.dialog()));
        return TestHost.dialog();
    }

    private static void selectRole(Game game, String roleId) {
        Bundle role = new Bundle();
        role.putString(XSDK.LOG_KEY_ROLEID, roleId);
        role.putString(XSDK.LOG_KEY_ROLENAME, "勇者");
        role.putString(XSDK.LOG_KEY_SERVERID, "s1");
        role.putString(XSDK.LOG_KEY_SERVERNAME, "一区");
        role.putString(XSDK.LOG_KEY_LEVEL, "1");
        // Only the role id varies between calls; name, server and level are fixed.
        XSDK.getInstance().log(game, XSDK.SELECT_ROLE, role);
        // Reads the last roleinfo request and compares its role_id, so a request from an earlier
        // selection of a different role does not end the wait.
        TestHost.waitUntil(() -> TestHost.server().last("module/roleinfo") != null
                && roleId.equals(TestHost.server().last("module/roleinfo").params.get("role_id")));
        idleFor(500);
    }

    /** Pays money; the stand-in marks the order paid unless the player never comes back. */
    private static void pay(Game game, int money, boolean returns) {
        // Only name, money and server are set. The VIP checks add up money across orders, so 1999
        // then 1 in one test reaches the same total as 2000 in another.
        ProductInfo p = new ProductInfo();
        p.productName = "元宝";
        p.money = money;
        p.serverId = "s1";
        Recorder result = new Recorder();
        XSDK.getInstance().pay(game, p, result);
        // The one-slot array lets the lambda store the started activity, since a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult takes the intent off Robolectric's list, so the wait
        // picks up the payment page this call opened.
        TestHost.waitUntil(() -> (page[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        // The order id comes from the order_id query parameter of the page's URI. It is marked
        // paid on the server before any return to the game.
        TestHost.server().markPaid(Uri.parse(page[0].intent.getDataString()).getQueryParameter("order_id"));
        // With returns false, the helper ends right after marking the order paid, and no result is
        // awaited.
        if (returns) {
            // onResume plays the player coming back from the payment page. The helper then waits
            // for the first success on result and runs 1500 ms more of looper time.
            XSDK.getInstance().onResume(game);
            TestHost.waitUntil(() -> !result.successes.isEmpty());
            idleFor(1500);
        }
    }

    private static boolean vipLit() {
        ImageView vip = FloatingService.boxView.findViewWithTag("r_but_1");
        // Compares the resource id the button's drawable was created from, so the check holds only
        // while button 1 shows box_item_10_normal.
        return shadowOf(vip.getDrawable()).getCreatedFromResId() == R.drawable.box_item_10_normal;
    }

    /**
     * Right after start, the box is collapsed at (0, 50). After 3600 ms untouched at the left
     * edge, the icon moves left by half of minSize and drops to boxAlphaDim; with a minSize of 80,
     * it would sit at x -40.
     */
    @Test
    public void boxAppearsCollapsedThenTucksIntoTheEdge() {
        TestHost.start();
        assertTrue(collapsed());
        assertEquals(50f, icon().getY(), 0f);
        assertEquals(0f, icon().getX(), 0f);

        idleFor(3600);
        assertEquals(-FloatingService.minSize / 2f, icon().getX(), 0f);
        assertEquals(FloatingService.boxAlphaDim, ((ImageView) icon()).getImageAlpha());
    }

    /**
     * The bar opens level with the icon, and a second tap closes it. A drag from (0, 50) by (150,
     * 200) ends at (150, 250), within 1 px, restores boxAlpha and leaves the bar closed.
     */
    @Test
    public void tapOpensAndClosesTheBarButADragOnlyMovesTheIcon() {
        Game game = TestHost.start();
        tap(game, icon());
        assertTrue(barShown());
        assertEquals(icon().getY(), BoxButtonsManager.rootLayout.getY(), 0f);
        tap(game, icon());
        assertTrue(collapsed());

        drag(game, icon(), 150, 200);
        assertEquals(150f, icon().getX(), 1f);
        assertEquals(250f, icon().getY(), 1f);
        assertEquals(FloatingService.boxAlpha, ((ImageView) icon()).getImageAlpha());
        assertFalse(barShown());
        // Away from the edges it is not tucked.
        idleFor(5000);
        assertEquals(150f, icon().getX(), 1f);
    }

    /**
     * Button 4 hides the whole box. Logging in through the game's listener shows it collapsed,
     * with the user name in the head slot. A logout reports one success and hides it again.
     */
    @Test
    public void hideButtonHidesTheBoxLoginShowsItAndLogoutHidesIt() {
        Game game = TestHost.start();
        button(game, 4);
        assertEquals(View.GONE, FloatingService.boxView.getVisibility());

        TestHost.login(game, game.loginListener);
        String user = "boxlogin";
        TestHost.registerOnServer(user, "secret1");
        TestHost.loginAs(game, user, "secret1");
        assertTrue(collapsed());
        assertEquals(user, ((TextView) FloatingService.boxView.findViewById(R.id.r_but_head_02)).getText().toString());

        Recorder out = new Recorder();
        XSDK.getInstance().logout(game, out);
        TestHost.idle();
        assertEquals(1, out.successes.size());
        assertEquals(View.GONE, FloatingService.boxView.getVisibility());
    }

    /**
     * Button 2 collapses the box and starts an ACTION_VIEW intent whose data is kefuUrl followed
     * by a query string.
     */
    @Test
    public void customerServiceButtonOpensTheKefuPage() {
        Game game = loggedIn("boxkefu");
        button(game, 2);
        assertTrue(collapsed());
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith(SdkConstants.kefuUrl + "?"));
    }

    /**
     * Button 3 calls the game's switch-user handler once, hides the box and its icon, and resets
     * the head text to "- - -".
     */
    @Test
    public void switchUserButtonHidesTheBoxAndCallsTheGame() {
        Game game = TestHost.start();
        button(game, 3);
        assertEquals(1, game.switchUserCalls);
        assertEquals(View.GONE, FloatingService.boxView.getVisibility());
        assertEquals(View.GONE, icon().getVisibility());
        assertEquals("- - -", ((TextView) FloatingService.boxView.findViewById(R.id.r_but_head_02)).getText().toString());
        // The next login shows it again, collapsed, icon included.
        FloatingService.sendWhat(5);
        TestHost.idle();
        assertTrue(collapsed());
    }

    /**
     * Both the head button and, for a role with no payments, button 1 open the more panel. While
     * it is up, the icon is gone; a click on the panel title returns to the collapsed state.
     */
    @Test
    public void headAndNonVipButtonOpenTheMorePanelWhoseTitleClosesIt() {
        Game game = TestHost.start();
        tap(game, icon());
        FloatingService.boxView.findViewById(R.id.r_but_head).performClick();
        assertTrue(moreShown());
        assertEquals(View.GONE, icon().getVisibility());
        assertFalse(barShown());
        FloatingService.boxView.findViewById(R.id.box_more_title).performClick();
        assertTrue(collapsed());

        selectRole(game, "r-plain");
        assertEquals("NotVIP", VipManager.vipState);
        button(game, 1);
        assertTrue(moreShown());
    }

    /**
     * Rows 1, 2 and 3 of the more list open the real-name, bind-phone and unbind-phone dialogs.
     * Each row is reached by reopening the panel with button 1.
     */
    @Test
    public void moreRowsOpenRealNameBindAndUnbindDialogs() {
        Game game = loggedIn("boxrows");
        button(game, 1);
        row(1);
        waitForDialog(RealNameDialog.class).dismiss();
        assertTrue(collapsed());

        button(game, 1);
        row(2);
        BindPhoneDialog bind = (BindPhoneDialog) waitForDialog(BindPhoneDialog.class);
        String phone = "13912345678";
        // The code is fetched directly: the SDK's send keeps a 30 s wall-clock throttle across tests.
        TestHost.callServer("oauth2/phone_code?phone=" + phone, null);
        // Confirming goes straight to the dialog's listener with the code the server issued for
        // this phone, bypassing the dialog's input fields.
        bind.listener.onConfirm(phone, TestHost.server().smsCode(phone));
        TestHost.waitUntil(() -> !bind.isShowing());
        // After a successful bind, the second row's value changes to 已绑定, which is how the test
        // knows the bind call finished.
        TestHost.waitUntil(() -> "已绑定".equals(((BoxListItem) BoxMoreMenu.items.get(2)).getValue()));

        button(game, 1);
        row(3);
        waitForDialog(UnbindPhoneDialog.class);
    }

    /**
     * A role whose paid total on the server reaches 2000 becomes VIP on the next role selection,
     * even though the game never got the pay result. A click in the VIP dialog copies a fixed text
     * to the clipboard and closes it.
     */
    @Test
    public void roleWithPaidTotalAtTheThresholdBecomesVip() {
        Game game = loggedIn("boxvip");
        selectRole(game, "r-vip");
        assertFalse(vipLit());
        // Paid in full, but the game never heard back; the next role selection finds the total.
        pay(game, 2000, false);
        selectRole(game, "r-vip");
        Dialog vip = waitForDialog(VipDialog.class);
        assertEquals("IsVIP", VipManager.vipState);
        assertTrue(vipLit());

        ((ViewGroup) vip.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ClipboardManager cb = game.getSystemService(ClipboardManager.class);
        assertEquals("10001000", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(vip.isShowing());

        button(game, 1);
        // Button 1 for a VIP role opens a new VipDialog instead of reshowing the dismissed one.
        assertNotSame(vip, waitForDialog(VipDialog.class));
    }

    /**
     * The total counts across payments: 1999 leaves the role below the threshold, and one more
     * unit brings it to 2000, which shows the VIP dialog and lights button 1.
     */
    @Test
    public void paymentsBelowTheThresholdDoNotMakeAVip() {
        Game game = loggedIn("boxpay");
        selectRole(game, "r-pay");
        pay(game, 1999, true);
        assertEquals("NotVIP", VipManager.vipState);
        assertFalse(vipLit());
        pay(game, 1, true);
        waitForDialog(VipDialog.class);
        assertTrue(vipLit());
    }

    /**
     * sum_money arrives as a string inside the result field. 1999.50 is kept as 1999, and an empty
     * string leaves payMoneySum at its previous value instead of resetting it.
     */
    @Test
    public void decimalVipSumCountsInWholeUnitsAndAnEmptyOneIsIgnored() throws Exception {
        TestHost.server();
        new VipCheckCallback().onSuccess(new JSONObject().put("result", "{\"sum_money\":\"1999.50\"}"));
        assertEquals(1999, VipManager.payMoneySum);
        new VipCheckCallback().onSuccess(new JSONObject().put("result", "{\"sum_money\":\"\"}"));
        assertEquals(1999, VipManager.payMoneySum);
    }

    /**
     * A GID asset that holds only the game id line leaves maxMoney at 2000 after a role selection.
     */
    @Test
    public void gidAssetWithOnlyTheGameIdLineKeepsTheThreshold() throws Exception {
        Game game = TestHost.start();
        // The game's assets gain a package whose GID holds the game id line alone.
        File apk = File.createTempFile("gid", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ftysdk/GID.txt"));
            zip.write("20\n".getBytes(StandardCharsets.UTF_8));
        }
        // addAssetPath is hidden from the public SDK, so it is called by reflection to add the
        // package to the game's AssetManager.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(game.getAssets(), apk.getPath());
        // readAssetText returns the entry's text unchanged, trailing newline included.
        assertEquals("20\n", AssetUtils.readAssetText("GID"));
        selectRole(game, "r-gid");
        assertEquals(2000, VipManager.maxMoney);
    }

    /**
     * A rotation collapses an open bar and puts a dragged icon back at (0, 50). A keyboard opening
     * and closing does the same for a tucked icon and restores boxAlpha.
     */
    @Test
    public void rotationAndTheKeyboardKeepTheBoxInPlace() {
        Game game = TestHost.start();
        drag(game, icon(), 150, 200);
        tap(game, icon());
        assertTrue(barShown());
        Configuration land = new Configuration(game.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.onConfigurationChanged(land);
        assertTrue(collapsed());
        assertEquals(0f, icon().getX(), 0f);
        assertEquals(50f, icon().getY(), 0f);

        // Left at the edge after a touch, it tucks in; the keyboard closing puts it back.
        tap(game, icon());
        tap(game, icon());
        idleFor(3600);
        assertEquals(-FloatingService.minSize / 2f, icon().getX(), 0f);
        // The keyboard opens (the window grows past the visible frame by 300 px), then closes.
        View decor = game.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        decor.layout(0, 0, w, h + 300);
        // Calling layout directly does not run the tree observer's global-layout listeners, so
        // each layout change is followed by an explicit dispatch.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        decor.layout(0, 0, w, h);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0f, icon().getX(), 0f);
        assertEquals(50f, icon().getY(), 0f);
        assertEquals(FloatingService.boxAlpha, ((ImageView) icon()).getImageAlpha());
    }

    /**
     * After floatWindow and the service start, the red-packet icon sits at x 20. A tap opens a
     * page loading redPacketUrl with money=10 first in its query.
     */
    @Test
    public void redPacketBoxOpensThePageWhichWithdrawsAndBindsAlipay() {
        Game game = loggedIn("rpbox");
        XSDK.getInstance().floatWindow(game, () -> { });
        TestHost.createStartedServices();
        TestHost.idle();
        View rp = BaseBoxService.boxIcon;
        assertEquals(20f, rp.getX(), 0f);
        tap(game, rp);
        RedpacketDialog page = (RedpacketDialog) waitForDialog(RedpacketDialog.class);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SdkConstants.redPacketUrl + "?money=10&"));

        // The page's JavaScript bridge is registered under the name sdk, so the test calls
        // WebPageHelper's methods directly, as the page's script would.
        WebPageHelper js = (WebPageHelper) shadowOf(page.webView).getJavascriptInterface("sdk");
        js.withdraw("3");
        TestHost.waitUntil(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // The amount passed in from the page is sent unchanged as trans_amount.
        assertEquals("3", TestHost.server().last("oauth2/withdraw").params.get("trans_amount"));

        js.bindAlipay();
        Dialog zfb = waitForDialog(BindAlipayDialog.class);
        ((EditText) zfb.findViewById(R.id.redpacket_input_name)).setText("张三");
        ((EditText) zfb.findViewById(R.id.redpacket_input_zfb)).setText("zs@example.com");
        ((EditText) zfb.findViewById(R.id.redpacket_input_code)).setText("123456");
        zfb.findViewById(R.id.redpacket_but_ok).performClick();
        TestHost.waitUntil(() -> TestHost.server().last("oauth2/bind_zfb") != null);
        // The account field's value reaches the server as the identity parameter.
        assertEquals("zs@example.com", TestHost.server().last("oauth2/bind_zfb").params.get("identity"));

        // Closing the page releases the bridge.
        page.findViewById(R.id.redpacket_close).performClick();
        assertFalse(page.isShowing());
        assertNull(WebPageHelper.webView);
    }
}


