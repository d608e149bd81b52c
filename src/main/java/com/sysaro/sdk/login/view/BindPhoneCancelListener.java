/*
 * Forwards a tap on the bind-phone dialog's cancel control to the owning dialog's listener as
 * onCancel, and does nothing when no listener is set.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class BindPhoneCancelListener implements View.OnClickListener {
	final BindPhoneDialog owner;

	BindPhoneCancelListener(BindPhoneDialog owner) {
		this.owner = owner;
	}

	/**
	 * Does not dismiss the dialog; that is left to the listener.
	 */
	public void onClick(View view) {
		if (owner.listener != null)
			owner.listener.onCancel();
	}
}
