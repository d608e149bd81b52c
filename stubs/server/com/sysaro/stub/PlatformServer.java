package com.sysaro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the game platform's server, NOT the real server: a small in-process HTTP server
 * (com.sun.net.httpserver) on 127.0.0.1 and a free port, compiled only for the tests and the example.
 * Point the SDK at it with the system property sysaro.apiBaseUrl = baseUrl() (set before SdkConstants
 * loads) and SdkConstants.dcsUrl = dcsUrl().
 *
 * It answers every request the SDK sends in the shape the SDK reads: HTTP 200 and {"code","message","result"}
 * JSON for every business outcome (300 = success; an SMS code sent is 0 to a GET and 300 to a form post),
 * HTTP 404 for an unknown path. State lives in memory. Signatures are not checked. Every request is recorded
 * (query and form merged, the last value per name).
 *
 * Rules:
 * - Passwords arrive form-decoded; they are URL-decoded once more (not for oauth2/phone_recover, which sends
 *   them unencoded) and, when encrypted=1, MIME-Base64-decoded and RSA-decrypted (RSA/ECB/PKCS1Padding) with
 *   the private key whose public key is SdkConfig.appId. Quick register's result.pwd is encrypted with the
 *   same private key, so RsaUtils.rsaDecrypt(pwd, RsaUtils.rsaPublicKey) recovers it. Quick register always makes a new account.
 * - A user name starting with "rp" turns red_packet on for that account and gives it a red-packet balance
 *   of 10; every other account has red_packet "0" and balance 0. game_is_verify is always "0".
 * - A password reset (oauth2/phone_recover) to a new password outside 6-20 characters answers 4007 and
 *   leaves the password as it was.
 * - Phone registration binds the phone (the account's name is the phone). SMS codes: 6 random digits per
 *   phone, kept until the next one for that phone; read them with smsCode(phone).
 * - set_verify (oauth2/userverify) verifies the account only with a real_name and an id_card of 15 digits, or
 *   of 17 digits and their check character (GB 11643); otherwise it answers 4016.
 * - The account of bind/verify/red-packet requests is the one named by user_name. bind_zfb checks phone_code
 *   against the SMS code of the account's bound phone. login/reg/auto_login issue a new autoStr each time.
 * - service/pay/result answers 4100 (unpaid) until markPaid(orderId); module/roleinfo sums the money of the
 *   paid orders with the same client_id and role_id.
 * - service/version/get_info answers an empty result unless setNewVersion(...) gave a version newer than the
 *   app_version sent; then result = {"version", "url"}.
 * - api/statis/activation answers 5000 to the next n activation posts after failActivations(n).
 * smsCode, markPaid, setNewVersion and failActivations are the only things set by hand.
 */
public class PlatformServer {

    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBALRfrmdSyXlLl/2NesCIMWGKmNzsB5DhMP9DY93rZuGVXr9r"
            + "lwd3Gscwmq++EBVjqSY+/nagMpwInRhPTJg+ru59sCiAP9EXusXwk+M0R5IrprXLYwV+qWiVwFXQUIg7LfoLZPEvppPMYnoS"
            + "NUwX6yxNRb9p/n5qbs/Klhq/GuatAgMBAAECgYAxoZZKpfP8JTnIMdLSAWedEFbpiyS1z9D8nB1xpeFkNwagI0mmazZ6Eryt"
            + "mN2yFP8pH/JCz+e9GX2of8FyruTREfjS73mM3s+LEMc9Hb0gtzcQQV6kJtkQR1pLA5f6pqAY5cL9HhGA7oL8DSr5zTYr7RCs"
            + "yZd/l9WK0RUz8+w6/QJBAO2Ig8iPLEFiL1Ir9IIB6+5Xx47gbb5GBicXMgob0fVzAXR6ZE2wLsmdN8wU5802UNM/HWmWGhUq"
            + "B8pX1IpMsBcCQQDCZY3qCXqR8WI+k8zWuXSazr8ZThZ8+0vTdbOj3Ys8Ma+48jQrectoY1qaotdOho/D1my0ja7F8SRoyKTh"
            + "ALXbAkBFKTyFxvoxx27T1CyLNhgF+9UFCt+pSSY9d4mAW/1UJDpGOeS+og/dcENwzp13qNr7xyK/PY82nlhKWCxwYEfdAkAU"
            + "TP6w/iRqsUaNOmod0mg28nhKcDkw/B1DC/uilTRBKP8s1T5Ve/aeBCImG/NYI/1HelEH2fPyf+hJeQqe5LAZAkANirQY+jlO"
            + "UJK/WyIMdwXVyAhlXEZKGgN2iGLcZVU1vyfvXL4m7skC6RXrRR+yFEM+v9pcBHBBxz6PmLiKMUDX";

    /** Requests made for the account named by user_name; an unknown name answers 4010. */
    private static final List<String> ACCOUNT_PATHS = Arrays.asList("oauth2/phone_recover", "oauth2/is_bind", "oauth2/bind_phone",
            "oauth2/unbind_phone", "oauth2/userverify", "oauth2/bind_zfb", "oauth2/get_user_rp", "oauth2/withdraw");

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static class Account {
        String name, pwd, phone = "0";
        int suid, money;
        boolean verified, zfb;
    }

    private static class Order {
        String id, clientId, roleId;
        int money;
        boolean paid;
    }

    private final HttpServer http;
    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();  // by user name
    private final Map<String, String> autoStrs = new HashMap<>();   // autoStr -> user name
    private final Map<String, String> smsCodes = new HashMap<>();   // phone -> code
    private final Map<String, Order> orders = new HashMap<>();
    private String newVersion, newVersionUrl;
    private int nextId = 1000;
    private int activationFailures;

    private PlatformServer() throws IOException {
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String dcsUrl() {
        return baseUrl() + "dcs/";
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.paid = true;
        }
    }

    public synchronized void setNewVersion(String version, String downloadUrl) {
        newVersion = version;
        newVersionUrl = downloadUrl;
    }

    public synchronized void failActivations(int n) {
        activationFailures = n;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        String out;
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, new LinkedHashMap<>(params)));
            try {
                out = answer(exchange.getRequestMethod(), path.substring(1), params);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] body = out == null ? new byte[0] : out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (out != null && out.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8");
        exchange.sendResponseHeaders(out == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private String answer(String method, String path, Map<String, String> params) throws JSONException {
        Account account = accounts.get(params.get("user_name"));
        String phone = params.get("phone"), code = params.get("code");
        String pwd = password(path, params);
        if (account == null && ACCOUNT_PATHS.contains(path)) {
            return reply(4010, "无此用户", null);
        }
        switch (path) {
            case "oauth2/phone_code":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return reply(-1, "手机号格式错误", null);
                }
                if ("reg".equals(params.get("action")) && accounts.containsKey(phone)) {
                    return reply(-5, "该手机号已被注册", null);
                }
                if ("recover".equals(params.get("action")) && !hasPhone(account, phone)) {
                    return reply(-6, "该手机号未被注册", null);
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                // Form posts (HttpUtils.postAsync) count only 300 as success; the GETs read 0 as sent.
                return reply("POST".equals(method) ? 300 : 0, "", null);
            case "oauth2/reg":
                if (accounts.containsKey(params.get("user"))) {
                    return reply(3908, "用户名已被注册", null);
                }
                return pwd == null ? reply(3901, "密码错误", null) : loginReply(newAccount(params.get("user"), pwd, "0"), params);
            case "oauth2/login":
                account = accounts.get(params.get("user"));
                return account == null || !account.pwd.equals(pwd) ? reply(3015, "用户名或密码错误", null) : loginReply(account, params);
            case "oauth2/phone_reg":
                if (!codeOk(phone, code)) {
                    return reply(3903, "验证码错误", null);
                }
                if (accounts.containsKey(params.get("name"))) {
                    return reply(3908, "该手机号已被注册", null);
                }
                return pwd == null ? reply(3901, "密码错误", null) : loginReply(newAccount(params.get("name"), pwd, phone), params);
            case "oauth2/random_reg":
                account = newAccount("u" + nextId, token().substring(0, 8), "0");
                return reply(300, "ok", new JSONObject().put("username", account.name).put("pwd", encrypt(account.pwd))
                        .put("suid", "" + account.suid).put("access_token", token()).put("isNewReg", true));
            case "service/user/auto_login":
                account = accounts.get(autoStrs.get(params.get("autoStr")));
                return account == null ? reply(401, "登录已失效，请重新登录", null) : loginReply(account, params);
            case "oauth2/phone_recover":
                if (!hasPhone(account, phone) || !codeOk(phone, code)) {
                    return reply(-1, "验证码错误", null);
                }
                if (pwd == null) {
                    return reply(3997, "密码异常", null);
                }
                if (pwd.length() < 6 || pwd.length() > 20) {
                    return reply(4007, "密码长度应在6-20字符之间", null);
                }
                account.pwd = pwd;
                return reply(300, "ok", null);
            case "oauth2/is_bind":
                return account.phone.length() >= 11 ? reply(4011, "已绑定手机", null) : reply(300, "ok", null);
            case "oauth2/bind_phone":
                if (account.phone.length() >= 11) {
                    return reply(4011, "已绑定手机", null);
                }
                if (!codeOk(phone, code)) {
                    return reply(-1, "验证码错误", null);
                }
                account.phone = phone;
                return reply(300, "ok", null);
            case "oauth2/unbind_phone":
                if (account.phone.length() < 11) {
                    return reply(4018, "未绑定手机", null);
                }
                if (!account.phone.equals(phone)) {
                    return reply(4019, "手机号不一致", null);
                }
                if (!codeOk(phone, code)) {
                    return reply(-1, "验证码错误", null);
                }
                account.phone = "0";
                return reply(300, "ok", null);
            case "oauth2/userverify":
                if ("set_verify".equals(params.get("action"))) {
                    if (!idCardOk(params.get("id_card")) || params.get("real_name") == null || params.get("real_name").isEmpty()) {
                        return reply(4016, "实名信息有误", null);
                    }
                    account.verified = true;
                    return reply(300, "ok", null);
                }
                return reply(300, "ok", new JSONObject().put("is_verify", account.verified ? "1" : "0"));
            case "oauth2/bind_zfb":
                if (!codeOk(account.phone, params.get("phone_code"))) {
                    return reply(-1, "验证码错误", null);
                }
                account.zfb = true;
                return reply(300, "绑定成功", null);
            case "oauth2/get_user_rp":
                return reply(300, "ok", new JSONObject().put("money", "" + account.money));
            case "oauth2/withdraw":
                int amount = number(params.get("trans_amount"));
                if (amount <= 0 || amount > account.money) {
                    return reply(4020, "余额不足", null);
                }
                account.money -= amount;
                return reply(300, "ok", new JSONObject().put("money", "" + account.money));
            case "module/roleinfo":
                int sum = 0;
                for (Order order : orders.values()) {
                    if (order.paid && Objects.equals(order.clientId, params.get("client_id")) && Objects.equals(order.roleId, params.get("role_id"))) {
                        sum += order.money;
                    }
                }
                return reply(300, "ok", new JSONObject().put("sum_money", "" + sum));
            case "service/pay/order":
                Order order = new Order();
                order.id = "SO" + nextId++;
                order.clientId = params.get("client_id");
                order.roleId = params.get("role_id");
                order.money = number(params.get("money"));
                orders.put(order.id, order);
                return reply(300, "ok", new JSONObject().put("order_id", order.id).put("pay_url", baseUrl() + "wap/pay?order_id=" + order.id));
            case "service/pay/result":
                order = orders.get(params.get("order_id"));
                return order == null ? reply(4101, "订单不存在", null) : !order.paid ? reply(4100, "订单未支付", null)
                        : reply(300, "ok", new JSONObject().put("order_id", order.id).put("money", "" + order.money));
            case "service/version/get_info":
                if (newVersion != null && newer(newVersion, params.get("app_version"))) {
                    return reply(300, "ok", new JSONObject().put("version", newVersion).put("url", newVersionUrl));
                }
                return reply(300, "已是最新版本", null);
            case "wap/redpacket/index":
                return "<html><head><meta charset=\"utf-8\"><title>红包</title></head><body>"
                        + "<p>红包余额：" + (account == null ? 0 : account.money) + "</p>"
                        + "<input id=\"amount\" type=\"number\" value=\"1\">"
                        + "<button onclick=\"sdk.withdraw(document.getElementById('amount').value)\">提现</button>"
                        + "<button onclick=\"sdk.bindAlipay()\">绑定支付宝</button></body></html>";
            case "wap/pay":
                order = orders.get(params.get("order_id"));
                return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>"
                        + (order == null ? "订单不存在" : "订单 " + order.id + "，金额 " + order.money + "，" + (order.paid ? "已支付" : "待支付")) + "</p></body></html>";
            case "api/statis/activation":
                return activationFailures-- > 0 ? reply(5000, "服务繁忙", null) : reply(300, "ok", null);
            default:
                return path.startsWith("api/statis/") || path.startsWith("dcs/") ? reply(300, "ok", null) : null;
        }
    }

    private Account newAccount(String name, String pwd, String phone) {
        Account account = new Account();
        account.suid = nextId++;
        account.name = name;
        account.pwd = pwd;
        account.phone = phone;
        account.money = name.startsWith("rp") ? 10 : 0;
        accounts.put(name, account);
        return account;
    }

    private String loginReply(Account account, Map<String, String> params) throws JSONException {
        String autoStr = token();
        autoStrs.put(autoStr, account.name);
        return reply(300, "ok", new JSONObject()
                .put("suid", "" + account.suid).put("username", account.name).put("access_token", token()).put("expires_in", "7200")
                .put("timestamp", "" + System.currentTimeMillis() / 1000).put("signStr", token())
                .put("targetServerId", params.containsKey("server_id") ? params.get("server_id") : "")
                .put("comeFrom", params.containsKey("channel_id") ? params.get("channel_id") : "")
                .put("verifyToken", token()).put("autoStr", autoStr)
                .put("bindPhone", account.phone).put("is_verify", account.verified ? "1" : "0").put("game_is_verify", "0")
                .put("is_bound_zfb", account.zfb ? "1" : "0").put("red_packet", account.name.startsWith("rp") ? "1" : "0"));
    }

    private static String reply(int code, String message, JSONObject result) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("result", result == null ? new JSONObject() : result).toString();
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    /** 15 digits, or 17 digits and the check character of their weighted sum (weights 2^(17-i) mod 11). */
    private static boolean idCardOk(String id) {
        if (id == null || !id.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17 && id.length() == 18; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return id.length() == 15 || "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean hasPhone(Account account, String phone) {
        return account != null && phone != null && (phone.equals(account.phone) || phone.equals(account.name));
    }

    /** The password as sent, or null when it cannot be read. */
    private String password(String path, Map<String, String> params) {
        String pwd = params.get("pwd");
        try {
            if (pwd == null) {
                return null;
            }
            if (!path.equals("oauth2/phone_recover")) {
                pwd = URLDecoder.decode(pwd, "UTF-8");
            }
            if (!"1".equals(params.get("encrypted"))) {
                return pwd;
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(pwd)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** true when version v is higher than `than`, compared number by number ("1.10" > "1.9"). */
    private static boolean newer(String v, String than) {
        String[] a = v.split("\\."), b = String.valueOf(than).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                into.put(pair, "");
            }
        }
    }
}
