/*
 * Singleton that swaps login panels on LoginManager's overlay layer and shows status text and a
 * welcome toast. switchDialog takes LoginManager's current page and the new panel, passes their
 * containers to switchViewAnimated, links the new panel to the old one and records it as current.
 * Swapping two views slides both horizontally for 250 ms and sets busy, and switchDialog returns
 * early until the flag is cleared. When only one view is given, it is shown directly and handed to
 * a posted task instead.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.sysaro.sdk.SdkConfig;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.CustomToast;
import com.sysaro.sdk.login.view.LoginPanel;
import com.sysaro.sdk.ui.DimensionUtils;

public class LoginViewManager {
    private static Context appContext;
    private static LoginViewManager instance = null;
    /**
     * Package-private. It is set true when a two-view animated switch starts and false at once for
     * an unanimated one. switchDialog does nothing while it is true.
     */
    boolean busy = false;

    private LoginViewManager() {
    }

    /**
     * Creates the single manager lazily on first call, with the class lock guarding creation.
     */
    public static LoginViewManager getInstance() {
        if (instance == null) {
            synchronized (LoginViewManager.class) {
                if (instance == null) {
                    instance = new LoginViewManager();
                }
            }
        }
        return instance;
    }

    private void switchView(View prev, View next, boolean reverse) {
        switchViewAnimated(prev, next, reverse, true);
    }

    /**
     * Scans the overlay's children by identity. Every addView below is guarded by this check,
     * because adding a view that already has a parent throws IllegalStateException.
     */
    private boolean isChildOfOverlay(View view) {
        boolean found = false;
        for (int i = 0; i < LoginManager.getInstance().getOverlayLayer().getChildCount(); i++) {
            if (view == LoginManager.getInstance().getOverlayLayer().getChildAt(i)) {
                found = true;
                break;
            }
        }
        return found;
    }

    void showDelayed(final LoginPanel target) {
        // A null panel or a missing overlay layer means nothing is scheduled. Otherwise
        // FocusRestoreTask gets the panel 100 ms later on the overlay's thread.
        if (target != null && LoginManager.getInstance().getOverlayLayer() != null) {
            LoginManager.getInstance().getOverlayLayer().postDelayed(new FocusRestoreTask(this, target), 100L);
        }
    }

    /**
     * Writes a static field. showWelcome passes this context to DimensionUtils.init.
     */
    public void setContext(Context context) {
        appContext = context;
    }

    protected void switchViewAnimated(View prev, View next, final boolean reverse, final boolean animated) {

        // Returns without change if both views are null or there is no overlay layer. The reverse
        // flag only flips the slide direction. When animated is false, the animation is skipped
        // and prev is hidden at once.
        if (next == null && prev == null) {
            return;
        }
        if (LoginManager.getInstance().getOverlayLayer() == null) {
            return;
        }

        // Only a new view is given, so it is attached if needed and shown without animation. Its
        // tagged panel is handled later through the posted DelayedViewUpdater.
        if (next != null && prev == null) {
            if (!isChildOfOverlay(next)) {
                LoginManager.getInstance().getOverlayLayer().addView(next);
            }
            next.setVisibility(View.VISIBLE);

            LoginManager.getInstance().getOverlayLayer().post(new DelayedViewUpdater(this, next));
            // 显示弹窗
        } else if (next == null && prev != null) {
            // Only a previous view is given: it is shown again rather than removed, and it is
            // handed to a posted ViewTagDispatchThread.
            if (!isChildOfOverlay(prev)) {
                LoginManager.getInstance().getOverlayLayer().addView(prev);
            }
            prev.setVisibility(View.VISIBLE);
            LoginManager.getInstance().getOverlayLayer().post(new ViewTagDispatchThread(this, prev));

        } else {
            busy = true;
            // Offsets are fractions of each view's own width, ordered as fromX and toX for prev,
            // then for next. Going forward, prev moves from 0 to -1 (out to the left) while next
            // moves from 1 to 0 (in from the right). Reverse mirrors this: prev goes to +1 and
            // next comes from -1. switchView always passes false, so switchDialog always slides
            // forward.
            int[] offsets = new int[]{0, -1, 1, 0};
            if (reverse) {
                offsets = new int[]{0, 1, -1, 0};
            }
            TranslateAnimation prevAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[0], Animation.RELATIVE_TO_SELF, offsets[1], Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            TranslateAnimation nextAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[2], Animation.RELATIVE_TO_SELF, offsets[3], Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

            prevAnimation.setDuration(250);
            prevAnimation.setRepeatCount(0);
            prevAnimation.setInterpolator(new LinearInterpolator());

            nextAnimation.setDuration(250);
            nextAnimation.setRepeatCount(0);
            nextAnimation.setInterpolator(new LinearInterpolator());

            // Only the outgoing animation has a listener, and it receives this manager and both
            // views. Both animations last 250 ms, so they end together.
            prevAnimation.setAnimationListener(new FadeOutAnimationListener(this, prev, next));


            if (!isChildOfOverlay(prev)) {
                LoginManager.getInstance().getOverlayLayer().addView(prev);
            }
            if (!isChildOfOverlay(next)) {
                LoginManager.getInstance().getOverlayLayer().addView(next);
            }
            // Cancels any slide still attached from an earlier switch before the new slides start.
            prev.clearAnimation();
            next.clearAnimation();

            if (animated) {
                prev.startAnimation(prevAnimation);
                next.startAnimation(nextAnimation);
            } else {
                // With no animation the swap finishes at once, so busy goes back to false here.
                busy = false;
            }

            // When animated, prev stays visible so its slide-out can be seen.
            prev.setVisibility(animated ? View.VISIBLE : View.GONE);
            next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换弹窗
     */
    protected void switchDialog(LoginPanel newPanel) {
        // While a slide is running, the request is dropped entirely and the caller gets no sign
        // that it was skipped.
        if (busy) {
            return;
        }
        LoginPresenter.getInstance().showTopLine();
        // 获取当前页面
        LoginPanel oldPanel = LoginManager.getInstance().currentPage;
        View oldView = null;
        if (oldPanel != null) {
            oldView = oldPanel.getContainer();
        }

        View newView = null;
        if (newPanel != null) {
            newView = newPanel.getContainer();
        }
        // Either view may be null. switchViewAnimated then picks the show-new, show-previous or
        // slide case from which views are present.
        switchView(oldView, newView, false);
        if (newPanel != null) {
            // Stores the panel that was current before, which may be null, as the new panel's
            // parent.
            newPanel.setParent(oldPanel);
        }

        // The current page is updated even when newPanel is null.
        LoginManager.getInstance().currentPage = newPanel;
    }

    public void setBusy(Boolean busy) {
        this.busy = busy;
    }

    protected void showText(String text) {
        // Each part is skipped when its target is null: the text needs the phone page, and the
        // visibility change needs the content layer.
        if (LoginManager.getInstance().phonePage != null) {
            LoginManager.getInstance().phonePage.setText(text);
        }
        if (LoginManager.getInstance().getContentLayer() != null) {
            LoginManager.getInstance().getContentLayer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提示欢迎信息
     */
    protected void showWelcome(String name) {
        if (SdkConfig.welcomeHidden) {
            return;
        }
        if (LoginManager.getInstance().isWindowVisible) {
            // On non-tablets, a name longer than 10 characters is cut to its first 10 plus "...".
            // For example, a 14-character name becomes 13 characters.
            if (!DimensionUtils.isTablet() && name.length() > 10) {
                name = name.substring(0, 10) + "...";
            }
            String nameText = "欢迎回来， " + name;
            int toastColor = -34816;    //橙色
            SpannableString nameTextS = new SpannableString(nameText);
            // The prefix is 6 characters long, so the span starts at index 5, its trailing space.
            // For the name "Tom", the 9-character text is colored from 5 to 9, which covers "
            // Tom".
            nameTextS.setSpan(new ForegroundColorSpan(toastColor), "欢迎回来， ".length() - 1, nameText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Any earlier toast held in the shared static field is cancelled before the new one
            // takes its place.
            if (LoginManager.loginToast != null) {
                LoginManager.loginToast.cancel();
            }
            DimensionUtils.init(appContext);

            LoginManager.loginToast = new CustomToast(LoginManager.getInstance().getContext(), nameTextS, 3000);
            LoginManager.loginToast.show();
        }
    }

    public boolean isBusy() {
        return busy;
    }

}
