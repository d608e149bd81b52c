/*
 * Wires a single screen to the SDK singleton. onCreate builds a scrolling column of buttons,
 * initialises the SDK and attaches the floating window, and each button hands a listener to one
 * SDK call. All listeners funnel into report, which appends to the public reports list and prints,
 * so the output is the ordered list of callbacks. A successful login or switch attaches the
 * floating window again with the same boxListener. Every lifecycle callback is passed on to the
 * SDK after the framework's own handling.
 */
package com.sysaro.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sysaro.sdk.InitInfo;
import com.sysaro.sdk.ProductInfo;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.suspendbox.floatWindowListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Example game: one Activity that uses XSDK as a game does. init and floatWindow in onCreate, floatWindow
 * again after each login or switch (an account with the red packet on then gets the red-packet box), one
 * button per SDK call, every lifecycle call and onActivityResult forwarded, every SdkListener callback printed.
 */
public class GameActivity extends Activity {

    /** Every callback the SDK made, in order, as printed. */
    public final List<String> reports = new ArrayList<>();
    /**
     * Public so a driver can click it without searching the view tree.
     */
    public Button loginButton;
    private LinearLayout buttons;
    /**
     * Fired by the floating window for an account switch: it reports, then runs the same
     * switchUser flow as the 切换账号 button, and a successful switch attaches the window again.
     */
    private final floatWindowListener boxListener = () -> {
        report("floatWindow onSwitchUser");
        XSDK.getInstance().switchUser(this, loggedIn("switchUser"));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        setContentView(scroll);

        InitInfo info = new InitInfo();
        info.clientId = "1001";
        info.clientKey = "example-key";
        info.channel = "example";
        XSDK.getInstance().init(this, info, printer("init"));
        XSDK.getInstance().setRegisterListener(printer("register"));
        // Attached before any login; loggedIn attaches it again once a user has logged in.
        XSDK.getInstance().floatWindow(this, boxListener);

        // Buttons appear top to bottom in the order they are added here.
        loginButton = button("登录", () -> XSDK.getInstance().login(this, loggedIn("login")));
        button("切换账号", () -> XSDK.getInstance().switchUser(this, loggedIn("switchUser")));
        button("注销", () -> XSDK.getInstance().logout(this, printer("logout")));
        // The three role events send the same role id and server and differ only in the level
        // string: 1 for create and enter, 2 after levelling up.
        button("创建角色", () -> XSDK.getInstance().log(this, XSDK.CREATE_ROLE, role("1")));
        button("进入游戏", () -> XSDK.getInstance().log(this, XSDK.SELECT_ROLE, role("1")));
        button("角色升级", () -> XSDK.getInstance().log(this, XSDK.LEVEL_UP, role("2")));
        button("支付", () -> {
            ProductInfo product = new ProductInfo();
            product.serverId = "1";
            product.productName = "60元宝";
            product.money = 6;
            product.callbackInfo = "example-order-1";
            XSDK.getInstance().pay(this, product, printer("pay"));
        });
        // ExitDialogHelper reports a confirm as onSuccess(null), so this prints exit onSuccess and
        // then finishes the activity; a cancel only prints.
        button("退出", () -> XSDK.getInstance().showExitDialog(this, new Printer("exit") {
            @Override
            public void onSuccess(Bundle bd) {
                super.onSuccess(bd);
                finish();
            }
        }));
        button("检查更新", () -> XSDK.getInstance().checkUpdate(this, printer("checkUpdate")));
        button("客服", () -> XSDK.getInstance().showWebKefu(this));
    }

    private Button button(String text, Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> action.run());
        buttons.addView(b);
        return b;
    }

    private static Bundle role(String level) {
        Bundle b = new Bundle();
        b.putString(XSDK.LOG_KEY_ROLEID, "10086");
        b.putString(XSDK.LOG_KEY_ROLENAME, "勇者");
        b.putString(XSDK.LOG_KEY_LEVEL, level);
        b.putString(XSDK.LOG_KEY_SERVERID, "1");
        b.putString(XSDK.LOG_KEY_SERVERNAME, "一区");
        return b;
    }

    private SdkListener printer(String what) {
        return new Printer(what);
    }

    /** A login or switchUser listener: on success it calls floatWindow again with the same listener. */
    private SdkListener loggedIn(String what) {
        return new Printer(what) {
            @Override
            public void onSuccess(Bundle bd) {
                super.onSuccess(bd);
                XSDK.getInstance().floatWindow(GameActivity.this, boxListener);
            }
        };
    }

    void report(String line) {
        reports.add(line);
        System.out.println("[game] " + line);
    }

    /**
     * Formats every SDK callback as one line, tagged with the label given at construction, and
     * passes it to report.
     */
    private class Printer implements SdkListener {
        private final String what;

        Printer(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(Bundle bd) {
            StringBuilder text = new StringBuilder();
            if (bd != null) {
                // Keys are sorted so the output is stable: a bundle holding b=2 and a=1 prints as
                // login onSuccess {a=1, b=2}. A null bundle prints the label and onSuccess
                // followed by a trailing space.
                for (String key : new TreeSet<>(bd.keySet())) {
                    text.append(text.length() == 0 ? "" : ", ").append(key).append('=').append(bd.get(key));
                }
            }
            report(what + " onSuccess " + (bd == null ? "" : "{" + text + "}"));
        }

        @Override
        public void onFailure(int code, String msg) {
            report(what + " onFailure " + code + " " + msg);
        }

        @Override
        public void onCancel() {
            report(what + " onCancel");
        }
    }

    /**
     * Every lifecycle forward calls super first, then the matching XSDK method with this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        XSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XSDK.getInstance().onRestart(this);
    }

    /**
     * Forwarding onResume is what lets a permission request left pending in PermissionManager be
     * checked again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        XSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    /**
     * Results of activities started for the SDK arrive here and are passed on with their request
     * and result codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
