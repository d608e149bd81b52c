/*
 * Builds rounded-rectangle GradientDrawable backgrounds from dp sizes, with an optional border
 * drawn over the solid fill.
 */
package com.sysaro.sdk.utils;

import android.graphics.drawable.GradientDrawable;

import com.sysaro.sdk.ui.DimensionUtils;

public class DrawableUtils {
    public static GradientDrawable createSolidDrawable(int cornerDp, int solid) {
        // Both gradient stops use the same color, so the gradient shows as a flat fill.
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{solid, solid}
        );
        background.setCornerRadius(
                DimensionUtils.dpToPx(cornerDp)
        );
        return background;
    }

    public static GradientDrawable createStrokedDrawable(int cornerDp, int solid, int strokeDp, int stroke) {
        GradientDrawable background = createSolidDrawable(cornerDp, solid);
        // The stroke width goes through the same dp conversion as the corner radius. The fill and
        // corners come from createSolidDrawable.
        background.setStroke(DimensionUtils.dpToPx(strokeDp), stroke);
        return background;
    }
}
