/*
 * Handles taps on the unbind-phone dialog's send buttons. A tap on the code row's button reads the
 * typed phone number and the stored user name, then passes them to the dialog's listener together
 * with the code row's SMS-app flag.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.Validator;

class UnbindPhoneSendCodeListener implements View.OnClickListener
{
  final UnbindPhoneDialog dialog;

  UnbindPhoneSendCodeListener(UnbindPhoneDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // Both rows' send buttons use this listener, but only the code row's button sends a request.
    if (view == this.dialog.codeInput.sendButton)
    {
       // Whitespace is removed from the phone number; its format is not checked before the
       // request.
       String phone = Validator.removeWhitespace(this.dialog.phoneInput.editText.getText().toString());
       String userName = SdkStateUtils.getUserName();
       dialog.listener.onSendCode(phone, userName, this.dialog.codeInput.getSmsAppRequired());
    }
  }
}
