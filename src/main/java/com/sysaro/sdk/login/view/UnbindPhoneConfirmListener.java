/*
 * When confirm is tapped, reads the unbind-phone dialog's phone and code fields, strips whitespace
 * from both with Validator and hands the two strings, phone first, to the dialog's listener.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.Validator;

class UnbindPhoneConfirmListener implements View.OnClickListener
{
  final UnbindPhoneDialog dialog;

  UnbindPhoneConfirmListener(UnbindPhoneDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // Without a listener the tap does nothing, and the dialog stays open.
    if (this.dialog.listener != null)
    {
    	// The fields are read at tap time, so the latest text is sent even if it was edited after
    	// the dialog opened.
    	String phone = this.dialog.phoneInput.editText.getText().toString();
    	String code = this.dialog.codeInput.editText.getText().toString();
    	// Only whitespace is stripped. Empty or malformed values are still passed to onConfirm.
    	String cleanPhone = Validator.removeWhitespace(phone);
    	String cleanCode = Validator.removeWhitespace(code);
    	this.dialog.listener.onConfirm(cleanPhone,cleanCode);
    }
  }
}
