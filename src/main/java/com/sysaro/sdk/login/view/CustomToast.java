/*
 * A toast with a stroked frame around a centred text view, shown at the top of the screen, that
 * can stay up for any number of milliseconds. show marks it not dismissed and displays it. When
 * duration is positive, show also queues message 991 on a main-looper handler, and
 * ToastHandlerCallback calls cancel unless the toast is already dismissed. cancel marks it
 * dismissed and clears the handler. cancelPending clears the handler and hides the toast but
 * leaves the flag unchanged.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.utils.DrawableUtils;
import com.sysaro.sdk.ui.DimensionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomToast extends Toast
{
  /**
   * Starts true, so a toast that was never shown counts as dismissed. volatile makes writes from
   * show or cancel visible to the thread that runs the handler callback.
   */
  volatile boolean dismissed;
  /**
   * Milliseconds until the hide message fires. 0 means show schedules no hide message.
   */
  private int duration;
  private Handler handler;
  private TextView messageView;

  public CustomToast(Context context, CharSequence text)
  {
    this(context, text, 0);
  }

  public CustomToast(Context context, CharSequence text, int durationMillis)
  {
    super(context);
    // Negative durations become 0. The two-argument constructor also passes 0, so neither case
    // hides itself automatically.
    int safeDuration = durationMillis;
    if (durationMillis < 0)
    {
      safeDuration = 0;
    }
    this.dismissed = true;
    this.duration = safeDuration;
    ToastHandlerCallback callback = new ToastHandlerCallback(this);
    // The handler is bound to the main looper, so the hide message is handled on the UI thread
    // whatever thread built the toast.
    this.handler = new Handler(context.getMainLooper(), callback);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    {
      // The offset is 5 dp from API 19 and 30 dp below it.
      this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, this.toPixels(5.0F));
    }
    else
    {
      this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, this.toPixels(30.0F));
    }
    // createView assigns messageView, so setting the text and setText only work after this call.
    this.setView(this.createView(context));
    this.messageView.setText(text);
  }

  private View createView(Context context)
  {
    FrameLayout layout = new FrameLayout(context);
    layout.setBackgroundDrawable(DrawableUtils.createStrokedDrawable(5, -536870913, 0, -536870913));
    layout.setPadding(this.toPixels(1.0F), this.toPixels(1.0F), this.toPixels(1.0F), this.toPixels(1.0F));
    this.messageView = this.createTextView(context, 14, Color.BLACK);
    this.messageView.setPadding(this.toPixels(6.0F), this.toPixels(2.0F), this.toPixels(6.0F), this.toPixels(2.0F));
    this.messageView.setBackgroundColor(Color.TRANSPARENT);
    this.messageView.setGravity(Gravity.CENTER);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    layout.addView(this.messageView, params);
    return layout;
  }

  int toPixels(float dp)
  {
    return DimensionUtils.dpToPx(dp);
  }

  TextView createTextView(Context context, int textSize, int textColor)
  {
    TextView textView = new TextView(context);
    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is first converted from dp to pixels; 14
    // becomes the pixel size of 14 dp.
    textView.setTextSize(0, this.toPixels(textSize));
    textView.setTextColor(textColor);
    return textView;
  }

  public boolean isDismissed()
  {
    return this.dismissed;
  }

  public void cancelPending()
  {
    // Unlike cancel, this does not set dismissed, so isDismissed still returns false after a shown
    // toast is cleared here.
    this.handler.removeMessages(991);
    this.handler.removeCallbacksAndMessages(null);
    super.cancel();
  }

  @Override
  public void cancel()
  {
    this.dismissed = true;
    this.handler.removeMessages(991);
    super.cancel();
    this.handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void setText(CharSequence text)
  {
    this.messageView.setText(text);
  }

  /**
   * Calls the toast's internal TN object through reflection, bypassing Toast's fixed durations. If
   * reflection fails (TN.show takes a window token from API 26, hidden access may be blocked), the
   * error is printed, the toast shows the ordinary way with Toast's own duration, and the hide
   * message is still scheduled.
   */
  @Override
  public void show()
  {
    this.dismissed = false;
    try
    {
      Field tnField = Toast.class.getDeclaredField("mTN");
      tnField.setAccessible(true);
      Object tn = tnField.get(this);
      try
      {
          // The custom view is handed to TN directly. If the field is missing, only this step is
          // skipped and TN.show is still tried.
          Field nextViewField = tn.getClass().getDeclaredField("mNextView");
          nextViewField.setAccessible(true);
          nextViewField.set(tn, this.getView());
      }
      catch (NoSuchFieldException noSuchFieldException)
      {
        noSuchFieldException.printStackTrace();
      }
      Method showMethod = tn.getClass().getDeclaredMethod("show");
      showMethod.setAccessible(true);
      showMethod.invoke(tn);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      super.show();
    }
    // The hide message is queued after the toast is displayed. With duration 3000 it arrives about
    // 3 s later and ToastHandlerCallback hides the toast.
    if (this.duration > 0)
    {
      Message message = Message.obtain();
      message.what = 991;
      this.handler.sendMessageDelayed(message, this.duration);
    }
  }
}
