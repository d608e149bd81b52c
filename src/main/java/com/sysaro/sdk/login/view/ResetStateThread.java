/*
 * Runnable posted to the send button on CountdownTask's last tick; it puts the owner in the resend
 * state on the UI thread.
 */
package com.sysaro.sdk.login.view;

class ResetStateThread extends Thread
{
  final CountdownTask task;
  ResetStateThread(CountdownTask task)
  {
    super();
    this.task = task;
  }

  @Override
  public void run()
  {
    this.task.owner.setState(PhoneInputView.stateResend);
  }
}
