/*
 * Callback that turns a DNS lookup result into one info log line under NetUtils.TAG. The line
 * carries the URL, error code and message of the failed request next to the resolved address.
 */
package com.sysaro.sdk.utils;

/**
 * Logs url#address#errorCode#errorMessage.
 */
final class DnsResultLogger implements NetUtils.DnsCallback {

    final String url;
    final int errorCode;
    final String errorMessage;

    DnsResultLogger(String url, int errorCode, String errorMessage) {
        this.url = url;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onResult(int code, String address) {
        // Codes other than 1 and 0 log nothing. A failed lookup logs an empty address field.
        if (code == 1) {
            String source = this.url + "#" + address + "#" + this.errorCode + "#" + this.errorMessage;

            LogUtils.logInfo(NetUtils.TAG, "DNS success:" + source);
        } else if (code == 0) {
            String source = this.url + "#" + address + "#" + this.errorCode + "#" + this.errorMessage;
            LogUtils.logInfo(NetUtils.TAG, "DNS failure:" + source);
        }
    }

}
