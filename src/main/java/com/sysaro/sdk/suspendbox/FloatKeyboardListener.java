package com.sysaro.sdk.suspendbox;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sysaro.sdk.log.EdLog;

/**
 * keyboardOpen marks that the keyboard had been open. The box is refreshed once when the keyboard
 * closes, and other layout passes do nothing.
 */
final class FloatKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroup rootView;
    FloatKeyboardListener(ViewGroup rootView) {
        this.rootView=rootView;
    }

    @Override
    public void onGlobalLayout() {
        if (FloatingService.isKeyboardShown(this.rootView)) {
            FloatingService.keyboardOpen = true;
        }
        else if (FloatingService.keyboardOpen) {
            EdLog.logDebug("check keyboard is down,refresh show floatbox",false);
            FloatingService.keyboardOpen = false;
            BoxController.getInstance().refreshBox();

        }
    }
}
