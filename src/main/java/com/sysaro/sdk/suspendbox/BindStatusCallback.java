/*
 * Handles the result of the phone-bind dialog. A new binding or an existing one rebuilds the
 * more-menu list so its bind row shows the current status. Failure and cancel leave the list as it
 * is.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.login.account.PhoneBinder;

class BindStatusCallback implements PhoneBinder.PhoneBindDialogCallback {
    final BoxMoreMenu owner;
    BindStatusCallback(BoxMoreMenu owner) {
            this.owner=owner;
        }

    @Override
    public void onSuccess() {
        this.owner.refreshItems(true);
    }

    @Override
    public void onFailure(String code, String msg) {
    }

    @Override
    public void onAlreadyBound() {
        this.owner.refreshItems(true);
    }

    @Override
    public void onCancel() {
    }
}
