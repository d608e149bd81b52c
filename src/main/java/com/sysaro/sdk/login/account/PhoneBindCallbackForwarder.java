/*
 * Relays each bind result from the request handler to the caller's dialog callback held by
 * PhoneBindDialogListener, and skips the call when that callback is null.
 */
package com.sysaro.sdk.login.account;

class PhoneBindCallbackForwarder implements PhoneBinder.PhoneBindCallback {
    final PhoneBindDialogListener listener;

    PhoneBindCallbackForwarder(PhoneBindDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        if (listener.callback != null) {
            listener.callback.onSuccess();
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (listener.callback != null) {
            listener.callback.onFailure(code, msg);
        }
    }

    @Override
    public void onAlreadyBound() {
        if (listener.callback != null) {
            listener.callback.onAlreadyBound();
        }
    }

}
