/*
 * Handler callback for CustomToast: message 991, queued by show, cancels the toast unless it is
 * already dismissed, and other messages are ignored.
 */
package com.sysaro.sdk.login.view;

import android.os.Handler;
import android.os.Message;

class ToastHandlerCallback
  implements Handler.Callback
{
  final CustomToast toast;

  ToastHandlerCallback(CustomToast toast)
  {
    super();
    this.toast = toast;
  }

  @Override
  public boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    case 991:
      if (!this.toast.dismissed)
      {
        this.toast.cancel();
      }
      break;
    default:
    }
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }
}
