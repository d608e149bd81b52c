/*
 * Builds a bordered box inside TitledPanel's contentLayout, holding a username row and a phone row
 * limited to 11 characters. Below it come an orange submit button and a partly coloured appeal
 * link. All three clickable views share one RetrieveClickListener. onSubmit reads both fields raw
 * and passes them to the RetrieveListener. The constructor makes the inherited back button
 * visible, and reset only touches the phone row.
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

/**
 * Password retrieval form: username, phone, a submit button and a manual-appeal link.
 */
public final class RetrievePasswordView extends TitledPanel {
	/**
	 * Created by the field initializer, which runs after super but before the constructor body, so
	 * it already exists when the views below are wired to it.
	 */
	private View.OnClickListener clickListener = new RetrieveClickListener(this);

	/**
	 * Not final, so it can be replaced after construction; onSubmit therefore checks it for null
	 * on every call.
	 */
	RetrieveListener listener;
	public AccountSelectView usernameInput;
	public final PhoneInputView phoneInput;

	final Button submitButton;
	final TextView appealView;

	public RetrievePasswordView(Context context, RetrieveListener listener) {
		super(context);
		// A listener is required; passing null throws at construction.
		if (listener == null) {
			throw new IllegalArgumentException("Error! listener should not be null!");
		} else {
			this.listener = listener;
			// Runs before the first dpToPx call in this constructor, so every size below is
			// computed after init.
			DimensionUtils.init(context);
			backButton.setVisibility(View.VISIBLE);
			setTitle("找回密码");
			TextView tipLabel = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = DimensionUtils.dpToPx(10);
			tipLabel.setLayoutParams(params);
			// The unit is px because dpToPx has already converted the size.
			tipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(16));
			// Both arguments are mainColor, so the label keeps the same colour in every state.
			tipLabel.setTextColor(DimensionUtils.createColorStateList(InputRow.mainColor, InputRow.mainColor));
			tipLabel.setText("用手机号注册的玩家，手机号即用户名");
			tipLabel.setPadding(0, 0, toPx(5), 0);

			LinearLayout inputArea = new LinearLayout(context);
			LinearLayout.LayoutParams inputAreaParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			inputArea.setLayoutParams(inputAreaParams);
			inputArea.setOrientation(LinearLayout.VERTICAL);
			inputArea.setGravity(Gravity.CENTER);
			// This is the same params object the view holds, so setting the margin after
			// setLayoutParams still takes effect.
			inputAreaParams.topMargin = toPx(15);
			// Both gradient colours are 0, which is fully transparent ARGB. The box therefore
			// shows only its 1dp stroke and rounded corners, and the panel shows through.
			GradientDrawable boxBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[]{0, 0});
			boxBackground.setCornerRadius(DimensionUtils.dpToPx(3));
			boxBackground.setStroke(DimensionUtils.dpToPx(1), InputRow.mainColor);
			inputArea.setBackgroundDrawable(boxBackground);
			// The box is the first thing added to contentLayout, so it sits directly under the
			// header.
			contentLayout.addView(inputArea);
			//用户名
			this.usernameInput = new AccountSelectView(context);
			this.usernameInput.editText.setHint("请输入用户名");
			this.usernameInput.arrowButton.setOnClickListener(this.clickListener);
			// Clicks on the arrow are ignored by RetrieveClickListener anyway.
			this.usernameInput.arrowButton.setVisibility(View.GONE);
			inputArea.addView(this.usernameInput.container);

			View divider = new View(context);
			// -1 is MATCH_PARENT. The 1dp line spans the box and separates the username row from
			// the phone row.
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, DimensionUtils.dpToPx(1));
			divider.setLayoutParams(dividerParams);
			divider.setBackgroundColor(InputRow.mainColor);
			inputArea.addView(divider);
			//手机号输入框组件的创建
			this.phoneInput = new PhoneInputView(context);
			this.phoneInput.editText.setHint("请输入手机号");
			// Stops input after 11 characters.
			this.phoneInput.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			this.phoneInput.sendButton.setOnClickListener(this.clickListener);
			// Hidden. RetrieveClickListener only reacts to the submit button and the appeal view.
			this.phoneInput.sendButton.setVisibility(View.GONE);
			// Added after the divider, which gives the order: username row, line, phone row.
			inputArea.addView(this.phoneInput.container);

			Button button = new Button(context);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, DimensionUtils.dpToPx(45));
			buttonParams.topMargin = DimensionUtils.dpToPx(20);
			button.setLayoutParams(buttonParams);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(20));
			button.setTextColor(Color.WHITE);
			button.setText("申请找回");
			button.setPadding(0, 0, 0, 0);
			GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-34816, -34816});
			GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1676288, -1676288});
			// Both state drawables get the same 3dp corners as the input box, so pressing changes
			// only the colour, not the shape.
			normalDrawable.setCornerRadius(DimensionUtils.dpToPx(3));
			pressedDrawable.setCornerRadius(DimensionUtils.dpToPx(3));
			button.setBackgroundDrawable(DimensionUtils.createStateDrawable(normalDrawable, pressedDrawable));
			this.submitButton = button;
			this.submitButton.setOnClickListener(this.clickListener);
			this.contentLayout.addView(this.submitButton);
			RelativeLayout appealArea = new RelativeLayout(context);
			TextView appealText = new TextView(context);
			appealText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(15));
			appealText.setTextColor(DimensionUtils.createColorStateList(-13978123, -16743746));
			// The text is 12 characters long. Span 0–2 colours "使用" and span 7–12 colours " 找回密码",
			// leaving "人工申诉" in the view's own colours. Change these offsets whenever the text
			// changes.
			Spannable appealSpan = new SpannableString("使用 人工申诉 找回密码");
			appealSpan.setSpan(new ForegroundColorSpan(InputRow.mainColor), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			appealSpan.setSpan(new ForegroundColorSpan(InputRow.mainColor), 7, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			appealText.setText(appealSpan);
			appealText.setPadding(0, 0, toPx(5), 0);
			this.appealView = appealText;
			this.appealView.setOnClickListener(this.clickListener);
			// -2 is WRAP_CONTENT, so the link is only as wide as its text and taps beside it do
			// not reach it.
			RelativeLayout.LayoutParams appealParams = new RelativeLayout.LayoutParams(-2, -2);
			// The link hugs the left edge, while the RelativeLayout holding it spans the full
			// width through appealAreaParams.
			appealParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			appealArea.addView(this.appealView, appealParams);
			LinearLayout.LayoutParams appealAreaParams = new LinearLayout.LayoutParams(-1, -2);
			appealAreaParams.topMargin = DimensionUtils.dpToPx(13);
			// The 13dp top margin separates the link from the submit button added just before it.
			this.contentLayout.addView(appealArea, appealAreaParams);
		}
	}

	/**
	 * Hides the keyboard before calling out. The raw text is passed as typed, without any
	 * whitespace removal.
	 */
	final void onSubmit() {
		// The keyboard is hidden even when no listener is set, because this call comes before the
		// null check.
		hideKeyboard(this.phoneInput.editText);
		if (this.listener != null) {
			String phone = this.phoneInput.editText.getText().toString();
			String userName = this.usernameInput.editText.getText().toString();
			// phone comes before userName, as onRetrieve declares. Both are String, so swapping
			// them would compile and silently mix up the values.
			this.listener.onRetrieve(this, phone, userName);
		}
	}

	/**
	 * Delegates to the phone row. The username field is left untouched.
	 */
	public void reset() {
		this.phoneInput.checkExpired();
	}


	/**
	 * Supplied through the constructor, which rejects null. Each callback receives this view, so
	 * one listener can tell several panels apart.
	 */
	public interface RetrieveListener {
		void onRetrieve(RetrievePasswordView view, String phone, String userName);

		void onAppeal(RetrievePasswordView view);
	}
}
