/*
 * Builds the reset-password form inside TitledPanel's contentLayout: a tip line, then a bordered
 * box holding the SMS-code row and the password row split by a 1dp line, then a submit button. The
 * Done key on the password field reaches submit through PasswordEditorListener. submit passes
 * account and userName, as last set through their setters, to the required ForgetPasswordListener
 * together with the typed password and code. Callers report SMS sending progress through
 * setSmsStatus, which moves the SMS row between its states.
 */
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
    /**
     * account and userName start as empty strings and are set through setAccount and setUserName;
     * submit sends whatever they hold, so it sends "" for one that was never set.
     */
    String account = "";
    String smsNumber;
    String smsText;
    String userName = "";
    ForgetPasswordListener listener;

    public ForgetPasswordView(Context context, final ForgetPasswordListener listener) {
        super(context);
        // The password field's Done action and the send and submit buttons are wired to these two
        // listeners further down.
        this.editorListener = new PasswordEditorListener(this);
        this.clickListener = new ForgetPasswordClickListener(this);
        // A null listener fails here, before any view is built.
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        } else {
            this.listener = listener;
            // Called before any of the dpToPx conversions below.
            DimensionUtils.init(context);
            this.backButton.setVisibility(View.VISIBLE);
            this.setTitle("忘记密码");
            this.tipText = new TextView(context);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the tip spans the full width at its
            // own height.
            LinearLayout.LayoutParams label_init = new LinearLayout.LayoutParams(-1, -2);
            label_init.topMargin = DimensionUtils.dpToPx(0.0F);
            this.tipText.setLayoutParams(label_init);
            // The size is already converted by dpToPx, so it is not scaled a second time.
            this.tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(16.0F));
            this.tipText.setTextColor(DimensionUtils.createColorStateList(InputRow.mainColor, InputRow.mainColor));
            // A TextView marquee scrolls only while the view is focused or selected, so the
            // single-line tip is also made focusable to let long text scroll instead of being cut
            // off.
            this.tipText.setSingleLine();
            this.tipText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.tipText.setFocusableInTouchMode(true);
            this.tipText.setFocusable(true);
            this.tipText.setClickable(true);
            this.tipText.setText("已向您手机发送短信验证码，请查收");
            this.tipText.setPadding(0, 0, this.toPx(0.0F), 0);
            this.contentLayout.addView(this.tipText);

            LinearLayout inputInitial;
            label_init = new LinearLayout.LayoutParams(-1, -2);
            label_init.topMargin = DimensionUtils.dpToPx(10.0F);
            inputInitial = new LinearLayout(context);
            inputInitial.setLayoutParams(label_init);
            // Both input rows stack inside this bordered box.
            inputInitial.setOrientation(LinearLayout.VERTICAL);
            inputInitial.setGravity(Gravity.CENTER);
            // A transparent two-stop fill leaves only the 1dp rounded stroke visible as the box
            // border.
            GradientDrawable smsPanel_gd_init = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
            smsPanel_gd_init.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            smsPanel_gd_init.setStroke(DimensionUtils.dpToPx(1.0F), InputRow.mainColor);
            inputInitial.setBackgroundDrawable(smsPanel_gd_init);
            this.contentLayout.addView(inputInitial);

            this.smsPanel = new PhoneInputView(context);
            // The send button shares clickListener with the submit button.
            this.smsPanel.iconView.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_sms.png"));
            this.smsPanel.sendButton.setOnClickListener(this.clickListener);
            this.smsPanel.editText.setHint("请输入短信验证码");
            // A numeric keyboard for the SMS code.
            this.smsPanel.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputInitial.addView(this.smsPanel.container);
            // A 1dp line in the main colour separates the two rows inside the box.
            View splitLine2 = new View(context);
            splitLine2.setLayoutParams(new LinearLayout.LayoutParams(-1, DimensionUtils.dpToPx(1.0F)));
            splitLine2.setBackgroundColor(InputRow.mainColor);
            inputInitial.addView(splitLine2);

            this.passwordPanel = new PasswordInputView(context);
            this.passwordPanel.editText.setHint("请设定密码（6-20个字符）");
            this.passwordPanel.editText.setOnEditorActionListener(this.editorListener);
            this.passwordPanel.minLength = 6;
            this.passwordPanel.toggleButton.setChecked(true);
            inputInitial.addView(this.passwordPanel.container);

            Button submit_button_init;
            // Full width with a fixed 45dp height, placed 20dp below the input box.
            label_init = new LinearLayout.LayoutParams(-1, DimensionUtils.dpToPx(45.0F));
            label_init.topMargin = DimensionUtils.dpToPx(20.0F);
            submit_button_init = new Button(context);
            submit_button_init.setLayoutParams(label_init);
            submit_button_init.setTextColor(-1);
            submit_button_init.setText("完成");
            submit_button_init.setPadding(0, 0, 0, 0);
            submit_button_init.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(20.0F));
            // Two rounded solid backgrounds are combined by createStateDrawable into the button's
            // state-dependent background.
            GradientDrawable submit_gd_init_out = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-34816, -34816});
            GradientDrawable submit_gd_init_focus_out = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1676288, -1676288});
            submit_gd_init_out.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            submit_gd_init_focus_out.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            submit_button_init.setBackgroundDrawable(DimensionUtils.createStateDrawable(submit_gd_init_out, submit_gd_init_focus_out));

            this.submitButton = submit_button_init;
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
            String psw = this.passwordPanel.editText.getText().toString();
            String code = this.smsPanel.editText.getText().toString();
            psw = Validator.removeWhitespace(psw);
            this.listener.onSubmit(this, this.account, this.userName, psw, code);
        }
    }

    public String getAccount() {
        return this.account;
    }

    /**
     * Status 1 marks the row as needing the SMS app. Any other status starts the countdown only
     * when the row is idle or waiting to resend, so status 0 during a running countdown changes no
     * state. checkExpired runs in every case.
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

    /**
     * onSubmit receives the values gathered by submit; onSendCode also carries an SMS number, an
     * SMS text and whether the SMS app is needed.
     */
    public interface ForgetPasswordListener {
        void onSubmit(ForgetPasswordView view, String account, String userName, String password, String code);

        void onSendCode(ForgetPasswordView view, String account, String userName, String smsNumber, String smsText, boolean smsAppRequired);
    }
}
