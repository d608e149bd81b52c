package com.sysaro.sdk.login.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
  final UnbindPhoneDialog dialog;

  CancelClickListener(UnbindPhoneDialog dialog)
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
