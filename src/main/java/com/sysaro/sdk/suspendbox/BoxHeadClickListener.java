/*
 * Opens the more panel when the head area of the box is tapped; setupButtons attaches this
 * listener.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class BoxHeadClickListener implements View.OnClickListener{
    final BoxButtonsManager owner;
    BoxHeadClickListener(BoxButtonsManager owner) {
        this.owner=owner;
    }

    @Override
    public void onClick(View v) {
        BoxController.getInstance().showMorePanel();
    }
}
