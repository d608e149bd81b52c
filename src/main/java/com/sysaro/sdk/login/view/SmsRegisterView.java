/*
 * Builds the SMS-code step of registration in a TitledPanel: a single-line marquee tip, a bordered
 * box holding a code field with a send button above a password field, and a submit button. The
 * owner stores the account with setAccount and drives the send button's countdown through
 * setSmsStatus. A send click asks the callback for a code with account, smsNumber, smsText and the
 * SMS-app flag, while submit, reached from the button or the done key on the password field, hands
 * account, password and code to onRegister. The helper listeners read these package-private fields
 * directly at click time.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.DimensionUtils;

public final class SmsRegisterView extends TitledPanel {
    public final PhoneInputView smsPanel;
    public final PasswordInputView passwordPanel;
    final Button submitButton;
    final TextView tipView;
    String smsNumber;
    String smsText;
    /**
     * Starts empty, not null, so onRegister and onSendCode get a non-null account until
     * setAccount(null) is called.
     */
    String account = "";
    private TextView.OnEditorActionListener editorListener;
    private View.OnClickListener clickListener;
    private SmsRegisterListener listener;
    /**
     * Same object as listener; submit and SmsRegisterClickListener read this field.
     */
    SmsRegisterListener callback;

    /**
     * A null listener throws IllegalArgumentException after the helper listeners exist but before
     * any child view is built.
     */
    public SmsRegisterView(Context context, SmsRegisterListener listener) {
        super(context);
        this.editorListener = new SmsRegisterEditorListener(this);
        this.clickListener = new SmsRegisterClickListener(this);
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        } else {
            this.listener = listener;
            this.callback = this.listener;
            DimensionUtils.init(context);
            this.backButton.setVisibility(View.VISIBLE);
            this.setTitle("用户注册");

            this.tipView = new TextView(context);
            LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tipLayoutParams.topMargin = DimensionUtils.dpToPx(0.0F);
            this.tipView.setLayoutParams(tipLayoutParams);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dpToPx result is used as pixels; the
            // submit button does the same.
            this.tipView.setTextSize(0, DimensionUtils.dpToPx(16.0F));
            this.tipView.setTextColor(DimensionUtils.createColorStateList(InputRow.mainColor, InputRow.mainColor));
            // MARQUEE scrolls only on a single-line view that is focused or selected; the focus
            // flags let the tip take focus.
            this.tipView.setSingleLine();
            this.tipView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.tipView.setFocusableInTouchMode(true);
            this.tipView.setFocusable(true);
            this.tipView.setClickable(true);
            this.tipView.setText("已向您手机发送短信验证码，请查收");
            this.tipView.setPadding(0, 0, this.toPx(0.0F), 0);
            this.contentLayout.addView(this.tipView);

            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topMargin = DimensionUtils.dpToPx(10.0F);

            linearLayout.setLayoutParams(linearLayoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);

            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
            drawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            drawable.setStroke(DimensionUtils.dpToPx(1.0F), InputRow.mainColor);
            linearLayout.setBackgroundDrawable(drawable);
            this.contentLayout.addView(linearLayout);

            this.smsPanel = new PhoneInputView(context);

            this.smsPanel.iconView.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_sms.png"));
            this.smsPanel.sendButton.setOnClickListener(this.clickListener);
            this.smsPanel.editText.setHint("请输入短信验证码");
            // Numeric keyboard only; unlike the phone step, no length filter is set on the code
            // field.
            this.smsPanel.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            linearLayout.addView(this.smsPanel.container);

            View lineView = new View(context);
            lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(1.0F)));
            lineView.setBackgroundColor(InputRow.mainColor);
            linearLayout.addView(lineView);

            this.passwordPanel = new PasswordInputView(context);

            this.passwordPanel.editText.setHint("请设定密码（6-20个字符）");
            this.passwordPanel.editText.setOnEditorActionListener(this.editorListener);
            // The 6 goes to PasswordInputView; submit itself does not check length and sends the
            // password as typed.
            this.passwordPanel.minLength = 6;
            this.passwordPanel.toggleButton.setChecked(true);
            linearLayout.addView(this.passwordPanel.container);

            Button button = new Button(context);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(45.0F));
            buttonParams.topMargin = DimensionUtils.dpToPx(20.0F);

            button.setLayoutParams(buttonParams);
            button.setTextColor(Color.WHITE);

            button.setText("完成注册");
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(0, DimensionUtils.dpToPx(20.0F));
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
     * Reached from the submit button and the done action on the password field. The keyboard is
     * hidden even with no callback; neither field is trimmed or checked before onRegister.
     */
    final void submit() {
        this.hideKeyboard(this.smsPanel.editText);
        if (this.callback != null) {
            String password = this.passwordPanel.editText.getText().toString();
            String smsCode = this.smsPanel.editText.getText().toString();
            this.callback.onRegister(this, this.account, password, smsCode);
        }
    }

    public String getAccount() {
        return this.account;
    }

    /**
     * Status 1 only marks that an SMS app is required. Any other status starts the countdown only
     * from resend or idle, so a running countdown is not restarted. checkExpired runs in every case.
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

    /**
     * Replaces the default tip; any CharSequence, styled or not, is shown on the single marquee
     * line.
     */
    public void setTip(CharSequence tip) {
        this.tipView.setText(tip);
    }

    /**
     * Read at click time by both the send and submit paths, so it must be set before either.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * onSendCode is the send-code request. smsNumber and smsText may still be null when it fires.
     */
    public interface SmsRegisterListener {
        /**
         * account here is the stored field, not anything typed on screen; smsCode is the raw code
         * field text.
         */
        void onRegister(SmsRegisterView view, String account, String password, String smsCode);

        void onSendCode(SmsRegisterView view, String account, String smsNumber, String smsText, boolean smsAppRequired);
    }
}
