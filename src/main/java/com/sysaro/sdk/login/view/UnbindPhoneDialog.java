/*
 * A dialog for unbinding a phone number. It shows an orange top bar and title, a stroked box with
 * a phone row and an SMS code row, and a row with confirm and give-up buttons. onCreate picks a
 * fixed dp size from the activity's orientation and stores the derived sizes in static fields,
 * which styleButton and addButtonRow read, so those helpers work only after that step. Both rows
 * are PhoneInputView instances that share one click listener. The phone row's send button is
 * hidden, so only the code row can request a code, and startCodeCountdown puts that row into its
 * countdown state.
 */
package com.sysaro.sdk.login.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.ui.DimensionUtils;
import com.sysaro.sdk.utils.DeviceInfo;

public final class UnbindPhoneDialog extends Dialog
{
  /**
   * These are static, so all instances share them. onCreate overwrites them on every run, and the
   * values are in dp until converted.
   */
  private static int dialogHeight;
  private static int dialogWidth;

  /**
   * onCreate derives these from the dialog size; they are 0 until it runs.
   */
  private static int titleTextSize = 0;
  private static int smallTextSize = 0;
  private static int inputTextSize = 0;
  private static int buttonTextSize = 0;
  private static int unitWidth = 0, unitHeight = 0;
  private static int rowHeight;
  private static int margin;
  /**
   * Holds the code row's edit text from the most recently created dialog and is read through
   * getCodeEditText without an instance. It is null until onCreate runs.
   */
  private static EditText codeEditText;
  private static int landscapeWidth = 400;
  private static int landscapeHeight = 250;

  private static int portraitWidth = 350;
  private static int portraitHeight = 250;
  public UnbindListener listener;
  PhoneInputView phoneInput,codeInput;
  /**
   * One listener instance serves both rows' send buttons.
   */
  private View.OnClickListener clickListener = new UnbindPhoneSendCodeListener(this);
  private Context context;

  public UnbindPhoneDialog(@NonNull Context context)
  {
    super(context);
    this.context = context;
  }
  
  /**
   * UnbindPhoneButtonTouchListener only changes the colour and returns false, so the click
   * listener set here still fires.
   */
  @SuppressLint("ClickableViewAccessibility")
	private void styleButton(Button button,String text,View.OnClickListener action) 
	  {
		  button.setText(text);
		  button.setBackgroundColor(Color.parseColor("#FF6100"));
		  button.setTextColor(Color.parseColor("#FFFFFF"));
		  // The one-argument setTextSize takes sp, so with a height of 250 the button text is 13
		  // sp.
		  button.setTextSize(buttonTextSize);
		  button.setGravity(Gravity.CENTER);
		  button.setOnTouchListener(new UnbindPhoneButtonTouchListener(this,button));
		  button.setOnClickListener(action);
	  }
	  
  
  private void addButtonRow(LinearLayout content,final String leftText,final String rightText)
  {
	  LinearLayout box = new LinearLayout(context);
	  box.setOrientation(LinearLayout.HORIZONTAL);
	  // The button row is 1.3 times rowHeight tall, with side and top margins of twice margin, all
	  // in pixels.
	  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(1.3*rowHeight));
	  lp.setMargins(margin*2, margin*2, margin*2, 0);
	  
	  Button left = new Button(context);
	  // Both action listeners receive this dialog: the left button confirms and the right button
	  // cancels.
	  this.styleButton(left, leftText,new UnbindPhoneConfirmListener(this));
	  LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
	  lpLeft.setMargins(margin, 0, margin, 0);
	  box.addView(left,lpLeft);
	  
	  Button right = new Button(context);
	  this.styleButton(right,rightText,new UnbindPhoneCancelListener(this));
	  LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
	  lpRight.setMargins(margin, 0, margin, 0);
	  box.addView(right,lpRight);
	  content.addView(box,lp);
  }

  public static EditText getCodeEditText()
  {
    return codeEditText;
  }

  public UnbindPhoneDialog setListener(UnbindListener listener)
  {
    this.listener = listener;
    return this;
  }

  public void startCodeCountdown()
  {
    // setState starts a fresh 60-second timer and records startTime, so the checkExpired call
    // right after it finds nothing expired.
    codeInput.setState(PhoneInputView.stateCountdown);
    codeInput.checkExpired();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // It must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Touches outside the window do not close the dialog.
    setCanceledOnTouchOutside(false);
    Configuration configuration = XSDK.getInstance().getActivity().getResources().getConfiguration();
    DeviceInfo.getScreenWidth(XSDK.getInstance().getActivity());
    DeviceInfo.getScreenHeight(XSDK.getInstance().getActivity());
    int orientation = configuration.orientation;
    // Portrait and undefined orientations use the portrait size.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      dialogWidth = landscapeWidth;
      dialogHeight = landscapeHeight;
    }
    else
    {
      dialogWidth = portraitWidth;
      dialogHeight = portraitHeight;
    }
    LinearLayout content = new LinearLayout(this.context);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setBackgroundColor(Color.parseColor("#FFFFFF"));
    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(DimensionUtils.dpToPx(dialogWidth), DimensionUtils.dpToPx(dialogHeight));
    contentParams.gravity = Gravity.CENTER;


    // Integer division comes first: 350 / 11 is 31 dp and 250 / 11 is 22 dp, and dpToPx then turns
    // those into pixel units.
    unitWidth = DimensionUtils.dpToPx(dialogWidth / 11);
    unitHeight = DimensionUtils.dpToPx(dialogHeight / 11);
    // Text sizes depend only on dialogHeight: 250 / 10 = 25, which gives title 25, small 12, input
    // 15 and button 13.
    titleTextSize = dialogHeight / 10;
    smallTextSize = (int)(0.5 * (dialogHeight / 10));
    inputTextSize = (int)(0.6 * (dialogHeight / 10));
    buttonTextSize = (int)(0.55 * (dialogHeight / 10));
    // rowHeight and margin are in pixels, because the units were converted before scaling.
    rowHeight = (int)(1.3 * unitHeight);
    margin = (int)(0.3 * unitWidth);

	  //标题
	  View topLine = new View(context);   topLine.setBackgroundColor(Color.parseColor("#FF6100"));
	  // The top bar is a fifth of a height unit and the line under the title is a tenth.
	  LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,unitHeight/5);
	  content.addView(topLine,lpLine);
	  
	  TextView title = new TextView(context);   title.setText("解绑手机");   title.setTextColor(Color.parseColor("#FF6100"));
	  title.setTextSize(titleTextSize);   title.setGravity(Gravity.CENTER);
	  LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(1.5*unitHeight));
	  content.addView(title,lpTitle);
	  
	  View line = new View(context);   line.setBackgroundColor(Color.parseColor("#FF6100"));
	  LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,unitHeight/10);
	  content.addView(line,lineParams);
	  
	//两个输入框
		  LinearLayout box = new LinearLayout(context);
		  LinearLayout.LayoutParams lpBox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		  lpBox.topMargin = DimensionUtils.dpToPx(10.0F);
		  // setMargins overrides the 10 dp top margin above with 50 raw pixels, plus 80 raw pixels
		  // on each side, none of them scaled for density.
		  lpBox.setMargins(80, 50, 80, 0);
		  box.setLayoutParams(lpBox);
		  box.setOrientation(LinearLayout.VERTICAL);
		  box.setGravity(Gravity.CENTER);
		  // Both gradient stops are 0, so the fill is transparent and only the rounded 1 dp
		  // outline in InputRow.mainColor shows.
		  GradientDrawable stroke = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0,0});
		  stroke.setCornerRadius(DimensionUtils.dpToPx(3.0F));
		  stroke.setStroke(DimensionUtils.dpToPx(1.0F),InputRow.mainColor);
		  box.setBackgroundDrawable(stroke);
		  content.addView(box);
		  
		  this.phoneInput = new PhoneInputView(context);
		  this.phoneInput.editText.setHint("请输入手机号");
		  // Replaces PhoneInputView's 14-character filter with an 11-character one.
		  this.phoneInput.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		  this.phoneInput.sendButton.setOnClickListener(this.clickListener);
		  // The phone row keeps the shared listener, but its button is hidden, so only the code
		  // row shows a send button.
		  this.phoneInput.sendButton.setVisibility(View.GONE);
		  box.addView(this.phoneInput.container);
		  
		  View divider = new View(context);
		  LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimensionUtils.dpToPx(1.0F));
		  divider.setLayoutParams(lpDivider);
		  divider.setBackgroundColor(InputRow.mainColor);
		  box.addView(divider);
		  
		  this.codeInput = new PhoneInputView(context);
		  this.codeInput.editText.setHint("请输入短信验证码");
		  // The code row reuses PhoneInputView with an SMS icon, so it has the send button and
		  // countdown state that startCodeCountdown drives.
		  this.codeInput.iconView.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_sms.png"));
		  this.codeInput.sendButton.setOnClickListener(this.clickListener);
		  this.codeInput.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		  box.addView(this.codeInput.container);
		  // Stored statically so that getCodeEditText can return it.
		  codeEditText = this.codeInput.editText;
	  
    addButtonRow(content,"确认","放弃");
    setContentView(content,contentParams);
  }

  @Override
  public void show()
  {
    super.show();
  }

  public interface UnbindListener
  {
	void onConfirm(String phone,String code);
    void onCancel();

    /**
     * smsAppRequired carries codeInput's flag of that name at the time of the click.
     */
    void onSendCode(String phone, String userName, boolean smsAppRequired);
  }
}
