/*
 * Background thread that resolves one host name and reports through a NetUtils.DnsCallback: code 1
 * with the address text, or code 0 with an empty string if the lookup throws.
 */
package com.sysaro.sdk.utils;

import android.text.TextUtils;

import java.net.InetAddress;

final class DnsResolverThread extends Thread {

    final String host;
    final NetUtils.DnsCallback callback;

    DnsResolverThread(String host, NetUtils.DnsCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The lookup blocks, which is why it runs on this worker thread. The callback is also
            // called on this thread.
            String hostAddress = InetAddress.getByName(host).getHostAddress();
            if (TextUtils.isEmpty(hostAddress)) {
                hostAddress = "";
            }
            if (callback != null) {
                callback.onResult(1, hostAddress);
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(0, "");
            }
        }
    }
}
