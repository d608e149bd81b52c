/*
 * Builds the password row: a lock icon, the inherited edit text masked as a password and limited
 * to 20 characters, and a toggle button whose background image follows its checked state.
 * PasswordToggleListener switches the text between masked and visible whenever the toggle changes.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.sysaro.sdk.ui.DimensionUtils;

public class PasswordInputView extends InputRow
{
  int minLength = 0;
  final ToggleButton toggleButton;

  protected PasswordInputView(Context context)
  {
    super(context);
    this.iconView.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_locker.png"));
    ToggleButton button = new ToggleButton(context);
    Drawable drawable = DimensionUtils.createStateDrawable("base_login_btn_psw_hide.png", "base_login_btn_psw_show.png", android.R.attr.state_checked);
    LinearLayout.LayoutParams params = DimensionUtils.createLayoutParams(drawable, 36.0F);
    params.leftMargin = DimensionUtils.dpToPx(2.0F);
    params.rightMargin = DimensionUtils.dpToPx(1.0F);
    button.setLayoutParams(params);
    button.setBackgroundDrawable(drawable);
    // Empty on and off texts keep the toggle from drawing its default labels over the image.
    button.setTextOn("");
    button.setTextOff("");
    this.toggleButton = button;
    this.container.addView(this.toggleButton);
    // The toggle is set unchecked before the listener is attached, so this call does not fire it,
    // and the masked input type below matches the unchecked state.
    this.toggleButton.setChecked(false);
    // The password variation masks the text.
    this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    this.toggleButton.setOnCheckedChangeListener(new PasswordToggleListener(this));
    this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
  }
}
