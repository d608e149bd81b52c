package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class UnbindPhoneButtonTouchListener implements View.OnTouchListener
{
  final UnbindPhoneDialog dialog;
  final Button button;

  UnbindPhoneButtonTouchListener(UnbindPhoneDialog dialog, Button button)
  {
    super();
    this.dialog = dialog;
    this.button = button;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Action 1 is ACTION_UP and action 0 is ACTION_DOWN. The button shows the darker colour while
    // pressed.
    if (event.getAction() == 1)
    {
      this.button.setBackgroundColor(Color.parseColor("#FF6100"));
    }
    if (event.getAction() == 0)
    {
      this.button.setBackgroundColor(Color.parseColor("#FF4122"));
    }
    // Returning false leaves the event unconsumed, so the button's click listener still runs.
    return false;
  }
}
