/*
 * Passes a tap on the unbind-phone dialog's cancel button to that dialog's listener as onCancel,
 * reading the listener at the moment of the tap.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class UnbindPhoneCancelListener implements View.OnClickListener
{
  final UnbindPhoneDialog dialog;

  UnbindPhoneCancelListener(UnbindPhoneDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // With no listener set, the tap has no effect and nothing here dismisses the dialog.
    if (this.dialog.listener != null)
    {
    	this.dialog.listener.onCancel();
    }
  }
}
