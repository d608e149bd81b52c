/*
 * Dialog button handler for DeleteAccountDialog that only dismisses the dialog passed to onClick,
 * with no other side effect.
 */
package com.sysaro.sdk.login.view;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final DeleteAccountDialog owner;

    DialogDismissListener(DeleteAccountDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
