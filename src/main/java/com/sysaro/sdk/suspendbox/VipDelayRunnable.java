/*
 * Shows the VIP dialog; accumulatePayMoney posts this with a one-second delay.
 */
package com.sysaro.sdk.suspendbox;

final class VipDelayRunnable implements Runnable {
    @Override
    public void run() {
        VipManager.showVipDialog();
    }
}
