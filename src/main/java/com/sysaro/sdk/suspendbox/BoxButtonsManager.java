/*
 * Wires up the expanded box's button row. init stores the context, finds the row layout in
 * FloatingService.boxView and shows the user name. setupButtons then attaches click listeners to
 * the four buttons and the head area. Both need boxView to be inflated, and setupButtons needs
 * init to have run first because it reads appContext.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.ui.ResourceLookup;
import com.sysaro.sdk.utils.SdkStateUtils;

public class BoxButtonsManager {
    protected static LinearLayout rootLayout;
    private ImageView[] buttons;
    @SuppressLint("StaticFieldLeak")
    private static BoxButtonsManager instance = null;
    private static Context appContext;

    private BoxButtonsManager() {
    }

    /**
     * Creates the one shared instance on first use. The second null check inside the lock stops
     * two threads that both passed the first check from each creating one.
     */
    public static BoxButtonsManager getInstance() {
        if (instance == null) {
            synchronized (BoxButtonsManager.class) {
                if (instance == null) {
                    instance = new BoxButtonsManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        rootLayout = (LinearLayout) FloatingService.boxView.findViewById(ResourceLookup.getId("open_rectangle"));
        setHeadText(SdkStateUtils.getUserName());
    }

    public void setHeadText(String text) {
        // Because the update is posted through runOnUiThread, callers on any thread can change the
        // label.
        XSDK.getInstance().getActivity().runOnUiThread(new HeadTextUpdater(this, text));
    }


    protected void setupButtons() {
        Resources resources = appContext.getResources();
        // Slot 0 stays empty so that index i lines up with resource id r_but_i. The loop covers
        // r_but_1 to r_but_4, which are the tags that BoxButtonClickListener handles.
        this.buttons = new ImageView[5];
        for (int i = 1; i < this.buttons.length; i++) {
            int resourceID = resources.getIdentifier("r_but_" + i, "id", appContext.getPackageName());
            // The layout must define all four ids, or setOnClickListener on the next line is
            // called on null.
            this.buttons[i] = (ImageView) FloatingService.boxView.findViewById(resourceID);
            this.buttons[i].setOnClickListener(new BoxButtonClickListener(this));
        }
        ((LinearLayout) FloatingService.boxView.findViewById(ResourceLookup.getId("r_but_head")))
                .setOnClickListener(new BoxHeadClickListener(this));
    }
}
