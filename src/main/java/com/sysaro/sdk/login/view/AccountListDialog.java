package com.sysaro.sdk.login.view;

import com.sysaro.sdk.utils.UiUtils;

/**
 * Asks before a saved account is deleted from the account list.
 */
class AccountListDialog {
    final AccountListAdapter selectView;

    AccountListDialog(AccountListAdapter selectView, AccountListAdapter.AccountItem item) {
        this.selectView = selectView;
        UiUtils.createDialogBuilder(selectView.getContext())
                .setMessage("确定删除帐号 " + item.account.username + "？")
                .setPositiveButton("确定", new DialogConfirmListener(this, item))
                .setNegativeButton("取消", new DialogDismissListener(this))
                .show();
    }
}
