/*
 * A plain Button that holds a reference to its PhoneInputView; its detach override only calls
 * Button's version.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.widget.Button;

class SendCodeButton extends Button
{
  final PhoneInputView owner;

  SendCodeButton(PhoneInputView owner, Context context)
  {
    super(context);
    this.owner = owner;
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }
}
