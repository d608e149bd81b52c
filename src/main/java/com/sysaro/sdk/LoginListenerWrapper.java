/*
 * Wraps the game's login listener. Failures and cancels pass straight through. A success is first
 * forwarded and then reported as a "login" event that carries the username and suid taken from the
 * result Bundle.
 */
package com.sysaro.sdk;

import android.os.Bundle;
import android.util.Log;

import com.sysaro.sdk.report.ReportManager;

class LoginListenerWrapper implements SdkListener {

	final XSDK owner;
	final SdkListener listener;

	LoginListenerWrapper(XSDK owner, SdkListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Bundle bd) {
		Log.d("fty_edlog", "login onSuccess");
		listener.onSuccess(bd);
		Bundle reportData = new Bundle();
		reportData.putString("user_name", bd.getString("username"));
		reportData.putString("suid", bd.getString("suid"));
		ReportManager.reportEvent("login", reportData);
	}

	@Override
	public void onFailure(int code, String msg) {
		// 回调登录失败
		listener.onFailure(code, msg);
	}

	@Override
	public void onCancel() {
		listener.onCancel();
	}

}
