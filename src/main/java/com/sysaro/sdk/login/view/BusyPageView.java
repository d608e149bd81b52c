/*
 * Builds a full-size white overlay with rounded corners and one centred orange label, which a
 * caller places above its panels through getView. setText updates the message and makes the
 * overlay visible. hide takes it out of layout with GONE. Alternating the two calls switches the
 * page on and off across repeated requests.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.DimensionUtils;

/**
 * Busy page laid over the panels while a request runs. It is clickable, so taps reach nothing
 * below it.
 */
public class BusyPageView {
    private final FrameLayout rootView;
    private final TextView textView;

    public BusyPageView(Context context) {
        rootView = new FrameLayout(context);
        // MATCH_PARENT on both axes makes the page cover the whole parent frame, so no panel
        // beneath stays exposed.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DimensionUtils.dpToPx(5));
        rootView.setBackgroundDrawable(background);
        rootView.setClickable(true);

        textView = new TextView(context);
        textView.setTextColor(0xffff7800);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value dpToPx returns.
        textView.setTextSize(0, DimensionUtils.dpToPx(18));
        rootView.addView(textView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public View getView() {
        return rootView;
    }

    /**
     * Also shows the page again, since hide may have run since the last text.
     */
    public void setText(String text) {
        textView.setText(text);
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden page takes no space and no longer receives the
        // taps it otherwise swallows.
        rootView.setVisibility(View.GONE);
    }
}
