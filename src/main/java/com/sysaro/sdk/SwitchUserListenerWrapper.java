/*
 * Wraps the listener given to XSDK.switchUser and acts like the login wrapper. It forwards each
 * callback and, on success, reports the same "login" event with username and suid, so an account
 * switch counts as a login in reports.
 */
package com.sysaro.sdk;

import android.os.Bundle;

import com.sysaro.sdk.report.ReportManager;

class SwitchUserListenerWrapper implements SdkListener {

	final XSDK owner;
	final SdkListener listener;

	SwitchUserListenerWrapper(XSDK owner, SdkListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Bundle bd) {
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
