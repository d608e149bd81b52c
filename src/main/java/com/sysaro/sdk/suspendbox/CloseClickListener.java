/*
 * Forwards a tap on the red-packet top bar's close control to the bar's listener as onClose.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final RedpacketTopBarLayout owner;

    CloseClickListener(RedpacketTopBarLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.listener.onClose(v);
    }
}
