/*
 * Shows a confirm/cancel dialog as soon as it is constructed, naming the item's username. Confirm
 * goes to DialogConfirmListener together with the item, and cancel goes to DialogDismissListener.
 */
package com.sysaro.sdk.login.view;

import com.sysaro.sdk.utils.UiUtils;

/**
 * Asks before a saved account is deleted from the account list.
 */
class DeleteAccountDialog {
    final AccountLoginView loginView;

    DeleteAccountDialog(AccountLoginView loginView, AccountLoginView.AccountItem item) {
        // Set before the builder runs, so it is already in place when the listeners are handed
        // this object.
        this.loginView = loginView;
        UiUtils.createDialogBuilder(loginView.getContext())
                .setMessage("确定删除帐号 " + item.account.username + "？")
                .setPositiveButton("确定", new DialogConfirmListener(this, item))
                .setNegativeButton("取消", new DialogDismissListener(this))
                .show();
    }
}
