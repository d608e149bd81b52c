/*
 * Handles the red-packet dialog's top bar. Close releases WebPageHelper and dismisses the dialog.
 * Back steps through the WebView history and shows a toast when no earlier page is left.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

import com.sysaro.sdk.utils.UiUtils;

class RedpacketBarListener implements RedpacketTopBarLayout.TopBarClickListener {
    final RedpacketDialog owner;
    RedpacketBarListener(RedpacketDialog owner) {
            this.owner=owner;
    }

    @Override
    public void onClose(View view) {
        WebPageHelper.release();
        this.owner.dismiss();
    }

    @Override
    public void onBack(View view) {
        if (this.owner.webView.canGoBack()) {
            this.owner.webView.goBack();
        } else {
            UiUtils.showToastOnActivity("这是首页，已经退无可退了！");
        }
    }
}
