/*
 * Runs one form POST with Apache HttpClient and reports the outcome through a
 * HttpUtils.ResponseCallback, on whatever thread runs it. A 200 reply is parsed as JSON, and its
 * code field chooses between success and error. The caught exceptions end in onError with an empty
 * code and the exception's class name as the message.
 */
package com.sysaro.sdk.utils;

import com.sysaro.sdk.log.EdLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class FormPostTask implements Runnable {

    final String url;
    final List<NameValuePair> params;
    final HttpUtils.ResponseCallback callback;

    FormPostTask(String url, List<NameValuePair> params, HttpUtils.ResponseCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpPost httpPost = new HttpPost(url);
        try {
            // UrlEncodedFormEntity是经过urlcode编码的post参数数据
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            //application/x-www-form-urlencoded
            HttpResponse httpResponse;
            try {
                // Each attempt uses a new DefaultHttpClient. On an SSLException the same request
                // is sent once more. Any exception from that retry reaches the outer catches,
                // since SSL exceptions are IOExceptions.
                httpResponse = new DefaultHttpClient().execute(httpPost);
            } catch (SSLException e) {
                EdLog.logDebug("SSLException e =" + e, true);
                try {
                    // 保留默认的主机名校验，仅重试一次
                    httpResponse = new DefaultHttpClient().execute(httpPost);
                } catch (SSLPeerUnverifiedException e2) {
                    //不能走https请求
                    EdLog.logDebug("SSLPeerUnverifiedException e =" + e2, true);
                    throw e2;
                }

            }

            // A status other than 200 reports the HTTP status itself as the error code.
            int code = httpResponse.getStatusLine().getStatusCode();
            if (code == HttpURLConnection.HTTP_OK) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                EdLog.logDebug("result=" + result, false);
                JSONObject object = new JSONObject(result);
                // code must be present as an int, or a JSONException follows. Only 300 counts as
                // success, and message is null when absent.
                int ret = object.getInt("code");
                String msg = object.optString("message", null);

                if (ret == 300) {
                    callback.onSuccess(object);
                } else {
                    callback.onError(ret + "", msg);
                }
            } else {
                callback.onError(code + "", "连接失败");
            }

        } catch (ClientProtocolException e) {
            // ClientProtocolException is an IOException, so it has to be caught before the
            // IOException branch.
            e.printStackTrace();
            callback.onError("", "ClientProtocolException");
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError("", "IOException");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("", "JSONException");
        }

    }
}
