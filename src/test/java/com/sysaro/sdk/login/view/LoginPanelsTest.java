/*
 * Checks the panel mechanics the login jobs rely on: LoginManager swaps panels inside its overlay
 * layer and goes back to the same account page, a HideableView hides its container, and
 * ViewSendCodeButton sends a code to the bound phone, then blocks resends during a 60-second
 * countdown. Each tap is followed by settle because panel switches animate and the next switch
 * waits for the animation to end.
 */
package com.sysaro.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sysaro.game.Game;
import com.sysaro.sdk.TestHost;
import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Rules of the login views that the login jobs rest on: panels switch forward and back, a hideable
 * panel hides, and the Alipay dialog's send-code control counts down after a send.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPanelsTest {

    /** Taps text, then lets the slide animations end, which is what frees the next switch. */
    private static void tap(String text) {
        TestHost.click(text);
        TestHost.settle();
    }

    private static LoginPanel current() {
        return LoginManager.getInstance().currentPage;
    }

    /**
     * A panel counts as shown only when its container is visible and sits directly under the
     * overlay layer.
     */
    private static void assertShown(LoginPanel panel) {
        assertEquals(View.VISIBLE, panel.getContainer().getVisibility());
        assertEquals(LoginManager.getInstance().getOverlayLayer(), panel.getContainer().getParent());
    }

    @Test
    public void panelsSwitchForwardAndBack() {
        TestHost.openLogin();
        AccountLoginView pageA = LoginManager.getInstance().accountPage;
        assertTrue(current() == pageA);
        assertShown(pageA);
        // The account page is the first panel, so it has no back button.
        assertEquals(View.GONE, pageA.backButton.getVisibility());
        // Placeholder images are loaded from assets; the toggle's width comes from its image.
        assertNotNull(pageA.usernameInput.iconView.getDrawable());
        assertNotNull(pageA.passwordInput.iconView.getDrawable());
        assertTrue(pageA.passwordInput.toggleButton.getLayoutParams().width > 0);

        tap("手机注册");
        assertTrue(current() instanceof PhoneRegisterView);
        LoginPanel phonePage = current();
        assertShown(phonePage);
        tap("使用 用户名注册");
        // The username register panel is a second AccountLoginView, not the account page; it
        // differs by its visible agreement check and its 注册 button.
        assertTrue(current() instanceof AccountLoginView && current() != pageA);
        AccountLoginView register = (AccountLoginView) current();
        assertShown(register);
        assertEquals(View.VISIBLE, register.agreementCheck.getView().getVisibility());
        assertTrue(TestHost.findText(register.getContainer(), "注册") != null);

        // Back from the register panel refreshes the account panel (LoginManager.refreshPage).
        tap("返回");
        assertTrue(current() == pageA);
        assertShown(pageA);

        tap("手机注册");
        // Opening phone registration again gives back the same panel object rather than a new one.
        assertTrue(current() == phonePage);
        tap("返回");
        assertTrue(current() == pageA);
        assertShown(pageA);

        tap("忘记密码");
        assertTrue(current() instanceof RetrievePasswordView);
        tap("返回");
        assertTrue(current() == pageA);
        assertShown(pageA);
    }

    @Test
    public void hideablePanelBuildsAndHides() {
        Game game = TestHost.start();
        HideableView panel = new HideableView(game);
        // A view is set before hide, and hide leaves the container GONE.
        panel.view = new View(game);
        panel.hide();
        assertEquals(View.GONE, panel.getContainer().getVisibility());
    }

    @Test
    public void sendCodeCountsDownAndBlocksResend() {
        Game game = TestHost.start();
        // What a login reply naming a bound phone leaves behind.
        BackstageControl.isPhoneBound = true;
        BackstageControl.bindPhone = "13800138000";
        // The finally block resets the static fields so later tests do not see a bound phone.
        try {
            countDown(game);
        } finally {
            BackstageControl.isPhoneBound = false;
            BackstageControl.bindPhone = "0";
        }
    }

    private static void countDown(Game game) {
        ViewSendCodeButton button = new ViewSendCodeButton(game, null);
        // Attached to the game's content so its clicks and posted countdown updates run.
        game.addContentView(button, new ViewGroup.LayoutParams(200, 60));

        button.textView.performClick();
        // enabled turns false once the send starts, and the code request goes to the phone held in
        // BackstageControl.
        TestHost.waitUntil(() -> !button.enabled);
        assertEquals("13800138000", TestHost.server().last("oauth2/phone_code").params.get("phone"));
        int sent = TestHost.server().requests().size();
        TestHost.idle();
        // After one idle the label reads 59秒, the first tick of the countdown.
        assertEquals("59秒", button.textView.getText().toString());

        // A second click during the countdown only toasts the seconds left; the unchanged request
        // count shows nothing was sent.
        button.textView.performClick();
        TestHost.idle();
        assertEquals("59后才能重新获取验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TestHost.server().requests().size());

        // Advancing 60 seconds ends the countdown, enabling the button again with the 重新获取 label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.enabled);
        assertEquals("重新获取", button.textView.getText().toString());
    }
}
