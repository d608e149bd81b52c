/*
 * Singleton that runs the phone binding flow. setContext stores the static appContext used for the
 * dialog, the request and the handler's toasts, so it must be set before showBindDialog. On
 * confirm, the dialog's listener calls bindPhone, which signs the phone and user name with a
 * timestamp and posts them. PhoneBindResponseHandler then reports through PhoneBindCallback, which
 * the listener forwards to the caller's PhoneBindDialogCallback.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.login.view.BindPhoneDialog;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.RsaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhoneBinder {
    // 绑定手机号
    static Context appContext;
    private static PhoneBinder instance = null;

    private PhoneBinder() {
    }

    public static PhoneBinder getInstance() {
        if (instance == null) {
            synchronized (PhoneBinder.class) {
                if (instance == null) {
                    instance = new PhoneBinder();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定弹窗点击确定后调用绑定手机号接口
     *
     * @param dialog   绑定手机号弹窗
     * @param phone    手机号
     * @param userName 用户名
     * @param code     验证码
     * @param callback 绑定结果回调
     */
    final void bindPhone(BindPhoneDialog dialog, String phone, String userName, String code, final PhoneBindCallback callback) {
        String bindPhoneUrl = SdkConstants.apiBaseUrl + SdkConstants.bindPhonePath;
        List<NameValuePair> paramsPost = new ArrayList<>();
        paramsPost.add(new BasicNameValuePair("user_name", userName));
        paramsPost.add(new BasicNameValuePair("phone", phone));
        paramsPost.add(new BasicNameValuePair("code", code));
        // Milliseconds as text; the same string is signed and sent as "time", so both must use
        // this one value.
        String timeStr = System.currentTimeMillis() + "";
        // TreeMap keeps the keys in sorted order, phone then user_name, when signWithSecret reads
        // them; the verify code is posted but is not in this map.
        Map<String, String> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("user_name", userName);
        String sign = RsaUtils.signWithSecret(params, timeStr);
        paramsPost.add(new BasicNameValuePair("sign", sign));
        paramsPost.add(new BasicNameValuePair("time", timeStr));
        HttpUtils.postAsync(appContext, bindPhoneUrl, paramsPost, new PhoneBindResponseHandler(this, dialog, phone, callback));
    }

    /**
     * 绑定结果回调接口，里面有绑定成功，绑定失败和绑定失败且重复绑定回调
     */
    public interface PhoneBindCallback {
        void onSuccess();

        void onFailure(String code, String msg);

        void onAlreadyBound();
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
     * 显示绑定手机号弹窗
     *
     * @param bindPhoneCallback 绑定手机号结果回调
     */
    public void showBindDialog(PhoneBindDialogCallback bindPhoneCallback) {
        VerifyCodeSender.getInstance().setContext(appContext);
        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(appContext);
        // The listener is set before show, so the buttons are wired as soon as the dialog appears.
        PhoneBindDialogListener listener = new PhoneBindDialogListener(this, bindPhoneDialog, bindPhoneCallback);
        bindPhoneDialog.setListener(listener);
        bindPhoneDialog.show();
    }

    /**
     * Same results as PhoneBindCallback plus onCancel, which only the dialog listener calls.
     */
    public interface PhoneBindDialogCallback {
        void onCancel();

        void onSuccess();

        void onFailure(String code, String msg);

        void onAlreadyBound();
    }

}
