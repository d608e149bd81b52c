/*
 * Holds a Context and the screen size set by init, which isTablet and the asset loaders use;
 * dpToPx alone needs no init. Loaded images are turned into StateListDrawables or layout sizes,
 * and colors into ColorStateLists, for the login views to apply.
 */
package com.sysaro.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen sizes, dp conversion and the drawables the login views build. Images come from
 * assets/ftysdk/, read through the context kept by init.
 */
public class DimensionUtils {
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static, so the context passed to init stays referenced until the next init call.
     */
    private static Context context;

    /**
     * Safe to call many times: it only keeps the context and re-reads the screen size.
     */
    public static void init(Context ctx) {
        context = ctx;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Works before init, because the density comes from the system resources.
     */
    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isTablet() {
        // Needs init first, since context is null until then.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The name is used as given (it already ends in .png). A missing asset gives null.
     */
    public static Drawable loadDrawable(String fileName) {
        try {
            InputStream is = context.getAssets().open("ftysdk/" + fileName);
            try {
                // The stream is closed in finally after the bitmap is decoded, whether decoding
                // succeeds or fails.
                return new BitmapDrawable(context.getResources(), is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // States are matched first to last, so the pressed entry must come before the empty
        // catch-all set.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * stateFile shows while stateAttr is on (e.g. state_pressed, state_checked), normalFile
     * otherwise.
     */
    public static Drawable createStateDrawable(String normalFile, String stateFile, int stateAttr) {
        StateListDrawable drawable = new StateListDrawable();
        // loadDrawable returns null for a missing file, and that null is added to the set as it
        // is.
        drawable.addState(new int[]{stateAttr}, loadDrawable(stateFile));
        drawable.addState(new int[]{}, loadDrawable(normalFile));
        return drawable;
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressed, normal});
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int disabled) {
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{disabled, pressed, normal});
    }

    /**
     * Height is heightDp; the width keeps the drawable's aspect ratio, or equals the height when
     * the drawable has no intrinsic size. Margins are left to the caller.
     */
    public static LinearLayout.LayoutParams createLayoutParams(Drawable d, float heightDp) {
        int height = dpToPx(heightDp);
        int width = height;
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // Integer arithmetic, multiplying before dividing: a 200x80 image at heightDp 40 and
            // density 2 gives height 80 and width 80*200/80 = 200.
            width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
        }
        return new LinearLayout.LayoutParams(width, height);
    }
}
