/*
 * Draws a solid strip whose top two corners are rounded. Each setter stores its value and rebuilds
 * the whole background from both current values, so the two can be set in either order.
 */
package com.sysaro.sdk.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The coloured strip along the top of the login frame; its top corners follow the frame's radius.
 */
public class TopLineView extends View {
    private float cornerRadius;
    private int lineColor;

    public TopLineView(Context context) {
        super(context);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        updateBackground();
    }

    public void setLineColor(int color) {
        lineColor = color;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(lineColor);
        float r = cornerRadius;
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners get r; with r = 8 the bottom edge stays square.
        background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        setBackgroundDrawable(background);
    }
}
