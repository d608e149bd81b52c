/*
 * Handles the bind-phone dialog's send-code button. It collects the whitespace-stripped phone
 * number, the current user name from SdkStateUtils and the code row's SMS-app flag, and passes all
 * three to the listener's onSendCode.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.Validator;

class BindPhoneSendCodeListener implements View.OnClickListener {
	final BindPhoneDialog owner;

	BindPhoneSendCodeListener(BindPhoneDialog owner) {
		this.owner = owner;
	}

	/**
	 * Only the code row's button reacts. A listener must already be set, because it is called with
	 * no null check.
	 */
	public void onClick(View view) {
		//发送验证码
		if (view == owner.codeRow.sendButton) {
			String phone = Validator.removeWhitespace(owner.phoneRow.editText.getText().toString());
			// The user name comes from SDK-wide state, not from any field in this dialog.
			String userName = SdkStateUtils.getUserName();
			owner.listener.onSendCode(phone, userName, owner.codeRow.getSmsAppRequired());
		}
	}
}
