/*
 * One factory method wraps a platform Dialog built on Theme_Translucent_NoTitleBar in an anonymous
 * subclass that overrides only onBackPressed.
 */
package com.sysaro.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds the full-screen, transparent, title-less dialog that hosts the login views.
 */
public class DialogFactory {

    public interface BackPressListener {
        void onBackPressed();
    }

    /**
     * The back key goes to the listener instead of cancelling the dialog.
     */
    public static Dialog create(Context context, final BackPressListener listener) {
        return new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                // The listener is called without a null check, so create needs a non-null
                // listener; the dialog stays open unless the listener dismisses it.
                listener.onBackPressed();
            }
        };
    }
}
