/*
 * An input row with a numeric edit text and a 96 by 36 dp button whose label, colour and enabled
 * state come from setState. The countdown state starts a java.util.Timer that runs CountdownTask
 * every second. That task posts label updates, and finally the resend state, back to the button's
 * UI thread. Each setState call cancels any running timer first. A true smsAppRequired flag
 * overrides the requested state with its own enabled label. checkExpired returns the row to idle
 * once the recorded countdown length has passed.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sysaro.sdk.ui.DimensionUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneInputView extends InputRow
{
  /**
   * Values passed to setState. Any value other than 2, 3 or 4 is shown the same way as idle.
   */
  public static int stateIdle = 1;
  public static int stateSending = 2;
  public static int stateCountdown = 3;
  public static int stateResend = 4;
  private int state = PhoneInputView.stateIdle;

  Timer timer = null;
  private TimerTask timerTask = null;
  private long startTime = 0L;
  private long countdownSeconds = 0L;
  /**
   * setState reads this on every call, and when it is true it overrides the requested state.
   */
  private volatile boolean smsAppRequired = false;

  final Button sendButton;
  protected PhoneInputView(Context context)
  {
    super(context);
    this.iconView.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_phone.png"));
    Button button = new SendCodeButton(this,context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
    params.width = DimensionUtils.dpToPx(96.0F);
    params.height = DimensionUtils.dpToPx(36.0F);
    button.setLayoutParams(params);
    button.setPadding(0, 0, 0, 0);
    button.setTextSize(0, DimensionUtils.dpToPx(14.0F));
    sendButton = button;
    this.container.addView(sendButton);
    this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
    // Input type 2 is InputType.TYPE_CLASS_NUMBER, which brings up a numeric keyboard.
    this.editText.setInputType(2);
    this.setState(PhoneInputView.stateIdle);
  }

  private Drawable createButtonBackground(int fillColor, int strokeColor)
  {
    // The normal image is filled with fillColor and outlined in strokeColor; the pressed image
    // swaps the two colours.
    GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { fillColor, fillColor });
    normalDrawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
    normalDrawable.setStroke(DimensionUtils.dpToPx(1.0F), strokeColor);
    GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { strokeColor, strokeColor });
    pressedDrawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
    pressedDrawable.setStroke(DimensionUtils.dpToPx(1.0F), fillColor);
    return DimensionUtils.createStateDrawable(normalDrawable, pressedDrawable);
  }

  private void startCountdown(int seconds)
  {
    // Cancelling first keeps a single timer running. startTime and countdownSeconds are recorded
    // for checkExpired.
    this.cancelTimers();
    this.countdownSeconds = seconds;
    this.startTime = System.currentTimeMillis();
    this.timer = new Timer();
    this.timerTask = new CountdownTask(this,seconds);
    // The first run comes after one second, then once a second, on the timer's own thread.
    this.timer.schedule(this.timerTask, 1000L, 1000L);
  }

  /**
   * Can be called repeatedly, including from CountdownTask on the timer thread. Both references
   * are set to null, and UpdateCountThread checks the timer reference before changing the label.
   */
  final void cancelTimers()
  {
    if (this.timer != null)
    {
      try
      {
        timer.cancel();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
      this.timer = null;
    }
    if (this.timerTask != null)
    {
      try
      {
        this.timerTask.cancel();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
      this.timerTask = null;
    }
  }

  public int getState()
  {
    return this.state;
  }

  @SuppressWarnings("deprecation")
public void setState(int state)
  {
    String text;
    int color = -3355444;
    boolean enabled = false;
    this.state = state;
    // Every state change stops any countdown; stateCountdown then starts a fresh 60-second one
    // below.
    cancelTimers();
    if (!smsAppRequired)
    {
      if (state == PhoneInputView.stateSending)
      {
        text = "正在发送...";
      }
      else if (state == PhoneInputView.stateCountdown)
      {
        // The label starts at 60 and CountdownTask lowers the number every second.
        text = String.format("重新发送(%s)", "60");
        this.startCountdown(60);
      }
      else if (state == PhoneInputView.stateResend)
      {
        color = -10242512;
        text = "重新获取";
        enabled = true;
      }
      else
      {
        color = -10242512;
        text = "获取验证码";
        enabled = true;
      }
    }
    else {
        color = -10242512;
        text = "前往发送短信";
        enabled = true;
    }
    this.sendButton.setText(text);
    // The idle, resend and SMS-app labels enable the button. Sending and countdown keep the
    // default colour and disable it.
    this.sendButton.setEnabled(enabled);
    this.sendButton.setBackgroundDrawable(this.createButtonBackground(Color.WHITE, color));
    this.sendButton.setTextColor(DimensionUtils.createColorStateList(color, Color.WHITE, color));
  }

  protected void setSmsAppRequired(boolean smsAppRequired)
  {
	  this.smsAppRequired = smsAppRequired;
  }

  protected void checkExpired()
  {
    // With countdownSeconds 60 and startTime t, the row expires after t + 60500 ms. Before any
    // countdown both values are 0, so any call returns the row to idle.
    if (System.currentTimeMillis() - this.startTime > 1000 * this.countdownSeconds + 500L)
    {
      this.cancelTimers();
      this.setState(PhoneInputView.stateIdle);
    }
  }

  protected boolean getSmsAppRequired()
  {
    return this.smsAppRequired;
  }
}
