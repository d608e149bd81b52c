/*
 * Runnable that shows a short toast with the stored context and message when run. UiUtils posts it
 * through HandlerUtils.runOnUiThread, so the toast is created on that thread.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final Context context;
    final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
