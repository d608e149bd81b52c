/*
 * Reads the LoginPanel stored as a view's tag and passes it to LoginViewManager.showDelayed; the
 * tag must be a LoginPanel, or the cast throws.
 */
package com.sysaro.sdk.login.account;

import android.view.View;

import com.sysaro.sdk.login.view.LoginPanel;

/**
 * 取出View上绑定的LoginPanel并交给LoginViewManager处理
 */
class ViewTagDispatchThread extends Thread {
	final View view;
	final LoginViewManager owner;

	ViewTagDispatchThread(LoginViewManager owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		LoginPanel panel = (LoginPanel)view.getTag();
		owner.showDelayed(panel);
	}

}
