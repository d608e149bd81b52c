/*
 * Posted after delayMillis; sends message 2 with "Success" to FloatingService.
 */
package com.sysaro.sdk.login;

import com.sysaro.sdk.suspendbox.FloatingService;

final class SuccessToastTask implements Runnable {
    @Override
    public void run() {
        FloatingService.sendMessage(2, "Success");
    }
}
