/*
 * Sets the box's head label to the given text; setHeadText posts this to the UI thread.
 */
package com.sysaro.sdk.suspendbox;

import android.widget.TextView;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.ui.ResourceLookup;

class HeadTextUpdater implements Runnable {
    final BoxButtonsManager owner;
    final String text;
    HeadTextUpdater(BoxButtonsManager owner, String text) {
            this.owner=owner;
        this.text=text;
        }

    @Override
    public void run() {
        try {
            // The view is looked up on each run, so a null boxView or a missing label is caught
            // and logged, not thrown.
            TextView headTxt = (TextView) FloatingService.boxView.findViewById(ResourceLookup.getId("r_but_head_02"));
            headTxt.setText(this.text);
        } catch (Exception e) {
            EdLog.logError("error:"+e,true);
        }
    }
}
