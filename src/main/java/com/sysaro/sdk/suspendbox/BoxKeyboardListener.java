package com.sysaro.sdk.suspendbox;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sysaro.sdk.log.EdLog;

/**
 * keyboardOpen records that the keyboard was seen open. The close branch then runs once per
 * keyboard close, not on every layout pass.
 */
final class BoxKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroup rootView;
    BoxKeyboardListener(ViewGroup rootView) {
        this.rootView=rootView;
    }

    @Override
    public void onGlobalLayout() {
        if (BaseBoxService.isKeyboardShown(this.rootView)) {
            BaseBoxService.keyboardOpen = true;
        }
        else if (BaseBoxService.keyboardOpen) {
            EdLog.logDebug("check keyboard is down,refresh show floatbox",false);
            BaseBoxService.keyboardOpen = false;

        }
    }
}
