/*
 * Exposes two methods to page script. withdraw parses the amount and asks RedpacketMoneyApi for a
 * transfer whose callback shows a toast and reloads the page; bindAlipay moves the bind dialog
 * onto the activity's UI thread.
 */
package com.sysaro.sdk.suspendbox;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.login.account.AlipayBinder;
import com.sysaro.sdk.utils.UiUtils;

/**
 * The red-packet page's bridge, added as "sdk": sdk.withdraw(amount) and sdk.bindAlipay(). Calls
 * arrive on the WebView's bridge thread.
 */
public class WebPageHelper {
    /** The open dialog's WebView, reloaded after a withdrawal; null once the dialog is closed. */
    static WebView webView;

    static void release() {
        webView = null;
    }

    @JavascriptInterface
    public void withdraw(String amount) {
        // Integer.parseInt accepts only whole numbers, so "10" works while "10.5" or "" throws
        // NumberFormatException on the bridge thread.
        RedpacketMoneyApi.getInstance().requestTransfer(Integer.parseInt(amount), new WithdrawCallback());
    }

    @JavascriptInterface
    public void bindAlipay() {
        XSDK.getInstance().getActivity().runOnUiThread(new AlipayDialogTask());
    }

    static final class WithdrawCallback implements RedpacketMoneyApi.TransferCallback {
        @Override
        public void onSuccess() {
            UiUtils.showToastOnActivity("提现成功");
            // Copied to a local so that a release between the null check and the post cannot null
            // it out.
            WebView view = webView;
            if (view != null) {
                // The reload goes through post because WebView methods must run on the WebView's
                // own thread.
                view.post(new ReloadTask(view));
            }
        }

        @Override
        public void onFailure(String code, String message) {
            UiUtils.showToastOnActivity(message);
        }
    }

    static final class ReloadTask implements Runnable {
        final WebView view;

        ReloadTask(WebView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.reload();
        }
    }

    static final class AlipayDialogTask implements Runnable {
        @Override
        public void run() {
            AlipayBinder.getInstance().showAlipayBindDialog();
        }
    }
}
