/*
 * Starts an ACTION_VIEW intent for the URL. Any failure, such as no app able to handle it, is
 * printed and swallowed, so the caller gets no signal either way.
 */
package com.sysaro.sdk.utils.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统浏览器打开网页；非 Activity 的 context 需要新任务。
 */
public class WebViewHelper {

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // openUrl returns normally whether or not a page opened.
            e.printStackTrace();
        }
    }
}
