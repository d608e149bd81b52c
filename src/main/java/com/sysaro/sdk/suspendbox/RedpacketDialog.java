/*
 * Builds its layout in onCreate: a vertical LinearLayout holding the top bar and a WebView that
 * takes the remaining height, then loads the URL given to the constructor.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Full-screen red-packet page: the top bar over a WebView whose page reaches the SDK through
 * WebPageHelper under the name "sdk".
 */
class RedpacketDialog extends Dialog {
    WebView webView;
    private final String url;

    RedpacketDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        RedpacketTopBarLayout topBar = new RedpacketTopBarLayout(getContext(), null);
        topBar.setListener(new RedpacketBarListener(this));
        topBar.setTitle("红包");
        layout.addView(topBar);
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebPageClient(this));
        webView.addJavascriptInterface(new WebPageHelper(), "sdk");
        // Publishes this WebView in the static field WebPageHelper reloads after a withdrawal; a
        // later dialog replaces it.
        WebPageHelper.webView = webView;
        // Zero height with weight 1 gives the WebView all the height left below the bar.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        setContentView(layout);
        // Called after setContentView so the window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(url);
    }
}
