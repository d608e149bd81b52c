package com.sysaro.sdk.report;

import android.os.Looper;

/**
 * Re-sends activation with the params list held by the failed callback, then quits the looper
 * that the failed post's thread entered to wait for it, so that thread ends.
 */
class ActivationRetry implements Runnable {

    final ActivationCallback owner;

    ActivationRetry(ActivationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ReportManager.reportActivation(owner.params);
        Looper.myLooper().quit();
    }
}
