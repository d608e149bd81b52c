package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.DimensionUtils;
import com.sysaro.sdk.utils.Validator;

/**
 * Screen for resetting a password with an SMS code. Submitting hands the stored account and user
 * name, plus the typed password and code, to the listener.
 */
public final class ForgetPasswordView extends TitledPanel {
    public final PhoneInputView smsPanel;
    public final PasswordInputView passwordPanel;
    final Button submitButton;
    final TextView tipText;
    private TextView.OnEditorActionListener editorListener;
    private View.OnClickListener clickListener;
    String account = "";
    String smsNumber;
    String smsText;
    String userName = "";
    ForgetPasswordListener listener;

    /**
     * The listener must not be null, or IllegalArgumentException is thrown before any child view
     * is built. The final fields are assigned only on the path that does not throw.
     */
    public ForgetPasswordView(Context context, final ForgetPasswordListener listener) {
        super(context);
        this.editorListener = new PasswordEditorListener(this);
        this.clickListener = new ForgetPasswordClickListener(this);
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        } else {
            this.listener = listener;
            DimensionUtils.init(context);
            this.backButton.setVisibility(View.VISIBLE);
            this.setTitle("忘记密码");
            this.tipText = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = DimensionUtils.dpToPx(0.0F);
            this.tipText.setLayoutParams(params);
            // The size is already converted by dpToPx, so it is not scaled a second time.
            this.tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(16.0F));
            this.tipText.setTextColor(DimensionUtils.createColorStateList(InputRow.mainColor, InputRow.mainColor));
            this.tipText.setSingleLine();
            // A marquee only scrolls while the view has focus, which is why the next lines make
            // the tip focusable in touch mode.
            this.tipText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.tipText.setFocusableInTouchMode(true);
            this.tipText.setFocusable(true);
            this.tipText.setClickable(true);
            this.tipText.setText("已向您手机发送短信验证码，请查收");
            this.tipText.setPadding(0, 0, this.toPx(0.0F), 0);
            this.contentLayout.addView(this.tipText);

            LinearLayout inputBox;
            params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = DimensionUtils.dpToPx(10.0F);
            inputBox = new LinearLayout(context);
            inputBox.setLayoutParams(params);
            // Both input rows stack inside this bordered box.
            inputBox.setOrientation(LinearLayout.VERTICAL);
            inputBox.setGravity(Gravity.CENTER);
            // Both gradient colors are 0, so the fill is transparent and only the rounded stroke
            // is drawn around the two inputs.
            GradientDrawable boxBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
            boxBackground.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            boxBackground.setStroke(DimensionUtils.dpToPx(1.0F), InputRow.mainColor);
            inputBox.setBackgroundDrawable(boxBackground);
            this.contentLayout.addView(inputBox);

            this.smsPanel = new PhoneInputView(context);
            this.smsPanel.iconView.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_sms.png"));
            this.smsPanel.sendButton.setOnClickListener(this.clickListener);
            this.smsPanel.editText.setHint("请输入短信验证码");
            // A numeric keyboard for the SMS code.
            this.smsPanel.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputBox.addView(this.smsPanel.container);
            View divider = new View(context);
            divider.setLayoutParams(new LinearLayout.LayoutParams(-1, DimensionUtils.dpToPx(1.0F)));
            divider.setBackgroundColor(InputRow.mainColor);
            inputBox.addView(divider);

            this.passwordPanel = new PasswordInputView(context);
            this.passwordPanel.editText.setHint("请设定密码（6-20个字符）");
            this.passwordPanel.editText.setOnEditorActionListener(this.editorListener);
            // A minimum of 6 matches the lower bound stated in the hint.
            this.passwordPanel.minLength = 6;
            this.passwordPanel.toggleButton.setChecked(true);
            inputBox.addView(this.passwordPanel.container);

            Button button;
            params = new LinearLayout.LayoutParams(-1, DimensionUtils.dpToPx(45.0F));
            params.topMargin = DimensionUtils.dpToPx(20.0F);
            button = new Button(context);
            button.setLayoutParams(params);
            button.setTextColor(-1);
            button.setText("完成");
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(20.0F));
            // Each drawable uses the same color at both ends, so it gives a flat fill. The second
            // one is passed to stateSelector as the alternate state.
            GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-34816, -34816});
            GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1676288, -1676288});
            normalDrawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            pressedDrawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            button.setBackgroundDrawable(DimensionUtils.createStateDrawable(normalDrawable, pressedDrawable));

            this.submitButton = button;
            this.submitButton.setOnClickListener(this.clickListener);
            this.contentLayout.addView(this.submitButton);
        }
    }

    /**
     * The keyboard is hidden first. Whitespace is stripped from the password only, and the code is
     * passed exactly as typed. userName is the value set through setUserName.
     */
    final void submit() {
        this.hideKeyboard(this.smsPanel.editText);
        if (this.listener != null) {
            String password = this.passwordPanel.editText.getText().toString();
            String code = this.smsPanel.editText.getText().toString();
            password = Validator.removeWhitespace(password);
            this.listener.onSubmit(this, this.account, this.userName, password, code);
        }
    }

    public String getAccount() {
        return this.account;
    }

    /**
     * Status 1 only marks the SMS app as required. Any other status starts the countdown only from
     * the idle or resend state, so a countdown already running is not restarted. checkExpired runs
     * on every call.
     */
    public void setSmsStatus(int status) {
        if (1 == status) {
            this.smsPanel.setSmsAppRequired(true);
        } else if (this.smsPanel.getState() == PhoneInputView.stateResend || this.smsPanel.getState() == PhoneInputView.stateIdle) {
            this.smsPanel.setSmsAppRequired(false);
            this.smsPanel.setState(PhoneInputView.stateCountdown);
        }
        this.smsPanel.checkExpired();
    }

    public void setTipText(CharSequence text) {
        this.tipText.setText(text);
    }

    public void setAccount(String account) {
        this.account = account;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public interface ForgetPasswordListener {
        void onSubmit(ForgetPasswordView view, String account, String userName, String password, String code);

        void onSendCode(ForgetPasswordView view, String account, String userName, String smsNumber, String smsText, boolean smsAppRequired);
    }
}
