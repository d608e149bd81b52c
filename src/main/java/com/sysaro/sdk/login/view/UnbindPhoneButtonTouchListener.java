/*
 * Gives the unbind-phone dialog's button press feedback by setting one fixed background colour on
 * ACTION_DOWN and another on ACTION_UP.
 */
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

  /**
   * Any other action, such as ACTION_MOVE or ACTION_CANCEL, leaves the current colour unchanged.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // The button shows the darker colour while pressed.
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      this.button.setBackgroundColor(Color.parseColor("#FF6100"));
    }
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.button.setBackgroundColor(Color.parseColor("#FF4122"));
    }
    // Returning false leaves the event unconsumed, so the button's click listener still runs.
    return false;
  }
}
