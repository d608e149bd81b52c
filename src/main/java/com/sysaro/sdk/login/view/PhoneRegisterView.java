/*
 * Builds the phone-number step of registration inside a TitledPanel: a hint line, a bordered box
 * holding a PhoneInputView limited to 11 characters, a full-width next button, and a row with a
 * username link on the left and an AgreementView on the right. The next button and the keyboard
 * done action both reach submit, which hides the keyboard and hands the typed number to
 * PhoneRegisterListener.onNext, while the link reaches onSwitchToUsername. The two helper listener
 * classes read nextButton, usernameRegisterLink and callback directly, so the constructor assigns
 * these before any click can be delivered.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.DimensionUtils;

public final class PhoneRegisterView extends TitledPanel {
    public final PhoneInputView phonePanel;
    public final AgreementView agreementPanel;
    /**
     * Compared by reference in PhoneRegisterClickListener to tell a next click from a link click;
     * usernameRegisterLink is matched the same way.
     */
    final Button nextButton;
    final TextView usernameRegisterLink;
    private TextView.OnEditorActionListener editorListener;
    private View.OnClickListener clickListener;
    private PhoneRegisterListener listener;
    /**
     * Holds the same object as listener once the constructor finishes; submit and
     * PhoneRegisterClickListener read this field, not listener.
     */
    PhoneRegisterListener callback;

    /**
     * The helper listeners are created first, then a null listener throws IllegalArgumentException
     * before any child view is built; DimensionUtils.init is called ahead of every dpToPx call in
     * this constructor.
     */
    public PhoneRegisterView(Context context, PhoneRegisterListener listener) {
        super(context);
        this.editorListener = new PhoneRegisterEditorListener(this);
        this.clickListener = new PhoneRegisterClickListener(this);
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        } else {
            this.listener = listener;
            this.callback = this.listener;
            DimensionUtils.init(context);
            this.backButton.setVisibility(View.VISIBLE);
            this.setTitle("用户注册");

            TextView hintView = new TextView(context);
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hintParams.topMargin = DimensionUtils.dpToPx(10.0F);

            hintView.setLayoutParams(hintParams);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(16.0F));
            hintView.setTextColor(DimensionUtils.createColorStateList(InputRow.mainColor, InputRow.mainColor));
            hintView.setText("使用手机号注册帐号更安全");
            hintView.setPadding(0, 0, this.toPx(5.0F), 0);
            this.contentLayout.addView(hintView);

            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            linearLayout.setLayoutParams(linearLayoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // The margin is set after setLayoutParams but on the same params object, so it still
            // applies when the layout is added below.
            linearLayoutParams.topMargin = this.toPx(15.0F);

            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
            drawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            drawable.setStroke(DimensionUtils.dpToPx(1.0F), InputRow.mainColor);
            linearLayout.setBackgroundDrawable(drawable);
            this.contentLayout.addView(linearLayout);

            this.phonePanel = new PhoneInputView(context);

            this.phonePanel.editText.setHint("请输入手机号");
            this.phonePanel.editText.setOnEditorActionListener(this.editorListener);
            // LengthFilter truncates typed or pasted text to 11 characters; it limits length only,
            // so submit can still receive fewer characters.
            this.phonePanel.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            this.phonePanel.sendButton.setOnClickListener(this.clickListener);
            // The send button is hidden, and a click on it would match neither branch of
            // PhoneRegisterClickListener.
            this.phonePanel.sendButton.setVisibility(View.GONE);
            linearLayout.addView(this.phonePanel.container);

            Button button = new Button(context);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(45.0F));
            buttonParams.topMargin = DimensionUtils.dpToPx(25.0F);

            button.setLayoutParams(buttonParams);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(20.0F));
            button.setTextColor(Color.WHITE);
            button.setText("下一步");
            button.setPadding(0, 0, 0, 0);

            // Each gradient uses one color at both ends, giving a solid fill; the pair goes to
            // createStateDrawable in normal-then-pressed order, both rounded to 3 dp corners.
            GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-34816, -34816});
            GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1676288, -1676288});
            normalDrawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            pressedDrawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
            button.setBackgroundDrawable(DimensionUtils.createStateDrawable(normalDrawable, pressedDrawable));
            this.nextButton = button;
            this.nextButton.setOnClickListener(this.clickListener);
            this.contentLayout.addView(this.nextButton);

            RelativeLayout relativeLayout = new RelativeLayout(context);

            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(15.0F));
            textView.setTextColor(DimensionUtils.createColorStateList(-13978123, -16743746));
            Spannable spannable = new SpannableString("使用 用户名注册");
            // Span range 0 to 2 is end-exclusive, so only the first two characters take mainColor;
            // the rest keep the color state list set above.
            spannable.setSpan(new ForegroundColorSpan(InputRow.mainColor), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannable);
            textView.setPadding(0, 0, this.toPx(5.0F), 0);

            // A click on the link calls onSwitchToUsername.
            this.usernameRegisterLink = textView;
            this.usernameRegisterLink.setOnClickListener(this.clickListener);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            relativeLayout.addView(this.usernameRegisterLink, relativeLayoutParams);

            this.agreementPanel = new AgreementView(context);
            RelativeLayout.LayoutParams agreementLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            agreementLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // getView supplies the view aligned to the right edge, across the row from the link on
            // the left.
            relativeLayout.addView(this.agreementPanel.getView(), agreementLayoutParams);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DimensionUtils.dpToPx(13.0F);
            this.contentLayout.addView(relativeLayout, layoutParams);
        }
    }

    /**
     * Reached from the next button and the IME done action. The keyboard is hidden even when
     * callback is null, and the raw field text, possibly empty or shorter than 11 characters, goes
     * to onNext unchecked.
     */
    final void submit() {
        this.hideKeyboard(this.phonePanel.editText);
        if (this.callback != null) {
            String phoneNumber = this.phonePanel.editText.getText().toString();
            this.callback.onNext(this, phoneNumber);
        }
    }

    /**
     * Only calls phonePanel.checkExpired; the text in the phone field is left as it is.
     */
    public void clearInput() {
        this.phonePanel.checkExpired();
    }

    /**
     * onNext receives the raw text of the phone field; onSwitchToUsername is called only from a
     * click on the username link.
     */
    public interface PhoneRegisterListener {
        void onNext(PhoneRegisterView phoneRegisterView, String phoneNumber);

        void onSwitchToUsername(PhoneRegisterView phoneRegisterView);
    }
}
