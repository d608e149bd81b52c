/*
 * Routes taps on the box's round buttons by the view's tag. The tag must be a non-null String such
 * as r_but_1, and a tag not listed here does nothing.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

import com.sysaro.sdk.login.LoginManager;

class BoxButtonClickListener implements View.OnClickListener {
    final BoxButtonsManager owner;
    BoxButtonClickListener(BoxButtonsManager owner) {
        this.owner=owner;
    }

    @Override
    public void onClick(View v) {
        switch ((String) v.getTag()) {
            case "r_but_1":
                // For a user who is already VIP, button 1 shows the VIP dialog again; for anyone
                // else it opens the more panel.
                if(VipManager.vipState.equals("IsVIP")){
                    VipManager.showVipDialog();
                }else{
                    BoxController.getInstance().showMorePanel();
                }
                break;
            case "r_but_2":
                BoxController.getInstance().collapse();
                LoginManager.getInstance().openCustomerService();
                break;
            case "r_but_3":
                BoxController.getInstance().collapse();
                // The box is hidden and reset before the switch-user callback runs.
                // BoxManager.suspendboxListener must be set.
                FloatingService.boxIcon.setVisibility(View.GONE);
                FloatingService.sendWhat(4);
                VipManager.resetVipIcon();
                // This placeholder stands in for the old user's name until init or setHeadText
                // sets a new one.
                BoxButtonsManager.getInstance().setHeadText("- - -");
                // The listener is called last, after the box is collapsed, hidden and cleared.
                BoxManager.suspendboxListener.onSwitchUser();
                break;
            case "r_but_4":
                // Button 4 collapses the box first and then hides the whole floating box.
                BoxController.getInstance().collapse();
                BoxController.getInstance().hideFloatBox();
                break;
        }
    }
}
