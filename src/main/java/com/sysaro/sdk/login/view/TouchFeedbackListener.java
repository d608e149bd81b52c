/*
 * Gives a BindPhoneDialog button press feedback: it switches the background color on touch down
 * and restores the color set by styleButton on touch up.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class TouchFeedbackListener implements View.OnTouchListener {
	final BindPhoneDialog owner;
	final Button button;

	TouchFeedbackListener(BindPhoneDialog owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			button.setBackgroundColor(Color.parseColor("#FF6100"));
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			button.setBackgroundColor(Color.parseColor("#FF4122"));
		}
		// Returning false leaves the event unconsumed, so the button's click listener still fires.
		return false;
	}
}
