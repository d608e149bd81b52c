/*
 * Android CountDownTimer that drives a ViewSendCodeButton through its starter. Each tick lowers
 * remainingSeconds, stopping at 0, and shows it with the seconds suffix. When it finishes it
 * re-enables the button and sets the re-get label.
 */
package com.sysaro.sdk.login.view;

import android.os.CountDownTimer;

class SendCodeCountDownTimer extends CountDownTimer
{
	final CountdownStarter starter;
	SendCodeCountDownTimer(CountdownStarter starter, long millisInFuture, long countDownInterval) 
	{
		super(millisInFuture, countDownInterval);
		this.starter = starter;
	}

	@Override
	public void onFinish() 
	{
		starter.button.enabled = true;
		starter.button.textView.setText("重新获取");
	}

	@Override
	public void onTick(long millisUntilFinished) 
	{
		starter.button.remainingSeconds--;
		if(starter.button.remainingSeconds <= 0)
		{
			starter.button.remainingSeconds = 0;
		}
		starter.button.textView.setText(""+starter.button.remainingSeconds+"秒");
	}


}
