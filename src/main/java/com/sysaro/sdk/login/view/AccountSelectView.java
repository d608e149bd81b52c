/*
 * Builds the account input row. It has a user icon, the inherited edit text limited to 20
 * characters, and a 40 dp arrow button added to the row's container. The button starts with the
 * down-arrow image. Both arrow drawables are kept in fields, and each one changes its image while
 * pressed.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaro.sdk.ui.DimensionUtils;

public class AccountSelectView extends InputRow
{
  final Drawable arrowUpDrawable;
  final Drawable arrowDownDrawable;
  final ImageButton arrowButton;

  protected AccountSelectView(Context context)
  {
    super(context);
    this.iconView.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_user.png"));
    ImageButton button = new ImageButton(context);
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, but the fixed 40 dp width and height set just
    // below replace both.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
    int verticalPadding = DimensionUtils.dpToPx(10);
    int horizontalPadding = DimensionUtils.dpToPx(10);
    params.width = DimensionUtils.dpToPx(40);
    params.height = DimensionUtils.dpToPx(40);
    button.setLayoutParams(params);
    button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    this.arrowUpDrawable = DimensionUtils.createStateDrawable("base_login_arrow_up_gray.png", "base_login_arrow_up_gray_pressed.png", android.R.attr.state_pressed);
    this.arrowDownDrawable = DimensionUtils.createStateDrawable("base_login_arrow_down_gray.png", "base_login_arrow_down_gray_pressed.png", android.R.attr.state_pressed);
    button.setImageDrawable(this.arrowDownDrawable);
    // With no background, only the arrow image is drawn. The 10 dp padding on each side leaves a
    // 20 dp square, and FIT_XY stretches the image to fill it.
    button.setBackgroundDrawable(null);
    button.setScaleType(ImageView.ScaleType.FIT_XY);
    this.arrowButton = button;
    this.container.addView(this.arrowButton);
    this.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
  }
}
