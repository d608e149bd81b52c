/*
 * Shows a short clipboard toast on the SDK activity; copyToClipboard posts it to the UI thread.
 */
package com.sysaro.sdk.suspendbox;

import android.widget.Toast;

import com.sysaro.sdk.XSDK;

final class ServiceQqCopiedToast implements Runnable {
    @Override
    public void run() {
        Toast.makeText(XSDK.getInstance().getActivity(),
                "客服QQ已复制到粘贴板", Toast.LENGTH_SHORT).show();
    }
}
