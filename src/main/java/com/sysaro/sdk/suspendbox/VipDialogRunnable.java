/*
 * Runs on the UI thread to grant VIP. It sets vipState in memory and in prefs under
 * clientId_roleId, shows the VIP dialog, then switches the r_but_1 icon.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.SpUtils;

final class VipDialogRunnable implements Runnable {
    @Override
    public void run() {
        EdLog.logDebug("弹出VIP",false);
        VipManager.vipState = "IsVIP";
        // Because the state is saved, the next init finds IsVIP and skips the server total
        // request.
        SpUtils.putStringInPrefs("vip",VipManager.clientId+"_"+VipManager.roleId,"IsVIP");
        VipDialog vipDialog = new VipDialog(XSDK.getInstance().getActivity(), VipManager.vipBackground, VipManager.vipGroupId);
        vipDialog.show();

        EdLog.logDebug("修改VIP图标",false);
        VipManager.setVipIconActive();


    }
}
