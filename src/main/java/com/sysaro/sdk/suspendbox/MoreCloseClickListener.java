/*
 * Closes the more panel back to the bare icon. It collapses the box, hides the panel and the
 * button row, and shows the icon again.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class MoreCloseClickListener implements View.OnClickListener{
    final BoxMoreMenu owner;
    MoreCloseClickListener(BoxMoreMenu owner) {
        this.owner=owner;
    }


    @Override
    public void onClick(View v) {
        BoxController.getInstance().collapse();
        BoxMoreMenu.moreLayout.setVisibility(View.GONE);
        FloatingService.boxIcon.setVisibility(View.VISIBLE);
        BoxButtonsManager.rootLayout.setVisibility(View.GONE);
    }
}
