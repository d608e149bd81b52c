package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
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
	private View.OnClickListener clickListener = new RetrieveClickListener(this);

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
			tipLabel.setTextColor(DimensionUtils.createColorStateList(InputRow.mainColor, InputRow.mainColor));
			tipLabel.setText("用手机号注册的玩家，手机号即用户名");
			tipLabel.setPadding(0, 0, toPx(5), 0);

			LinearLayout accountAndPasswordArea = new LinearLayout(context);
			LinearLayout.LayoutParams accountAreaParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			accountAndPasswordArea.setLayoutParams(accountAreaParams);
			accountAndPasswordArea.setOrientation(LinearLayout.VERTICAL);
			accountAndPasswordArea.setGravity(17);
			// This is the same params object the view holds, so setting the margin after
			// setLayoutParams still takes effect.
			accountAreaParams.topMargin = toPx(15);
			GradientDrawable s = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[]{0, 0});
			s.setCornerRadius(DimensionUtils.dpToPx(3));
			s.setStroke(DimensionUtils.dpToPx(1), InputRow.mainColor);
			accountAndPasswordArea.setBackgroundDrawable(s);
			contentLayout.addView(accountAndPasswordArea);
			//用户名
			this.usernameInput = new AccountSelectView(context);
			this.usernameInput.editText.setHint("请输入用户名");
			this.usernameInput.arrowButton.setOnClickListener(this.clickListener);
			// 8 is View.GONE. Clicks on the arrow are ignored by RetrieveClickListener anyway.
			this.usernameInput.arrowButton.setVisibility(8);
			accountAndPasswordArea.addView(this.usernameInput.container);

			View v = new View(context);
			LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(-1, DimensionUtils.dpToPx(1));
			v.setLayoutParams(vParams);
			v.setBackgroundColor(InputRow.mainColor);
			accountAndPasswordArea.addView(v);
			//手机号输入框组件的创建
			this.phoneInput = new PhoneInputView(context);
			this.phoneInput.editText.setHint("请输入手机号");
			// Stops input after 11 characters.
			this.phoneInput.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			this.phoneInput.sendButton.setOnClickListener(this.clickListener);
			// Hidden. RetrieveClickListener only reacts to the submit button and the appeal view.
			this.phoneInput.sendButton.setVisibility(8);
			accountAndPasswordArea.addView(this.phoneInput.container);

			Button bt = new Button(context);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, DimensionUtils.dpToPx(45));
			params2.topMargin = DimensionUtils.dpToPx(20);
			bt.setLayoutParams(params2);
			bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(20));
			bt.setTextColor(Color.WHITE);
			bt.setText("申请找回");
			bt.setPadding(0, 0, 0, 0);
			GradientDrawable bd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-34816, -34816});
			GradientDrawable bd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1676288, -1676288});
			bd1.setCornerRadius(DimensionUtils.dpToPx(3));
			bd2.setCornerRadius(DimensionUtils.dpToPx(3));
			bt.setBackgroundDrawable(DimensionUtils.createStateDrawable(bd1, bd2));
			this.submitButton = bt;
			this.submitButton.setOnClickListener(this.clickListener);
			this.contentLayout.addView(this.submitButton);
			RelativeLayout appealArea = new RelativeLayout(context);
			TextView tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(15));
			tv.setTextColor(DimensionUtils.createColorStateList(-13978123, -16743746));
			// The text is 12 characters long. Span 0–2 colours "使用" and span 7–12 colours " 找回密码",
			// leaving "人工申诉" in the view's own colours. Change these offsets whenever the text
			// changes. 18 is SPAN_INCLUSIVE_INCLUSIVE.
			Spannable ss = new SpannableString("使用 人工申诉 找回密码");
			ss.setSpan(new ForegroundColorSpan(InputRow.mainColor), 0, 2, 18);
			ss.setSpan(new ForegroundColorSpan(InputRow.mainColor), 7, 12, 18);
			tv.setText(ss);
			tv.setPadding(0, 0, toPx(5), 0);
			this.appealView = tv;
			this.appealView.setOnClickListener(this.clickListener);
			RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(-2, -2);
			// 9 is RelativeLayout.ALIGN_PARENT_LEFT.
			tvParams.addRule(9);
			appealArea.addView(this.appealView, tvParams);
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(-1, -2);
			rl.topMargin = DimensionUtils.dpToPx(13);
			this.contentLayout.addView(appealArea, rl);
		}
	}

	/**
	 * Hides the keyboard before calling out. The raw text is passed as typed, without any
	 * whitespace removal.
	 */
	final void onSubmit() {
		hideKeyboard(this.phoneInput.editText);
		if (this.listener != null) {
			String phone = this.phoneInput.editText.getText().toString();
			String userName = this.usernameInput.editText.getText().toString();
			this.listener.onRetrieve(this, phone, userName);
		}
	}

	/**
	 * Delegates to the phone row. The username field is left untouched.
	 */
	public void reset() {
		this.phoneInput.checkExpired();
	}


	public interface RetrieveListener {
		void onRetrieve(RetrievePasswordView view, String phone, String userName);

		void onAppeal(RetrievePasswordView view);
	}
}
