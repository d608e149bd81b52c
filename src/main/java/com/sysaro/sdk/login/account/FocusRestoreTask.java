/*
 * Last step of a panel switch: it puts focus on the username field when the panel is an
 * AccountLoginView, then clears the owner's busy flag.
 */
package com.sysaro.sdk.login.account;

import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.LoginPanel;

class FocusRestoreTask extends Thread {
	final LoginViewManager owner;
	final LoginPanel panel;

	FocusRestoreTask(LoginViewManager owner, LoginPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void run() {
		if(panel instanceof AccountLoginView) {
			((AccountLoginView)panel).usernameInput.editText.requestFocus();
		}
		
		// Cleared for every panel type, after focus is requested, so the flag is reset even when
		// no field is focused.
		owner.busy = false;
	}
}
