/*
 * Timer task that runs once a second off the UI thread, counts elapsed ticks and posts label or
 * state updates to the owner's send button.
 */
package com.sysaro.sdk.login.view;

import java.util.TimerTask;

class CountdownTask extends TimerTask
{
  final PhoneInputView owner;
  final int totalSeconds;
  int elapsed = 0;

  CountdownTask(PhoneInputView owner, int totalSeconds)
  {
    super();
    this.owner = owner;
    this.totalSeconds = totalSeconds;
  }

  @Override
  public void run()
  {
    // With totalSeconds 60, ticks 1 to 59 post remaining 59 down to 1. Tick 60 cancels the timers
    // and posts the switch to the resend state.
    this.elapsed += 1;
    int remaining;
    if (this.elapsed >= this.totalSeconds)
    {
      this.owner.cancelTimers();
      this.owner.sendButton.post(new ResetStateThread(this));
    }
    else
    {
      remaining = this.totalSeconds - this.elapsed;
      this.owner.sendButton.post(new UpdateCountThread(this,remaining));
    }
  }
}
