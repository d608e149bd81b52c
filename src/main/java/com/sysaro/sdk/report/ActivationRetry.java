package com.sysaro.sdk.report;

/**
 * Re-sends activation with the params list held by the failed callback.
 */
class ActivationRetry implements Runnable {

    final ActivationCallback owner;

    ActivationRetry(ActivationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ReportManager.reportActivation(owner.params);
    }
}
