/*
 * Logs page start, page finish and load errors for the red-packet dialog's WebView, and shows a
 * toast on any load error.
 */
package com.sysaro.sdk.suspendbox;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.utils.UiUtils;

class WebPageClient extends WebViewClient {
    final RedpacketDialog owner;

    WebPageClient(RedpacketDialog redpacketDialog) {
        this.owner = redpacketDialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        EdLog.logDebug("Url load is finished",true);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        EdLog.logDebug("Url is loading",true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        EdLog.logError("Load url error,errorCode = " + errorCode,true);
        // This callback gets only the negative ERROR_* codes, never an HTTP status, so every
        // load error shows the toast.
        switch (errorCode) {
            default:
                UiUtils.showToastOnActivity("网页加载出错，请稍后再试！");
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in this same view and returning true keeps every navigation inside this
        // WebView.
        view.loadUrl(url);
        return true;
    }
}
