package com.sysaro.sdk.login.account;

import android.view.View;

import com.sysaro.sdk.login.view.LoginPanel;

/**
 * 取出View上绑定的LoginPanel并交给LoginViewManager处理
 */
class ViewTagDispatchThread extends Thread {
	final View view;
	final LoginViewManager owner;

	ViewTagDispatchThread(LoginViewManager alpha, View view) {
		this.owner = alpha;
		this.view = view;
	}

	@Override
	public void run() {
		final View oldHolder = view;
		LoginPanel panel = (LoginPanel)oldHolder.getTag();
		owner.showDelayed(panel);
	}

}
