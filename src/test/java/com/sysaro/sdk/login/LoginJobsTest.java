/*
 * Drives each login job end to end through XSDK and the visible login panels under Robolectric,
 * then checks what the game's listeners got and which requests reached PlatformServer. Each test
 * starts from a TestHost helper (openLogin, loggedIn or start), then clicks labelled views, types
 * into inputs and waits with waitUntil and settle, because panel switches animate and server
 * replies arrive asynchronously. The LoginManager singleton is the shared state: its currentPage,
 * accountPage, dialog and accountStore are read after each step to see where the flow stands. The
 * public static helpers are also imported by LoginRulesTest, so changing them changes both test
 * classes.
 */
package com.sysaro.sdk.login;

import static com.sysaro.sdk.TestHost.login;
import static com.sysaro.sdk.TestHost.loginAs;
import static com.sysaro.sdk.TestHost.openLogin;
import static com.sysaro.sdk.TestHost.settle;
import static com.sysaro.sdk.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sysaro.game.Game;
import com.sysaro.game.Recorder;
import com.sysaro.sdk.TestHost;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.login.account.RealNameVerifier;
import com.sysaro.sdk.login.data.AccountStore;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.BindPhoneDialog;
import com.sysaro.sdk.login.view.ForgetPasswordView;
import com.sysaro.sdk.login.view.LoginPanel;
import com.sysaro.sdk.login.view.PhoneRegisterView;
import com.sysaro.sdk.login.view.RealNameDialog;
import com.sysaro.sdk.login.view.RetrievePasswordView;
import com.sysaro.sdk.login.view.SmsRegisterView;
import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The login jobs, each from XSDK as a game calls it, against the stand-in server. The helpers are
 * shared with LoginRulesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Every test and helper reads state through this one singleton, so its fields show whatever
     * the last step left behind.
     */
    public static LoginManager lm() {
        return LoginManager.getInstance();
    }

    /**
     * Waits out the login debounce before switching, and settles afterwards so the panel the
     * switch opens has finished animating before callers read page().
     */
    public static void switchUser(Game game, SdkListener listener) {
        TestHost.waitOutLoginDebounce();
        XSDK.getInstance().switchUser(game, listener);
        settle();
    }

    /**
     * The cast is unchecked: it holds while the current panel is an AccountLoginView, which is
     * true of both the account page and the username register panel, and throws ClassCastException
     * on any other panel.
     */
    public static AccountLoginView page() {
        return (AccountLoginView) lm().currentPage;
    }

    /** Taps text, then waits for the panel of type and lets its animation end. */
    private static <T extends LoginPanel> T tapTo(String text, Class<T> type) {
        TestHost.click(text);
        // The wait is needed because a click may first start a server request or an animation
        // before the panel changes; once it passes, the cast below cannot fail.
        TestHost.waitUntil(() -> type.isInstance(lm().currentPage));
        settle();
        return type.cast(lm().currentPage);
    }

    /**
     * Looks only at the latest toast, so a matching toast stops counting once another is shown;
     * with no toast at all the latest text is null and equals returns false.
     */
    public static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives the test its own Recorder for registration callbacks, kept apart from the game's login
     * listener so both can be asserted separately.
     */
    private static Recorder registerListener() {
        Recorder r = new Recorder();
        XSDK.getInstance().setRegisterListener(r);
        return r;
    }

    /** A phone account made on the stand-in as a phone registration elsewhere would. */
    private static void phoneAccountOnServer(String phone, String pwd) {
        // The first call makes the server hold a registration code for this phone; the second
        // registers with that code read back through smsCode, using the phone as the name and
        // sending the password with encrypted=0.
        TestHost.callServer("oauth2/phone_code?action=reg&phone=" + phone, null);
        TestHost.callServer("oauth2/phone_reg", "phone=" + phone + "&name=" + phone + "&encrypted=0&pwd=" + pwd
                + "&code=" + TestHost.server().smsCode(phone));
    }

    @Test
    public void passwordLogin() {
        // A wrong password must leave the dialog open with no success; the right one must then
        // give a bundle with username, suid and access_token and drop the dialog.
        TestHost.registerOnServer("lgalice", "secret1");
        Game game = openLogin();
        type("lgalice", "wrongpw");
        TestHost.click("登录");
        // The error toast appears only after the server reply, hence the wait instead of a direct
        // assert.
        TestHost.waitUntil(() -> toast("用户名或密码错误"));
        assertTrue(lm().getDialog().isShowing());
        assertTrue(game.loginListener.successes.isEmpty());

        loginAs(game, "lgalice", "secret1");
        Bundle b = game.loginListener.successes.get(0);
        assertEquals("lgalice", b.getString("username"));
        assertNotNull(b.getString("suid"));
        assertNotNull(b.getString("access_token"));
        // Null rather than merely hidden: after success LoginManager no longer holds a dialog.
        assertNull(lm().getDialog());
        // The welcome line shows, here through Toast's own show.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().contains(LoginManager.loginToast));
    }

    @Test
    public void registerNeedsTheAgreement() {
        // With the agreement unticked, registration must stop at the form check before any request
        // for this name is sent; ticking it again must then let the same tap register.
        Recorder reg = registerListener();
        Game game = openLogin();
        TestHost.click("注册");
        settle();
        type("lgbob22", "secret2");
        ((View) TestHost.findText(page().getContainer(), "同意").getParent()).performClick();
        assertFalse(page().agreementCheck.isChecked());
        TestHost.click("注册");
        assertTrue(toast("请您确认是否同意《用户协议守则》"));
        PlatformServer.Request sent = TestHost.server().last("oauth2/reg");
        // last() may return nothing or an earlier reg request for another name, so either passes
        // as long as none was sent for lgbob22.
        assertTrue(sent == null || !"lgbob22".equals(sent.params.get("user")));

        ((View) TestHost.findText(page().getContainer(), "同意").getParent()).performClick();
        TestHost.click("注册");
        // One registration reports to both the register listener and the game's login listener,
        // which the two asserts below check.
        TestHost.waitUntil(() -> !reg.successes.isEmpty());
        assertEquals("lgbob22", reg.successes.get(0).getString("username"));
        assertEquals("lgbob22", game.loginListener.successes.get(0).getString("username"));
    }

    @Test
    public void phoneRegisterWithSmsCode() {
        Recorder reg = registerListener();
        openLogin();
        // The phone is typed on the first panel and 下一步 moves to the SMS panel, where the code is
        // read back from the server rather than received.
        tapTo("手机注册", PhoneRegisterView.class).phonePanel.editText.setText("13900000001");
        SmsRegisterView sms = tapTo("下一步", SmsRegisterView.class);
        sms.smsPanel.editText.setText(TestHost.server().smsCode("13900000001"));
        sms.passwordPanel.editText.setText("secret3");
        TestHost.click("完成注册");
        TestHost.waitUntil(() -> !reg.successes.isEmpty());
        // The phone number becomes the registered username.
        assertEquals("13900000001", reg.successes.get(0).getString("username"));
    }

    @Test
    public void oneKeyRegister() {
        Recorder reg = registerListener();
        // Quick registration is switched on before the dialog opens, so the 一键注册 button is there
        // to click.
        XSDK.getInstance().setIsShowQuickRegister(true);
        openLogin();
        TestHost.click("一键注册");
        TestHost.waitUntil(() -> !reg.successes.isEmpty());
        Bundle b = reg.successes.get(0);
        assertNotNull(b.getString("suid"));
        // The generated username must also be filled into the account page's username input.
        assertEquals(b.getString("username"), lm().accountPage.usernameInput.editText.getText().toString());
    }

    @Test
    public void savedAccountLogsInSilentlyNextTime() {
        // loggedIn leaves a saved current account, so the second login goes through auto_login
        // with no dialog shown and the success count reaches 2.
        Game game = TestHost.loggedIn("lgcarol", "secret4");
        login(game, game.loginListener);
        TestHost.waitUntil(() -> game.loginListener.successes.size() == 2);
        assertEquals("lgcarol", game.loginListener.successes.get(1).getString("username"));
        assertNotNull(TestHost.server().last("service/user/auto_login"));
        // Passes whether the dialog is absent or only hidden.
        assertFalse(lm().getDialog() != null && lm().getDialog().isShowing());
    }

    @Test
    public void savedAccountPickedFromListThenDeleted() {
        Game game = TestHost.loggedIn("lgdave1", "secret5");
        // The switch shows the saved-account list; logging in from it uses the saved token
        // (auto_login) rather than a typed password.
        switchUser(game, game.loginListener);
        // The list's first saved account stands picked; its submit logs in by its token.
        assertEquals("lgdave1", page().usernameInput.editText.getText().toString());
        TestHost.click("登录");
        TestHost.waitUntil(() -> game.loginListener.successes.size() == 2);
        assertEquals("lgdave1", game.loginListener.successes.get(1).getString("username"));
        assertNotNull(TestHost.server().last("service/user/auto_login"));

        switchUser(game, game.loginListener);
        // The list has no label to click by, so it is found by type.
        ListView list = (ListView) find(page().getContainer(), v -> v instanceof ListView);
        // The long press is called on the listener directly, for position 0 with a null view; 确定
        // then confirms the deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Runs queued main-looper work so the confirmation dialog is up before its button is
        // clicked.
        TestHost.idle();
        TestHost.click("确定");
        // Deleting the only saved account must empty the store, the list's adapter and the
        // username input together.
        assertTrue(lm().accountStore.loadAccounts().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", page().usernameInput.editText.getText().toString());
    }

    /** The first view under v, shown or not, that matches. */
    private static View find(View v, java.util.function.Predicate<View> match) {
        // Depth-first and pre-order: the view itself is tested before its children, and visibility
        // is ignored, so a hidden match ahead in the tree wins over a later visible one. Returns
        // null when nothing matches.
        if (match.test(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many requests to path for the phone 13900000002 the stand-in got, with that action. */
    private static long sent(String path, String action) {
        // Objects.equals makes a null action match only requests without an action parameter, so
        // sent("oauth2/phone_recover", null) counts the reset submit while
        // sent("oauth2/phone_code", "recover") counts only recovery code requests.
        return TestHost.server().requests().stream().filter(r -> r.path.endsWith(path)
                && "13900000002".equals(r.params.get("phone")) && java.util.Objects.equals(action, r.params.get("action"))).count();
    }

    @Test
    public void forgotPasswordByPhone() {
        // Covers both form checks that stop before the server (no username, no new password), then
        // a reset that succeeds and a login with the new password.
        phoneAccountOnServer("13900000002", "oldpass1");
        Game game = openLogin();
        RetrievePasswordView retrieve = tapTo("忘记密码", RetrievePasswordView.class);
        retrieve.phoneInput.editText.setText("13900000002");
        TestHost.click("申请找回");  // no user name: the form check stops the code request
        assertTrue(toast("请输入账户名"));
        retrieve.usernameInput.editText.setText("13900000002");
        // With the name filled in, 申请找回 both sends exactly one recovery code request and opens the
        // reset panel.
        ForgetPasswordView reset = tapTo("申请找回", ForgetPasswordView.class);
        assertEquals(1, sent("oauth2/phone_code", "recover"));
        reset.smsPanel.editText.setText(TestHost.server().smsCode("13900000002"));
        TestHost.click("完成");  // an empty new password: the form check stops it
        assertTrue(toast("请输入密码"));
        // The failed form check must not move away from the reset panel.
        assertTrue(lm().currentPage == reset);
        // Before the reset is submitted, a direct login with the old password is expected to get a
        // reply with code 300.
        assertTrue(TestHost.callServer("oauth2/login", "user=13900000002&pwd=oldpass1&encrypted=0").contains("\"code\":300"));

        reset.passwordPanel.editText.setText("newpass1");
        TestHost.click("完成");
        // After a successful reset the manager returns to the account page; settle lets the slide
        // end before loginAs types into it.
        TestHost.waitUntil(() -> lm().currentPage == lm().accountPage);
        settle();
        // Exactly one reset submit, so the earlier stopped tap sent nothing.
        assertEquals(1, sent("oauth2/phone_recover", null));

        loginAs(game, "13900000002", "newpass1");
        assertEquals("13900000002", game.loginListener.successes.get(0).getString("username"));
    }

    @Test
    public void switchUser() {
        // lgfrank exists only on the server; switching from lgerin1 and logging in as lgfrank must
        // report to the new listener and make lgfrank the store's CURRENT account.
        TestHost.registerOnServer("lgfrank", "secret7");
        Game game = TestHost.loggedIn("lgerin1", "secret6");
        Recorder switched = new Recorder();
        switchUser(game, switched);
        assertTrue(lm().getDialog().isShowing());
        type("lgfrank", "secret7");
        TestHost.click("登录");
        TestHost.waitUntil(() -> !switched.successes.isEmpty());
        assertEquals("lgfrank", switched.successes.get(0).getString("username"));
        assertEquals("lgfrank", lm().accountStore.getAccount(AccountStore.CURRENT).username);
    }

    @Test
    public void logoutOnlyWithActiveAccount() {
        // The second logout finds no active account and reports nothing, so successes stays at 1.
        Game game = TestHost.loggedIn("lggina1", "secret8");
        Recorder out = new Recorder();
        XSDK.getInstance().logout(game, out);
        assertEquals(1, out.successes.size());
        XSDK.getInstance().logout(game, out);
        assertEquals(1, out.successes.size());

        // Notes how many requests exist now so only those sent by the next login are checked
        // below.
        int autoLogins = TestHost.server().requests().size();
        login(game, game.loginListener);
        assertTrue(lm().getDialog().isShowing());
        assertTrue(lm().currentPage == lm().accountPage);
        assertNull(lm().accountStore.getAccount(AccountStore.CURRENT));
        // No request after the logout may be an auto_login: with CURRENT cleared there is nothing
        // to log in with silently.
        for (PlatformServer.Request r : TestHost.server().requests().subList(autoLogins, TestHost.server().requests().size())) {
            assertFalse(r.path.endsWith("auto_login"));
        }
    }

    @Test
    public void permissionChain() {
        // With both permissions denied, each login reports failure code 0 when onResume runs,
        // first naming 电话 and then, once phone state is granted, 存储, so the chain asks for them in
        // that order.
        Game game = TestHost.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login(game, game.loginListener);
        // The failure is delivered on onResume, the point at which the game comes back from the
        // system permission prompt.
        XSDK.getInstance().onResume(game);
        assertEquals(Integer.valueOf(0), game.loginListener.failureCodes.get(0));
        assertTrue(game.loginListener.failureMsgs.get(0).contains("电话"));

        app.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login(game, game.loginListener);
        XSDK.getInstance().onResume(game);
        assertEquals(Integer.valueOf(0), game.loginListener.failureCodes.get(1));
        assertTrue(game.loginListener.failureMsgs.get(1).contains("存储"));

        // Granted while the system dialog is up: the chain goes on when the game resumes.
        Dialog before = lm().getDialog();
        app.denyPermissions(Manifest.permission.READ_PHONE_STATE);
        login(game, game.loginListener);
        // READ_PHONE_STATE is the pending request, and the old dialog is still the one held until
        // resume.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(lm().getDialog() == before);
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XSDK.getInstance().onResume(game);
        settle();
        // Resuming with both granted builds a new dialog and adds no failure, so failureCodes
        // stays at 2.
        assertTrue(lm().getDialog() != before && lm().getDialog().isShowing());
        assertEquals(2, game.loginListener.failureCodes.size());
    }

    @Test
    public void firstLoginAsksToBindPhoneThenRealName() {
        // A first login with a fresh account shows BindPhoneDialog; confirming the binding leads
        // to RealNameDialog.
        Game game = TestHost.loggedIn("lghank1", "secret9");
        assertTrue(TestHost.dialog() instanceof BindPhoneDialog);
        View root = TestHost.dialog().getWindow().getDecorView();
        // The dialog's inputs are found by their hint text because the test has no field to reach
        // them through.
        hinted(root, "请输入手机号").setText("13900000003");
        // The code is fetched directly: the dialog's send button keeps a 60 s wall-clock throttle
        // across tests.
        TestHost.callServer("oauth2/phone_code?phone=13900000003", null);
        hinted(root, "请输入短信验证码").setText(TestHost.server().smsCode("13900000003"));
        TestHost.click("确认");
        TestHost.waitUntil(() -> TestHost.dialog() instanceof RealNameDialog);
        assertEquals("13900000003", TestHost.server().last("oauth2/bind_phone").params.get("phone"));

        // The identity goes to the server, and only its yes marks the account verified.
        realName("110105194912310021");  // the right form, a wrong check character
        TestHost.waitUntil(() -> toast("实名信息有误"));
        // A refused identity leaves the game not marked as real-name verified, and the dialog is
        // shown again for the second try.
        assertFalse(SdkStateUtils.isRealName(game));
        RealNameVerifier.showRealNameDialog(game);
        realName("11010519491231002X");
        TestHost.waitUntil(() -> SdkStateUtils.isRealName(game));
        assertEquals("张三", TestHost.server().last("oauth2/userverify").params.get("real_name"));
    }

    /**
     * Fills whichever dialog is current, so it must be called while RealNameDialog is up; the
     * hints are matched with their leading spaces.
     */
    private static void realName(String idCard) {
        View root = TestHost.dialog().getWindow().getDecorView();
        hinted(root, "  请输入真实姓名").setText("张三");
        hinted(root, "  请输入身份证号码").setText(idCard);
        TestHost.click("确认");
    }

    private static EditText hinted(View root, String hint) {
        // contentEquals compares the hint by its characters, so any CharSequence hint matches;
        // when no input has that hint the result is null and the caller's setText throws
        // NullPointerException.
        return (EditText) find(root, v -> v instanceof EditText && hint.contentEquals(((EditText) v).getHint()));
    }
}
