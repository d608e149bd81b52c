/*
 * Runnable that disables the given button and starts a timer that ticks once a second for
 * countdownSeconds, so 60 gives 60000 ms.
 */
package com.sysaro.sdk.login.view;

class CountdownStarter implements Runnable
{
  final ViewSendCodeButton button;
  CountdownStarter(ViewSendCodeButton button)
  {
    super();
    this.button = button;
  }
  @Override
  public void run()
  {
	  button.enabled = false;
	  new SendCodeCountDownTimer(this,button.countdownSeconds*1000,1000).start();
  }
}
