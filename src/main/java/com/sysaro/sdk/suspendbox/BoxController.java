/*
 * Drives the floating box's icon. A touch listener drags it, a click listener toggles the button
 * bar, and a main-thread Handler tucks the icon half off screen after it has rested near the left
 * or top edge. moveTo is the one place that updates boxX and boxY together with the icon's
 * position and alpha, and start is rearmed on every finger lift. The views are static fields of
 * FloatingService, BoxButtonsManager and BoxMoreMenu, so those views must exist before
 * bindListeners or any panel method runs.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sysaro.sdk.XSDK;

import java.util.List;

/**
 * Position and open/closed state of the box FloatingService builds. boxX and boxY are the icon's
 * current position; an icon left still near the left or top edge is tucked half out of view.
 */
public class BoxController {
    private static BoxController instance = null;
    static int boxX;
    static int boxY;
    static boolean isPending;
    /** The SDK's own activities live under this name; while one is on top the box is left alone. */
    static String sdkActivityName = "com.sysaro.sdk";
    /**
     * Main-looper handler, so the tuck task touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tuckTask = new TuckTask();
    /**
     * Set once the finger moves past the touch slop; the click listener reads it, so the tap that
     * ends a drag is ignored.
     */
    private boolean dragging;

    private BoxController() {
    }

    public static BoxController getInstance() {
        if (instance == null) {
            // Double-checked creation under the class lock.
            synchronized (BoxController.class) {
                if (instance == null) {
                    instance = new BoxController();
                }
            }
        }
        return instance;
    }

    /** Class name of the top activity in the app's task, or "" when none is known. */
    static String getTopActivityName() {
        ActivityManager am = (ActivityManager) XSDK.getInstance().getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the top task; on newer Android it returns only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    void initLayout() {
        // A fresh layout starts collapsed, with only the icon visible.
        collapse();
    }

    @SuppressLint("ClickableViewAccessibility")
    void bindListeners() {
        FloatingService.boxIcon.setOnTouchListener(new IconTouchListener());
        FloatingService.boxIcon.setOnClickListener(new IconClickListener());
    }

    void moveTo(int x, int y) {
        boxX = x;
        boxY = y;
        FloatingService.boxIcon.setX(x);
        FloatingService.boxIcon.setY(y);
        // Resets the icon to boxAlpha, replacing the dimmer alpha the tuck task applies.
        FloatingService.boxIcon.setAlpha(FloatingService.boxAlpha);
    }

    /** Tucks the icon into the edge once it has stayed still for 3.5 s near the left or top. */
    void start() {
        // Removing first means only the latest lift's timer runs; e.g. lifts at 0 s and 2 s tuck
        // the icon at 5.5 s, not at 3.5 s.
        handler.removeCallbacks(tuckTask);
        // Tests the stored pixel position: x=30, y=400 qualifies by the left edge, while x=200,
        // y=400 schedules nothing.
        if (boxX <= 50 || boxY <= 50) {
            handler.postDelayed(tuckTask, 3500L);
        }
    }

    void collapse() {
        BoxButtonsManager.rootLayout.setVisibility(View.GONE);
        BoxMoreMenu.moreLayout.setVisibility(View.GONE);
        FloatingService.boxIcon.setVisibility(View.VISIBLE);
    }

    void showMorePanel() {
        BoxMoreMenu.moreLayout.setVisibility(View.VISIBLE);
        BoxButtonsManager.rootLayout.setVisibility(View.GONE);
        FloatingService.boxIcon.setVisibility(View.GONE);
    }

    void hideFloatBox() {
        FloatingService.boxView.setVisibility(View.GONE);
    }

    void refreshBox() {
        moveTo(boxX, boxY);
    }

    /** After a rotation the box is collapsed and put back at the default position. */
    public void onConfigurationChanged() {
        if (FloatingService.boxView == null) {
            return;
        }
        collapse();
        // Uses FloatingService's boxX and boxY, not the position this class last stored.
        moveTo(FloatingService.boxX, FloatingService.boxY);
    }

    private class TuckTask implements Runnable {
        @Override
        public void run() {
            // The left edge wins when both apply; with minSize 100 the icon moves to x=-50, half
            // hidden. boxX and boxY keep the untucked values, so the next moveTo or refreshBox
            // brings the icon back.
            if (boxX <= 50) {
                FloatingService.boxIcon.setX(-FloatingService.minSize / 2);
            } else {
                FloatingService.boxIcon.setY(-FloatingService.minSize / 2);
            }
            FloatingService.boxIcon.setAlpha(FloatingService.boxAlphaDim);
        }
    }

    /** Drags the icon; returns false so the click listener still gets the tap. */
    private class IconTouchListener implements View.OnTouchListener {
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Cancels a pending tuck so the icon does not jump while it is held.
                    handler.removeCallbacks(tuckTask);
                    dragging = false;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Until the finger leaves the slop square the icon stays where it is, and the
                    // gesture can still count as a tap.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                        dragging = true;
                    }
                    if (dragging) {
                        // Centers the icon under the finger in raw screen coordinates; e.g. a
                        // finger at (300,500) over a 100x100 icon gives (250,450).
                        moveTo((int) event.getRawX() - v.getWidth() / 2, (int) event.getRawY() - v.getHeight() / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    start();
                    break;
            }
            return false;
        }
    }

    /** A tap (not the end of a drag) opens or closes the button bar at the icon's height. */
    private class IconClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (dragging) {
                return;
            }
            if (BoxButtonsManager.rootLayout.getVisibility() == View.VISIBLE) {
                collapse();
            } else {
                // The bar is placed at the stored y, which is the untucked position.
                BoxButtonsManager.rootLayout.setY(boxY);
                BoxButtonsManager.rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
