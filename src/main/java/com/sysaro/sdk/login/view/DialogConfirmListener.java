package com.sysaro.sdk.login.view;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

/**
 * Handles the confirm button of the delete-account dialog: deletes the stored account, then
 * collapses and resets the login view.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {
    final DeleteAccountDialog owner;
    final AccountLoginView.AccountItem item;

    DialogConfirmListener(DeleteAccountDialog dialog, AccountLoginView.AccountItem accountItem) {
        this.owner = dialog;
        this.item = accountItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (this.owner.loginView.callbacks != null) {
            this.owner.loginView.callbacks.onDeleteAccount(this.owner.loginView, this.item.account);

            // The input is cleared only if it still shows the chosen account's name, so other
            // typed text stays.
            String currentInput = this.owner.loginView.usernameInput.editText.getText().toString();
            if (currentInput.equals(this.item.account.username)) {
                this.owner.loginView.usernameInput.editText.setText("");
            }
        }

        // Collapse, reset and list refresh run even when no callbacks are set.
        this.owner.loginView.collapse();
        this.owner.loginView.reset();
        ((BaseAdapter) this.owner.loginView.listView.getAdapter()).notifyDataSetChanged();
    }
}
