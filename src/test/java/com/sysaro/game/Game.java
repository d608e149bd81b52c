/*
 * A test activity that initialises XSDK in onCreate with fixed client values and forwards every
 * lifecycle, configuration and activity-result callback to XSDK after calling super. Tests read
 * initListener, loginListener and switchUserCalls to see what the SDK reported. The float-window
 * callback reuses loginListener, so switch results land beside login results.
 */
package com.sysaro.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sysaro.sdk.InitInfo;
import com.sysaro.sdk.XSDK;

/**
 * The game's part in tests: a plain Activity that uses XSDK as a game does. It lives outside
 * com.sysaro.sdk, like any game's activity.
 */
public class Game extends Activity {

    /**
     * Public and final so tests can inspect them after Robolectric builds the activity.
     */
    public final Recorder initListener = new Recorder();
    public final Recorder loginListener = new Recorder();
    public int switchUserCalls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        InitInfo info = new InitInfo();
        info.clientId = "1001";
        info.clientKey = "game-key";
        info.channel = "test";
        XSDK.getInstance().init(this, info, initListener);
        // The callback counts each switch request and then starts switchUser with loginListener;
        // it is registered after init in the same onCreate.
        XSDK.getInstance().floatWindow(this, () -> {
            switchUserCalls++;
            XSDK.getInstance().switchUser(this, loginListener);
        });
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the pay page's result back to XSDK; ServicesTest's receiveResult depends on this
        // path.
        XSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
