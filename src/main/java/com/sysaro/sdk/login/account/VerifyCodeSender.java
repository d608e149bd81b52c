/*
 * Singleton for the SMS verify code steps. setContext must be called before use, since the static
 * appContext serves the toasts and requests; both binders call it before showing their dialogs.
 * checkBindStatus posts a signed user name and reports bound, unbound or failure through
 * VerifyCodeQueryResponseHandler. sendVerificationCode checks the phone and a rate limit, then
 * sends a GET whose reply VerifyCodeSendResponseHandler turns into a toast and a
 * VerifyCodeSendCallback call. hideKeyboard is a static helper used by the phone bind dialog.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.SdkRequester;
import com.sysaro.sdk.utils.SdkStateUtils;
import com.sysaro.sdk.utils.SmsUtils;
import com.sysaro.sdk.utils.UiUtils;
import com.sysaro.xutils.http.client.HttpRequest;
import com.sysaro.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifyCodeSender {
    private static Context appContext;
    private static VerifyCodeSender instance = null;
    /**
     * Seconds since the epoch of the last accepted send; 0 means none yet, so the first send is
     * not limited.
     */
    private long lastSendTime = 0;
    /**
     * Compared with <=, so a new send needs more than 30 seconds: a send at 100 blocks retries at
     * 130 and allows 131.
     */
    private int intervalSeconds = 30; // 默认间隔30秒
    private VerifyCodeSender() {
    }

    public static VerifyCodeSender getInstance() {
        if (instance == null) {
            synchronized (VerifyCodeSender.class) {
                if (instance == null) {
                    instance = new VerifyCodeSender();
                }
            }
        }
        return instance;
    }

    /**
     * 隐藏软键盘
     *
     * @param activity  当前的活动页面
     * @param editInput 软键盘上的输入框
     */
    public static void hideKeyboard(Context activity, EditText editInput) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no input field or input service is available.
        if (imm != null && editInput != null) {
            imm.hideSoftInputFromWindow(editInput.getWindowToken(), 0);
        }
    }

    /**
     * 设置上下文环境
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        appContext = context;
    }

    /**
     * 检测账号是否绑定手机号
     */
    public void checkBindStatus(VerifyCodeResultCallback callback) {
        if (!SdkStateUtils.isBind(appContext)) {
        }
        // 用户名
        String userName = SdkStateUtils.getUserName();
        String bindUrl = SdkConstants.apiBaseUrl + SdkConstants.isBindPath;
        List<NameValuePair> paramsPost = new ArrayList<>();
        paramsPost.add(new BasicNameValuePair("user_name", userName));
        // The same timestamp string is signed and sent, as in PhoneBinder.bindPhone; the TreeMap
        // holds only user_name.
        String timeStr = System.currentTimeMillis() + "";
        Map<String, String> params = new TreeMap<>();
        params.put("user_name", userName);
        String sign = RsaUtils.signWithSecret(params, timeStr);
        paramsPost.add(new BasicNameValuePair("sign", sign));
        paramsPost.add(new BasicNameValuePair("time", timeStr));
        HttpUtils.postAsync(appContext, bindUrl, paramsPost, new VerifyCodeQueryResponseHandler(this, callback));
    }


    /**
     * 发送短信验证码
     *
     * @param phone    手机号
     * @param userName 用户名
     * @param callback 回调
     */
    protected void sendVerificationCode(String phone, String userName, final VerifyCodeSendCallback callback) {
        String codeUrl = SdkConstants.phoneCodePath;
        if (TextUtils.isEmpty(phone)) {
            UiUtils.showDefaultToast(appContext, "手机号为空");
        } else if (!SmsUtils.isValidPhone(phone)) {
            UiUtils.showDefaultToast(appContext, "手机号格式不对");
        } else {
            // 获取当前时间戳
            long currentTime = System.currentTimeMillis() / 1000;
            // 计算两次获取验证码的时间间隔
            if (currentTime - lastSendTime <= intervalSeconds) {
                UiUtils.showDefaultToast(appContext, "验证码获取频繁，请稍后获取");
            } else {
                // Whole seconds, matching currentTime; the time is recorded before the request, so
                // a failed send still counts toward the 30-second wait.
                lastSendTime = currentTime;
                LoginViewManager.getInstance().showText("发送中...");
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("phone", phone);
                SdkRequester requestor = new SdkRequester();
                // Unlike checkBindStatus, this uses SdkRequester with a GET and sends only the
                // phone; the user name argument is not sent.
                requestor.requestApi(appContext, codeUrl, HttpRequest.HttpMethod.GET, params, new VerifyCodeSendResponseHandler(this, callback));
            }
        }
    }

    public interface VerifyCodeSendCallback {
        // 验证码发送成功
        void onSent();

        // 验证码发送失败
        void onSendFailed();
    }

    public interface VerifyCodeResultCallback {
        void onBound();

        void onUnbound();

        void onBindQueryFailure(String code, String msg);
    }
}
