/*
 * Exercises the SDK's request layer against two servers: TestHost's PlatformServer for API paths,
 * and a JDK HttpServer on a free loopback port. Each test fills the loopback server with fixed
 * answers through serve, which also counts hits per path. Listener and Outcome capture the
 * callbacks, and every test blocks in TestHost.waitUntil until one of them reports done before
 * asserting. The last two tests need no server: they sign two orderings of one list, and parse a
 * hand-built ZIP end record with ApkExDatReader.
 */
package com.sysaro.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.sysaro.sdk.SdkConfig;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.TestHost;
import com.sysaro.sdk.login.callback.LoginCallback;
import com.sysaro.stub.PlatformServer;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.client.HttpRequest;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The request rules every server call rests on: query vs body parameters, HTTP vs network errors
 * and the one resend to the backup URL, FormPostTask's success rule, and the parameter signature.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Bound to port 0 so the OS picks a free port; serve reads the real port back for its URLs.
     */
    private HttpServer local;
    /**
     * Hit counts per path. The map is concurrent because the server's own thread increments the
     * counts while the test thread reads them.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        context = RuntimeEnvironment.getApplication();
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once and frees the port before the next test.
        local.stop(0);
    }

    /** Makes path on the local server answer status + body, counting its hits; returns its URL. */
    private String serve(String path, int status, String body) {
        // Each call sets a fresh counter. createContext throws IllegalArgumentException for a path
        // already registered, so a path can be served only once per test.
        hits.put(path, new AtomicInteger());
        local.createContext(path, ex -> {
            hits.get(path).incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count of the UTF-8 body, so the response goes out with
            // a fixed Content-Length; a 0 here would mean chunked.
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        return "http://127.0.0.1:" + local.getAddress().getPort() + path;
    }

    /** Records what the requester hands to the SDK's callback. */
    private static class Listener extends LoginCallback {
        String startUrl;
        ResponseInfo result;
        HttpException error;
        String msg;
        int failures;

        @Override
        public void onStart() {
            super.onStart();
            // Captured in onStart so a test can compare it with the URL held after completion.
            startUrl = getRequestUrl();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            this.error = error;
            this.msg = msg;
            // Counted rather than flagged, so a test can prove the caller got exactly one failure
            // and not one per attempt.
            failures++;
        }

        @Override
        public void onSuccess(ResponseInfo result) {
            this.result = result;
        }

        boolean done() {
            // Done on the first success or failure, whichever comes first.
            return result != null || failures > 0;
        }
    }

    /**
     * Query params, followed by a client_id of 1001, make up the URL. Body params stay out of it
     * and arrive in the POST form, with the non-ASCII text and the space intact.
     */
    @Test
    public void queryParamsGoInTheUrlBodyParamsInTheForm() {
        PlatformServer server = TestHost.server();
        TestHost.start();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", "13800000000");
        params.addBodyParameter("user", "张三 x");
        Listener listener = new Listener();

        new SdkRequester().requestApi(context, "oauth2/login", HttpRequest.HttpMethod.POST, params, listener);
        TestHost.waitUntil(listener::done);

        assertNull(listener.error);
        assertTrue(((String) listener.result.result).contains("code"));
        String url = listener.getRequestUrl();
        // The URL seen in onStart equals the one read after completion, so a call with no resend
        // keeps a single URL throughout.
        assertEquals(url, listener.startUrl);
        assertTrue(url, url.startsWith(SdkConstants.apiBaseUrl + "oauth2/login?phone=13800000000&client_id=1001&"));
        assertFalse(url, url.contains("user="));
        PlatformServer.Request request = server.last("oauth2/login");
        assertEquals("POST", request.method);
        assertEquals("张三 x", request.params.get("user"));
        assertEquals("13800000000", request.params.get("phone"));
        assertEquals("1001", request.params.get("client_id"));
    }

    /**
     * A 404 from the primary counts as an HTTP error. The caller gets status 404 with the reason
     * phrase as the message, and the backup is never contacted.
     */
    @Test
    public void httpErrorGoesToTheCallerWithoutResend() {
        String primary = serve("/primary", 404, "none");
        String backup = serve("/backup", 200, "{}");
        Listener listener = new Listener();

        new SdkRequester().requestWithBackup(context, primary, backup, HttpRequest.HttpMethod.GET, new RequestParams(), listener);
        TestHost.waitUntil(listener::done);

        assertEquals(404, listener.error.getExceptionCode());
        // "Not Found" is the JDK server's reason phrase for 404.
        assertEquals("Not Found", listener.msg);
        assertEquals(1, hits.get("/primary").get());
        assertEquals(0, hits.get("/backup").get());
    }

    /**
     * Only a failure to connect moves the request to the backup, carrying the same query
     * parameters. Whatever the backup returns, even an HTTP error, goes to the caller.
     */
    @Test
    public void networkErrorResendsOnceToTheBackup() {
        String backup = serve("/backup", 503, "busy");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("k", "v");
        Listener listener = new Listener();

        new SdkRequester().requestWithBackup(context, TestHost.refused("/primary"), backup, HttpRequest.HttpMethod.GET, params, listener);
        TestHost.waitUntil(listener::done);

        // The backup's own error ends the chain.
        assertEquals(503, listener.error.getExceptionCode());
        assertEquals(1, hits.get("/backup").get());
        // getRequestUrl now names the backup with the query re-appended, so the resend replaces
        // the URL set at the start.
        assertEquals(backup + "?k=v", listener.getRequestUrl());

        // When the backup cannot be reached either, the caller gets code 0 and the exception text.
        Listener both = new Listener();
        new SdkRequester().requestWithBackup(context, TestHost.refused("/primary"), TestHost.refused("/backup"), HttpRequest.HttpMethod.GET, params, both);
        TestHost.waitUntil(both::done);
        assertEquals(1, both.failures);
        // Code 0 marks a failure with no HTTP status. The message is the exception text, which
        // names ConnectException for a refused connection.
        assertEquals(0, both.error.getExceptionCode());
        assertEquals(both.error.getMessage(), both.msg);
        assertTrue(both.msg, both.msg.contains("ConnectException"));
    }

    /** Records the one FormPostTask outcome. */
    private static class Outcome implements HttpUtils.ResponseCallback {
        /**
         * Volatile because the callbacks may run on a different thread from the one polling done.
         */
        volatile JSONObject data;
        volatile String code;
        volatile String msg;
        volatile boolean done;

        @Override
        public void onSuccess(JSONObject data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }

    /**
     * Posts a one-field form, user_name=u, and blocks until either callback has fired.
     */
    private Outcome post(String url) {
        Outcome outcome = new Outcome();
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("user_name", "u"));
        HttpUtils.postAsync(context, url, form, outcome);
        TestHost.waitUntil(() -> outcome.done);
        return outcome;
    }

    /**
     * Success needs both HTTP 200 and a JSON code of 300. Any other code is passed on as a string
     * with the server's message. A 500 gives the status and a fixed message whatever the body
     * holds, and a body without code fails with JSONException.
     */
    @Test
    public void formPostSucceedsOnlyOnHttp200WithCode300() {
        Outcome ok = post(serve("/ok", 200, "{\"code\":300,\"message\":\"ok\",\"result\":{\"a\":1}}"));
        assertEquals(1, ok.data.optJSONObject("result").optInt("a"));

        Outcome business = post(serve("/business", 200, "{\"code\":3015,\"message\":\"wrong\"}"));
        assertNull(business.data);
        assertEquals("3015", business.code);
        assertEquals("wrong", business.msg);

        Outcome status = post(serve("/status", 500, "{\"code\":300}"));
        assertNull(status.data);
        assertEquals("500", status.code);
        assertEquals("连接失败", status.msg);

        Outcome noCode = post(serve("/nocode", 200, "{\"message\":\"ok\"}"));
        assertNull(noCode.data);
        assertEquals("JSONException", noCode.msg);
    }

    /**
     * signParams sorts by name before signing, so both orderings give the same sign, appended as
     * the last entry.
     */
    @Test
    public void signParamsSignsTheSortedList() throws Exception {
        List<NameValuePair> one = new ArrayList<>(Arrays.asList(new BasicNameValuePair("c", "3"),
                new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "2")));
        List<NameValuePair> other = new ArrayList<>(Arrays.asList(new BasicNameValuePair("b", "2"),
                new BasicNameValuePair("c", "3"), new BasicNameValuePair("a", "1")));

        HttpUtils.signParams(one);
        HttpUtils.signParams(other);

        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("a=1&b=2&c=3&key=" + SdkConfig.signKey).getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, so %032X pads the result back to 32 uppercase hex
        // digits. A digest starting with 0x0F would otherwise print as 31.
        String expected = String.format("%032X", new BigInteger(1, md5));
        assertEquals(4, one.size());
        assertEquals("sign", one.get(3).getName());
        assertEquals(expected, one.get(3).getValue());
        assertEquals(expected, other.get(3).getValue());
    }

    @Test
    public void apkExDatReadsARecordWithNonAsciiData() throws Exception {
        byte[] data = "渠道=270".getBytes(StandardCharsets.UTF_8);
        byte[] marker = SdkConfig.apkExDatMarker.getBytes(StandardCharsets.UTF_8);
        // An EOCD whose comment is one record: 0x00, data, its length, format 1, encoding 2, 0, marker.
        int commentLength = 1 + data.length + 4 + 3 + marker.length;
        // 22 bytes is the fixed part of a ZIP end-of-central-directory record, followed here
        // directly by the comment.
        ByteBuffer apk = ByteBuffer.allocate(22 + commentLength).order(ByteOrder.LITTLE_ENDIAN);
        // 0x06054b50 is the EOCD signature. Skipping to offset 20 leaves the disk, entry-count,
        // size and offset fields at zero, and the comment length goes there as a little-endian
        // short.
        apk.putInt(0x06054b50).position(20);
        apk.putShort((short) commentLength).put((byte) 0).put(data).putInt(data.length)
                .put((byte) 1).put((byte) 2).put((byte) 0).put(marker);
        File file = File.createTempFile("game", ".apk");
        Files.write(file.toPath(), apk.array());

        ApkExDatReader.ExDatInfo info = ApkExDatReader.readApkExDat(file);
        assertNotNull(info);
        assertEquals("渠道=270", info.data);
        assertEquals(1, info.dataFormat);
        assertEquals(2, info.encodeType);
        // The record begins at the first byte of the comment, so its offset within the comment is
        // 0.
        assertEquals(0, info.offsetOfComment);
        file.delete();
    }
}
