/*
 * Swaps the real-name dialog button's background between two fixed colours as a touch goes down
 * and comes back up.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Darkens the button on press and restores it on release. Returning false leaves the event to the
 * button, so clicks still fire.
 */
class RealNameButtonTouchListener implements View.OnTouchListener {
    final RealNameDialog owner;
    final Button button;

    /**
     * The colour is applied to btn, not to the view passed to onTouch, so btn must be the button
     * this listener is attached to.
     */
    RealNameButtonTouchListener(RealNameDialog dialog, Button btn) {
        owner = dialog;
        button = btn;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            button.setBackgroundColor(Color.parseColor("#FF6100"));
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setBackgroundColor(Color.parseColor("#FF4122"));
        }

        return false;
    }
}
