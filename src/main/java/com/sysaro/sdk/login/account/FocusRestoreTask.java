package com.sysaro.sdk.login.account;

import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.LoginPanel;

class FocusRestoreTask extends Thread {
	final LoginViewManager owner;
	final LoginPanel panel;

	FocusRestoreTask(LoginViewManager alpha, LoginPanel targetPanel) {
		this.owner = alpha;
		this.panel = targetPanel;
	}

	@Override
	public void run() {
		if(panel instanceof AccountLoginView) {
			((AccountLoginView)panel).usernameInput.editText.requestFocus();
		}
		
		owner.busy = false;
	}
}
