/*
 * Logs each back-button click and forwards it to LoginPresenter.onBack; the boolean that onBack
 * returns is dropped.
 */
package com.sysaro.sdk.login.account;

import android.view.View;

import com.sysaro.sdk.log.EdLog;

class BackClickListener implements View.OnClickListener {


	final LoginPresenter presenter;

	BackClickListener(LoginPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onClick(View v) {
		EdLog.logInfo("onClickBack", false);
		presenter.onBack();
	}
}
