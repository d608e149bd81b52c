/*
 * Builds its layout in code: a message line that already shows the full count before the dialog
 * appears, and a cancel button wired to the subclass's onCountdownCancel. start shows the dialog
 * and rewrites the message once a second until the timer calls onCountdownFinish. close is the
 * step that ends the ticking, the dialog and the running state together.
 */
package com.sysaro.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.DimensionUtils;

/**
 * Counts down after a busy reply, then calls onCountdownFinish. isRunning stays true from start
 * until close; stopTimer only stops the ticking.
 */
public abstract class CountdownDialog extends Dialog {
    private final int seconds;
    private final TextView messageView;
    private CountDownTimer timer;
    private boolean running = false;

    protected CountdownDialog(Context context, int seconds) {
        super(context);
        this.seconds = seconds;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps cannot dismiss it, so leaving the dialog goes through
        // onCountdownCancel or a call to close.
        setCancelable(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        int padding = DimensionUtils.dpToPx(16);
        layout.setPadding(padding, padding, padding, padding);

        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        // The size is given in pixels already converted from 16 dp, so COMPLEX_UNIT_PX keeps it
        // from being scaled a second time.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(16));
        messageView.setText(getMessage(seconds));
        layout.addView(messageView);

        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCountdownCancel();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimensionUtils.dpToPx(10);
        layout.addView(cancelButton, params);
        setContentView(layout);
    }

    private static String getMessage(long remaining) {
        return "登录繁忙，" + remaining + "秒后自动重试";
    }

    public void start() {
        running = true;
        show();
        // seconds * 1000L is computed as a long so a large count cannot overflow int; 5 seconds
        // gives a 5000 ms timer ticking every 1000 ms.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 4200 ms left shows 5, and 1 ms
                // left shows 1.
                messageView.setText(getMessage((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Leaves running set: onCountdownCancel tests isRunning after this to decide whether to close.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void close() {
        running = false;
        // running is cleared before the timer is cancelled and the dialog dismissed, so isRunning
        // already reports false to anything that reacts to the dismissal.
        stopTimer();
        dismiss();
    }

    protected abstract void onCountdownFinish();

    protected abstract void onCountdownCancel();
}
