/*
 * Holds one lazily created AccountSession per process and lets callers store an application
 * Context in a static field through setContext.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.login.ReservedHolder;

public class AccountSession {
    private static Context appContext;
    private static AccountSession instance = null;
    private boolean ready = false;
    private ReservedHolder listener = null;

    private AccountSession() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two racing threads from each building one.
     */
    public static AccountSession getInstance() {
        if (instance == null) {
            synchronized (AccountSession.class) {
                if (instance == null) {
                    instance = new AccountSession();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        appContext = context;
    }
}
