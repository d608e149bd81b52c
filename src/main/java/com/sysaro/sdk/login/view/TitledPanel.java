/*
 * Extends LoginPanel by adding a padded vertical layout inside its container, with a 30dp header
 * row above an empty contentLayout that subclasses fill. The header is a FrameLayout, so the back
 * button sits at the left while the title is centred across the full width, whatever the button's
 * width. setTitle only changes the title text. Showing the back button and handling its clicks are
 * left to subclasses.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Panel with a header (back button and title) above contentLayout. The back button starts hidden.
 */
public class TitledPanel extends LoginPanel {
    /**
     * Size of the login frame in dp, landscape and portrait.
     */
    public static final int LANDSCAPE_WIDTH = 400;
    public static final int LANDSCAPE_HEIGHT = 300;
    public static final int PORTRAIT_WIDTH = 350;
    public static final int PORTRAIT_HEIGHT = 300;

    public final TextView backButton;
    final TextView titleView;
    final LinearLayout contentLayout;

    TitledPanel(Context context) {
        super(context);
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // toPx comes from LoginPanel; the same 10 is used on all four sides.
        int padding = toPx(10);
        rootLayout.setPadding(padding, padding, padding, padding);
        // container is inherited from LoginPanel and has to exist once super returns, because this
        // line is the first to use it.
        container.addView(rootLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout header = new FrameLayout(context);
        backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setTextColor(0xffff7800);
        // Size unit 0 is COMPLEX_UNIT_PX, which matches the pixel value from toPx.
        backButton.setTextSize(0, toPx(16));
        backButton.setGravity(Gravity.CENTER_VERTICAL);
        // The right padding widens the tap area between the back text and the title.
        backButton.setPadding(0, 0, toPx(10), 0);
        backButton.setVisibility(View.GONE);
        header.addView(backButton, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(0, toPx(18));
        titleView.setGravity(Gravity.CENTER);
        // Both header children share one FrameLayout, so a title long enough to reach the left
        // edge overlaps the back button.
        header.addView(titleView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rootLayout.addView(header, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, toPx(30)));

        // WRAP_CONTENT height means the panel grows with what subclasses add, rather than
        // stretching to fill the space below the header.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    void setTitle(String title) {
        titleView.setText(title);
    }
}
