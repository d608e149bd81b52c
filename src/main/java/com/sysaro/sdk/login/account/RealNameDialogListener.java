/*
 * Connects a RealNameDialog's buttons to RealNameVerifier. Remind-later only closes the dialog.
 * Submit validates the card number and name and, only if both pass, posts them with is_verify 1
 * and closes it.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.login.view.RealNameDialog;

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
        // On a failed check the dialog stays open so the user can correct the fields.
        if (RealNameVerifier.checkRealName(context, dialog, cardId, userName)) {
            // The server checks the identity; VerifySetCallback records the result it gives.
            RealNameVerifier.setVerify(context, 1, cardId, userName);
            dialog.dismiss();
        }
    }
}
