/*
 * Remind-later button handler: calls listener.onRemindLater when one is set, and does not dismiss
 * the dialog itself.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class RealNameCancelListener implements View.OnClickListener {
    final RealNameDialog owner;

    RealNameCancelListener(RealNameDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onRemindLater();
        }
    }
}
