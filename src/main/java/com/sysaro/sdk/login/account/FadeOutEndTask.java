/*
 * Runs after a fade-out ends: it hides the outgoing view, takes the LoginPanel stored as the
 * incoming view's tag, releases it and hands it to LoginViewManager.showDelayed.
 */
package com.sysaro.sdk.login.account;

import android.view.View;

import com.sysaro.sdk.login.view.LoginPanel;

class FadeOutEndTask extends Thread {

	final FadeOutAnimationListener listener;

	FadeOutEndTask(FadeOutAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// 隐藏被替换掉的View
		listener.prev.setVisibility(View.GONE);

		// next's tag must hold a LoginPanel; any other tag throws ClassCastException, and a null
		// tag fails at release.
		LoginPanel panel = (LoginPanel)listener.next.getTag();
		panel.release();
		listener.owner.showDelayed(panel);
	}

}
