/*
 * Network helpers used around HTTP requests. They sort failure messages into numeric codes, turn
 * those codes and the current connection into user-facing text, build URL query strings, and log a
 * DNS lookup of a failed URL's host. Codes from parseErrorCode feed getNetworkErrorMessage, and
 * codes from getNetworkType feed networkTypeName and isNetworkAvailable. resolveHostAsync hands
 * the work to DnsResolverThread, which reports to a DnsResultLogger through DnsCallback.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import com.sysaro.xutils.http.RequestParams;

public class NetUtils {

    /**
     * DnsResultLogger also uses this as its log tag.
     */
    static final String TAG = NetUtils.class.getSimpleName();

    private static long startTime = System.currentTimeMillis();
    private static int errorCount = 0;

    /**
     * Matches lowercased substrings in a fixed order and returns the first match. A message naming
     * both UnknownHostException and Not Found therefore gives 1001, and
     * java.net.SocketTimeoutException: timeout gives 1009. A null message becomes the text null
     * and, like any unmatched text, returns 0.
     */
    public static int parseErrorCode(String message) {
        int code = 0;
        message = "" + message;
        message = message.toLowerCase();
        if (message.contains("UnknownHostException".toLowerCase())) {
            code = 1001;
        } else if (message.contains("Bad Request".toLowerCase())) {
            code = 1002;
        } else if (message.contains("HttpHostConnectException".toLowerCase())) {
            code = 1003;
        } else if (message.contains("javax.net.ssl.SSLException".toLowerCase())) {
            code = 1004;
        } else if (message.contains("NoHttpResponseException".toLowerCase())) {
            code = 1005;
        } else if (message.contains("SocketException".toLowerCase())) {
            code = 1006;
        } else if (message.contains("ClientProtocolException".toLowerCase())) {
            code = 1007;
        } else if (message.contains("SSLHandshakeException".toLowerCase())) {
            code = 1008;
        } else if (message.contains("InterruptedIOException".toLowerCase()) || message.contains("SocketTimeoutException".toLowerCase())) {
            code = 1009;
        } else if (message.contains("Internal Server Error".toLowerCase())) {
            code = 1010;
        } else if (message.contains("Not Found".toLowerCase())) {
            code = 1011;
        }

        return code;
    }

    /**
     * The codes are those from getNetworkType: -1 none, 1 Wi-Fi, and 2, 4 and 8 for mobile.
     * Anything else, including 0, is UNKNOWN.
     */
    public static String networkTypeName(int type) {
        String name = "UNKNOWN";
        switch (type) {
            case -1:
                name = "NO_NET";
                break;
            case 1:
                name = "WIFI";
                break;
            case 2:
                name = "2G";
                break;
            case 4:
                name = "3G";
                break;
            case 8:
                name = "4G";
                break;
        }
        return name;
    }

    public static String currentNetworkTypeName(Context context) {
        return networkTypeName(getNetworkType(context));
    }

    public static String getNetworkErrorMessage(Context context, int applicationProtocolErrorCode) {
        // Default text for any code without its own case below.
        String message = "您的网络不给力哦，请重新 打开网络或 换个网络试试！";

        // With no connection the code does not change the wording; it is only appended at the end.
        if (!isNetworkAvailable(context)) {
            message = "网络无连接，请重新 打开网络或 换个网络试试！";
        } else {
            switch (applicationProtocolErrorCode) {
                case 1011:
                    message = "服务器404错误 ";
                    break;

                case 1010:
                    message = "服务器500错误 ";
                    break;

                case 1004:
                    message = "网络认证失败，请重新 打开网络或 换个网络试试！";
                    // For 1004, the SSL code from parseErrorCode, a device clock reporting a year
                    // before the one in this check is mentioned first. Otherwise a Wi-Fi
                    // connection gets the Wi-Fi authentication hint.
                    if (Calendar.getInstance().get(Calendar.YEAR) < 2015) {
                        message = "网络认证失败，请确认手机时间正确。";
                    } else if (NetUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
                        message = "网络认证失败，请检查 Wifi是否认证。";
                    }
                    break;

                case 1009:
                    message = "网络请求超时。您可以请重新 打开网络或 换个网络试试！";
                    break;
            }
        }
        // The code is appended in parentheses on every path, including 0.
        message = message + " (错误码: " + applicationProtocolErrorCode + ")";

        return message;
    }

    /**
     * Joins every key as key=value, both URL-encoded, in the Bundle's key-set order; a key q with
     * value a b gives q=a+b. A null from getString becomes the text null instead of being skipped.
     * A null Bundle gives an empty string.
     */
    public static String bundleToQuery(Bundle params) {
        String result = "";
        if (params == null) {
            return result;
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;

        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }

            String value = "" + params.getString(key);
            key = "" + key;
            sb
                    .append(NetUtils.urlEncode(key))
                    .append("=")
                    .append(NetUtils.urlEncode(value));
        }

        result = sb.toString();

        return result;
    }

    /**
     * Unlike bundleToQuery, this skips pairs with a blank name or a null value. The separator is
     * added only after something has been written, so skipped pairs leave no stray ampersand.
     */
    public static String paramsToQuery(RequestParams params) {
        String result = "";
        if (params == null) {
            return result;
        }

        List<NameValuePair> list = params.getQueryStringParams();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            NameValuePair pair = list.get(i);
            if (pair.getName() != null && pair.getName().trim().length() > 0) {
                if (pair.getValue() != null) {
                    if (sb.length() != 0) {
                        sb.append("&");
                    }
                    sb.append(NetUtils.urlEncode(pair.getName())).append("=").append(NetUtils.urlEncode(pair.getValue()));
                }
            }
        }
        result = sb.toString();

        return result;
    }

    /**
     * Result contract: code 1 with the resolved address text, or code 0 with an empty address.
     */
    interface DnsCallback {

        void onResult(int code, String address);

    }

    /**
     * Only the URL's host is resolved, and a malformed URL or an empty host starts nothing. The
     * lookup runs on its own thread, so this returns at once. Note that errorMessage and errorCode
     * are in the opposite order from DnsResultLogger's constructor.
     */
    public static void resolveHostAsync(Context context, String url, String errorMessage, int errorCode) {
        try {
            URL u = new URL(url);

            String host = u.getHost();
            if (!TextUtils.isEmpty(host)) {
                resolveHost(host, new DnsResultLogger(url, errorCode, errorMessage));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new thread on every call. The callback runs on that thread, not the caller's.
     */
    private static void resolveHost(String host, DnsCallback callback) {
        DnsResolverThread thread = new DnsResolverThread(host, callback);
        thread.start();
    }

    /**
     * Null or empty input encodes as an empty string. The one-argument URLEncoder.encode uses the
     * platform default charset and form encoding, which turns spaces into plus signs.
     */
    public static String urlEncode(String source) {
        if (TextUtils.isEmpty(source)) {
            source = "";
        }
        return URLEncoder.encode(source);
    }

    /**
     * Only -1 counts as offline, so the unknown code 0 is treated as available.
     */
    public static boolean isNetworkAvailable(final Context context) {
        return NetUtils.getNetworkType(context) != -1;
    }

    /**
     * Returns -1 when there is no active or available network, ConnectivityManager.TYPE_WIFI (1)
     * for Wi-Fi, and 2, 4 or 8 for mobile generations from the telephony network type. Returns 0
     * for other connection types, unlisted radio types, or when any step throws.
     */
    public static int getNetworkType(final Context context) {
        int type = 0;

        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if ((networkInfo != null) && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = ConnectivityManager.TYPE_WIFI;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = 8;
                            break;

                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            type = 2;
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            type = 4;
                            break;

                        default:
                            type = 0;
                            break;
                    }
                }
            } else {
                type = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }
}
