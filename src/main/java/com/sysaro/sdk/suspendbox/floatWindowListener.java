/*
 * Declares the switch-user callback that BoxButtonClickListener calls after resetting the box.
 */
package com.sysaro.sdk.suspendbox;

public interface floatWindowListener {
    void onSwitchUser();
}
