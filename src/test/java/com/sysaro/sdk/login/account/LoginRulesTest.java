/*
 * Pins the rules the login jobs rest on by feeding crafted replies straight into
 * LoginRequestCallback, driving PermissionManager directly, and exercising AccountStore on its
 * own. The auto-login tests first use refusedSilentLogin to reach a known state (no CURRENT
 * account, account page up), then put the saved account back before each crafted reply, so every
 * reply is judged from the same start. The helpers lm, page, switchUser and toast come from
 * LoginJobsTest.
 */
package com.sysaro.sdk.login.account;

import static com.sysaro.sdk.TestHost.login;
import static com.sysaro.sdk.TestHost.settle;
import static com.sysaro.sdk.TestHost.type;
import static com.sysaro.sdk.login.LoginJobsTest.lm;
import static com.sysaro.sdk.login.LoginJobsTest.page;
import static com.sysaro.sdk.login.LoginJobsTest.switchUser;
import static com.sysaro.sdk.login.LoginJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.sysaro.game.Game;
import com.sysaro.sdk.TestHost;
import com.sysaro.sdk.grant.PermissionManager;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.data.AccountStore;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The rules the login jobs rest on: auto-login replies, server refusals, permissions, the account store. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /**
     * The message is inserted without escaping, so it must hold no quotes or backslashes;
     * reply(406, "x") gives {"code":406,"message":"x","result":{}}.
     */
    private static String reply(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"result\":{}}";
    }

    /** A reply to a new auto login, which (as showLoginMessage does) finds the login not cancelled. */
    private static void autoLoginReply(Account account, String json) {
        // The callback is built here rather than by a real login start, so the flag is set by hand
        // before the reply is handled.
        LoginController.getInstance().cancelled = false;
        // The auto_login url is passed to the constructor and also set through setRequestUrl, then
        // onSuccess is called directly with the JSON, so no network request is made; settle runs
        // what the callback posts to the main thread.
        LoginRequestCallback cb = new LoginRequestCallback(LoginController.getInstance(), true, account,
                TestHost.server().baseUrl() + "service/user/auto_login");
        cb.setRequestUrl(cb.url);
        cb.onSuccess(new ResponseInfo(json));
        settle();
    }

    /**
     * Makes the logged-in game's saved token stale so that the next login's silent attempt is
     * refused (401) and the account page is up. Returns the account as saved with its good token.
     */
    private static Account refusedSilentLogin(Game game) {
        // saved is read before the token is changed so it can be put back later; the second read
        // is the one altered and written back.
        Account saved = lm().accountStore.getAccount(AccountStore.CURRENT);
        Account stale = lm().accountStore.getAccount(AccountStore.CURRENT);
        stale.autoStr = "stale";
        lm().accountStore.setAccount(stale, AccountStore.CURRENT);
        login(game, game.loginListener);
        // CURRENT is cleared only once the refused auto_login reply has arrived, so the wait must
        // come before the toast and dialog checks.
        TestHost.waitUntil(() -> lm().accountStore.getAccount(AccountStore.CURRENT) == null);
        assertTrue(toast("登录信息已过期，请重新登录"));
        assertTrue(lm().getDialog().isShowing());
        return saved;
    }

    @Test
    public void expiredAutoLoginForgetsTheCurrentAccount() {
        // Codes 404 and 405 must each clear CURRENT and blank the password input; 403 must leave
        // the saved account in place.
        Game game = TestHost.loggedIn("lgjack1", "secret1");
        Account saved = refusedSilentLogin(game);
        for (int code : new int[]{404, 405}) {
            // Put back before each reply because the previous reply cleared it.
            lm().accountStore.setAccount(saved, AccountStore.CURRENT);
            autoLoginReply(saved, reply(code, ""));
            assertNull("code " + code, lm().accountStore.getAccount(AccountStore.CURRENT));
            assertEquals("", lm().accountPage.passwordInput.editText.getText().toString());
        }
        // Other refusals leave the saved account alone.
        lm().accountStore.setAccount(saved, AccountStore.CURRENT);
        autoLoginReply(saved, reply(403, ""));
        assertNotNull(lm().accountStore.getAccount(AccountStore.CURRENT));
    }

    @Test
    public void busyAutoLoginRetriesAfterTheWait() {
        Game game = TestHost.loggedIn("lgkate1", "secret2");
        Account saved = refusedSilentLogin(game);
        // The 406 reply starts the retry dialog without reporting a second success.
        autoLoginReply(saved, reply(406, "登录繁忙(3)"));
        assertTrue(lm().retryDialog.isRunning());
        assertEquals(1, game.loginListener.successes.size());

        // Advancing the main looper 3 seconds, the number in the message, lets the retry send
        // auto_login again with the saved good token, taking successes from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestHost.waitUntil(() -> game.loginListener.successes.size() == 2);
        assertEquals(saved.autoStr, TestHost.server().last("service/user/auto_login").params.get("autoStr"));
    }

    @Test
    public void serverRefusalsShowTheServersMessage() {
        Game game = TestHost.loggedIn("lgliam1", "secret3");

        // 3015: a wrong password also forgets that saved account.
        switchUser(game, game.loginListener);
        type("lgliam1", "wrongpw");
        TestHost.click("登录");
        TestHost.waitUntil(() -> toast("用户名或密码错误"));
        // The wrong password removes lgliam1 both as CURRENT and from the saved list.
        assertNull(lm().accountStore.getAccount(AccountStore.CURRENT));
        assertNull(AccountStore.findAccount(lm().accountStore.loadAccounts(), "lgliam1"));

        // 3908: the name is taken.
        TestHost.click("注册");
        settle();
        type("lgliam1", "secret3");
        TestHost.click("注册");
        TestHost.waitUntil(() -> toast("用户名已被注册"));
        // The taken name adds no success, and the register panel stays shown.
        assertEquals(1, game.loginListener.successes.size());
        assertTrue(page().getContainer().isShown());
    }

    @Test
    public void deniedPermissionEndsOnResumeAndOnlyOnce() {
        // Only WRITE_EXTERNAL_STORAGE is denied, so a request for READ_PHONE_STATE alone calls
        // onGranted at once, while a request including the denied one calls nothing until
        // onResume, and a second onResume does not call onDenied again.
        Game game = TestHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One-element arrays act as counters the anonymous callback can change.
        final int[] granted = {0};
        final int[] denied = {0};
        PermissionManager.Callback cb = new PermissionManager.Callback() {
            @Override
            public void onGranted() {
                granted[0]++;
            }

            @Override
            public void onDenied() {
                denied[0]++;
            }
        };
        new PermissionManager().request(game, new String[]{Manifest.permission.READ_PHONE_STATE}, cb);
        assertEquals(1, granted[0]);

        new PermissionManager().request(game, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, cb);
        assertEquals(0, denied[0]);
        PermissionManager.onResume();
        PermissionManager.onResume();
        assertEquals(1, denied[0]);
        assertEquals(1, granted[0]);
    }

    private static Account account(String suid, String username) throws Exception {
        // fromJson needs a suid: without one it returns null, as the last assert of the store test
        // shows.
        return Account.fromJson(new JSONObject().put("suid", suid).put("username", username));
    }

    @Test
    public void accountStoreKeepsMostRecentFirst() throws Exception {
        TestHost.server();
        AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
        store.addAccount(account("1", "amy"));
        store.addAccount(account("2", "ben"));
        // Names compare without case, so AMY replaces amy instead of adding a third entry, and the
        // newest goes first, giving [3 AMY, 2 ben].
        store.addAccount(account("3", "AMY"));
        // A second store over the same context reads the same list, so additions are persisted,
        // not held in the instance.
        ArrayList<Account> list = new AccountStore(RuntimeEnvironment.getApplication()).loadAccounts();
        assertEquals(2, list.size());
        assertEquals("3", list.get(0).suid);
        assertEquals("ben", list.get(1).username);

        // updateAccount replaces ben in place (still second, now suid 4) and adds nothing for cat,
        // which was never saved.
        store.updateAccount(account("4", "ben"));
        store.updateAccount(account("5", "cat"));
        list = store.loadAccounts();
        assertEquals("4", list.get(1).suid);
        assertEquals(2, list.size());

        // remove matches Amy without case and removeAccount(null) changes nothing, leaving ben
        // first; removeAccount then removes ben though its suid differs.
        store.remove("Amy");
        store.removeAccount(null);
        assertEquals("ben", store.loadAccounts().get(0).username);
        store.removeAccount(account("9", "ben"));
        assertTrue(store.loadAccounts().isEmpty());
        // findAccount accepts a null list and returns null.
        assertNull(AccountStore.findAccount(null, "ben"));
        assertNull(Account.fromJson(new JSONObject().put("username", "eve")));
    }
}
