/*
 * Forwards a tap on the red-packet top bar's back control to the bar's listener as onBack.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final RedpacketTopBarLayout owner;

    BackClickListener(RedpacketTopBarLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.listener.onBack(v);
    }
}
