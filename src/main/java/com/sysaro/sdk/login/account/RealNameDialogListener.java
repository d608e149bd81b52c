package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.login.view.RealNameDialog;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.SdkStateUtils;

final class RealNameDialogListener implements RealNameDialog.RealNameListener {
    final RealNameDialog dialog;
    final Context context;

    RealNameDialogListener(Context context, RealNameDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onRemindLater() {
        dialog.dismiss();
    }

    @Override
    public void onSubmit(String cardId, String userName) {
        if (RealNameVerifier.checkRealName(context, dialog, cardId, userName)) {
            RealNameVerifier.setVerify(context, 1);
            SdkStateUtils.saveRealNameState(context, true);
            FloatingService.sendMessage(2, "Success");
            dialog.dismiss();
        }
    }
}
