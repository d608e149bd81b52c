package com.sysaro.sdk.utils;

/**
 * Logs url#address#aType#tag. The onResult parameter code shadows the field, so the field is read
 * as this.code.
 */
final class DnsResultLogger implements NetUtils.DnsCallback {

    final String url;
    final int code;
    final String tag;

    DnsResultLogger(String url, int aType, String tag) {
        this.url = url;
        this.code = aType;
        this.tag = tag;
    }

    @Override
    public void onResult(int code, String address) {
        if (code == 1) {
            String source = this.url + "#" + address + "#" + this.code + "#" + this.tag;

            LogUtils.logInfo(NetUtils.TAG, "DNS success:" + source);
        } else if (code == 0) {
            String source = this.url + "#" + address + "#" + this.code + "#" + this.tag;
            LogUtils.logInfo(NetUtils.TAG, "DNS failure:" + source);
        }
    }

}
