/*
 * Shows the same short clipboard toast as ServiceQqCopiedToast on the SDK activity; it must run on
 * the UI thread.
 */
package com.sysaro.sdk.suspendbox;

import android.widget.Toast;

import com.sysaro.sdk.XSDK;

final class ServiceQqCopiedToastTask implements Runnable {
    @Override
    public void run() {
        Toast.makeText(XSDK.getInstance().getActivity(),
                "客服QQ已复制到粘贴板", Toast.LENGTH_SHORT).show();
    }
}
