/*
 * Runnable posted by CountdownTask to the send button; on the UI thread it writes the resend label
 * with the remaining seconds.
 */
package com.sysaro.sdk.login.view;

class UpdateCountThread extends Thread
{
  final CountdownTask task;
  final int remaining;
  UpdateCountThread(CountdownTask task, int remaining)
  {
    super();
    this.task = task;
    this.remaining = remaining;
  }

  @Override
  public void run()
  {
    // A null timer means cancelTimers ran after this was posted, so the old count is not written.
    if (this.task.owner.timer != null)
    {
      this.task.owner.sendButton.setText("重新发送("+this.remaining+")");
    }
  }
}
