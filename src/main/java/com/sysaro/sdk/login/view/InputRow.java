/*
 * Builds a horizontal row at least 44dp tall. It holds a 20dp icon, a single-line borderless edit
 * field that takes the leftover width, and a "×" text control that clears the row through
 * ClearTextClickListener. Callers and subclasses reach the parts through the public final fields.
 * Views added to container later sit to the right of the clear control.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.DimensionUtils;

/**
 * One input row: icon, edit field, a clear control, then whatever the subclass appends to
 * container. The surrounding box draws the border.
 */
public class InputRow {
    /**
     * Grey of the box strokes, divider lines, tips and agreement text.
     */
    public static int mainColor = 0xFF999999;

    public final LinearLayout container;
    public final ImageView iconView;
    public final EditText editText;

    /**
     * mainColor is read here, during construction, so changing the static afterwards affects only
     * rows built later.
     */
    InputRow(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setMinimumHeight(DimensionUtils.dpToPx(44));
        container.setPadding(DimensionUtils.dpToPx(8), 0, DimensionUtils.dpToPx(4), 0);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(iconView, new LinearLayout.LayoutParams(DimensionUtils.dpToPx(20), DimensionUtils.dpToPx(20)));

        editText = new EditText(context);
        editText.setSingleLine();
        // A null background removes the platform's default field background, leaving the
        // surrounding box to draw the frame.
        editText.setBackgroundDrawable(null);
        editText.setTextSize(0, DimensionUtils.dpToPx(16));
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(mainColor);
        // Width 0 with weight 1 gives the field whatever width the icon, the clear control and any
        // appended views leave over.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        editParams.leftMargin = DimensionUtils.dpToPx(6);
        container.addView(editText, editParams);

        TextView clearView = new TextView(context);
        clearView.setText("×");
        clearView.setTextSize(0, DimensionUtils.dpToPx(20));
        clearView.setTextColor(mainColor);
        clearView.setGravity(Gravity.CENTER);
        clearView.setOnClickListener(new ClearTextClickListener(this));
        // The 28 by 36dp box gives the 20px-sized "×" a larger tap target than the glyph itself.
        container.addView(clearView, new LinearLayout.LayoutParams(DimensionUtils.dpToPx(28), DimensionUtils.dpToPx(36)));
    }
}
