/*
 * Runs when confirm is tapped on the bind-phone dialog. It reads the phone and code fields, strips
 * whitespace from both through Validator and hands them to the dialog's listener, phone first.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.Validator;

class BindPhoneConfirmListener implements View.OnClickListener {
	final BindPhoneDialog owner;

	BindPhoneConfirmListener(BindPhoneDialog owner) {
		this.owner = owner;
	}

	/**
	 * Does nothing without a listener. Both values have whitespace removed but are not checked for
	 * emptiness before being passed on.
	 */
	public void onClick(View view) {
		if (owner.listener != null) {
			// Both fields are read at tap time, so the listener receives whatever text is in them
			// at that moment.
			String phone = owner.phoneRow.editText.getText().toString();
			String code = owner.codeRow.editText.getText().toString();

			phone = Validator.removeWhitespace(phone);
			code = Validator.removeWhitespace(code);
			owner.listener.onConfirm(phone, code);
		}
	}
}
