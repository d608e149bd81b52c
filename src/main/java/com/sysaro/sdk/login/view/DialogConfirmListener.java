package com.sysaro.sdk.login.view;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

/**
 * Handles the confirm button of the account list dialog: deletes the stored account, then collapses
 * and resets the select view.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {
    final AccountListDialog owner;
    final AccountListAdapter.AccountItem item;

    DialogConfirmListener(AccountListDialog dialog, AccountListAdapter.AccountItem accountItem) {
        this.owner = dialog;
        this.item = accountItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (this.owner.selectView.callbacks != null) {
            this.owner.selectView.callbacks.onDeleteAccount(this.owner.selectView, this.item.account);

            // The input is cleared only if it still shows the chosen account's name, so other
            // typed text stays.
            String currentInput = "" + this.owner.selectView.usernameInput.editText.getText().toString();
            if (currentInput.equals(this.item.account.username)) {
                this.owner.selectView.usernameInput.editText.setText("");
            }
        }

        // Collapse, reset and list refresh run even when no select listener is set.
        this.owner.selectView.collapse();
        this.owner.selectView.reset();
        ((BaseAdapter) this.owner.selectView.listView.getAdapter()).notifyDataSetChanged();
    }
}
