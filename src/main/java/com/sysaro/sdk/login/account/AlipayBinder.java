/*
 * Singleton that drives Alipay account binding. setContext must run first, since the static
 * appContext it stores is used for the dialog, the validation toasts and the success toast.
 * showAlipayBindDialog creates the dialog and wires an AlipayBindDialogListener to it. A submit is
 * checked by validateAlipayInput and then sent by bindAlipay as an async POST whose reply goes to
 * AlipayBindResponseHandler.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.login.view.BindAlipayDialog;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定支付宝账号
 */
public class AlipayBinder {
    /**
     * Static so the response handler in this package can read it; it stays null until setContext
     * is called.
     */
    static Context appContext;
    private static AlipayBinder instance = null;

    private AlipayBinder() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static AlipayBinder getInstance() {
        if (instance == null) {
            synchronized (AlipayBinder.class) {
                if (instance == null) {
                    instance = new AlipayBinder();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定支付宝账号
     *
     * @param name      姓名
     * @param account   账号
     * @param phoneCode 验证码
     * @param dialog    绑定支付宝弹窗
     */
    final void bindAlipay(BindAlipayDialog dialog, String name, String account, String phoneCode) {
        String url = SdkConstants.bindZfbUrl;
        List<NameValuePair> paramsPost = new ArrayList<>();
        paramsPost.add(new BasicNameValuePair("name", name));
        paramsPost.add(new BasicNameValuePair("identity", account));
        paramsPost.add(new BasicNameValuePair("phone_code", phoneCode));
        // re_bind is "1" when an Alipay account is already bound and "0" otherwise.
        if (DeviceInfo.isZhifubaoBound()) {
            paramsPost.add(new BasicNameValuePair("re_bind", "1"));
        } else {
            paramsPost.add(new BasicNameValuePair("re_bind", "0"));
        }
        // 增加公共参数
        HttpUtils.addCommonParams(paramsPost, true);
        // Common parameters are appended before the post so they go out with the bind fields; the
        // outcome arrives later on the handler, not as a return value.
        HttpUtils.postAsync(XSDK.getInstance().getActivity(), url, paramsPost, new AlipayBindResponseHandler(this, dialog));
    }

    /**
     * 验证绑定信息是否有效
     *
     * @param name    姓名
     * @param account 账号
     * @param vCode   验证码
     */
    final boolean validateAlipayInput(String name, String account, String vCode) {
        // Checks run in order and stop at the first failure, so only one toast appears; for
        // example name "A", account "x", code "12345" passes the empty checks but fails the
        // six-character length rule and returns false.
        boolean valid = false;
        if (name == null || name.equals("")) {
            UiUtils.runToastOnUiThread(appContext, "姓名不能为空，请输入姓名！");
        } else if (account == null || account.equals("")) {
            UiUtils.runToastOnUiThread(appContext, "支付宝账号不能为空，请填入账号！");
        } else if (vCode == null || vCode.equals("")) {
            UiUtils.runToastOnUiThread(appContext, "验证码不能为空，请填入验证码！");
        } else if (vCode.length() != 6) {
            UiUtils.runToastOnUiThread(appContext, "验证码错误，请正确填入验证码！");
        } else {
            valid = true;
        }
        return valid;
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
     * 显示绑定支付宝弹窗
     */
    public void showAlipayBindDialog() {
        VerifyCodeSender.getInstance().setContext(appContext);
        BindAlipayDialog bindAlipayDialog = new BindAlipayDialog(appContext);
        bindAlipayDialog.show();
        AlipayBindDialogListener listener = new AlipayBindDialogListener(this, bindAlipayDialog);
        bindAlipayDialog.setListener(listener);
    }

}
