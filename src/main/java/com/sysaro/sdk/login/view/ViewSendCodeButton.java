/*
 * Builds a text-only button that requests an SMS code and then counts down. The constructor routes
 * the text view's clicks to SendCodeClickListener, and sendCode posts the signed request, whose
 * reply goes to SendCodeCallback. startCountdown resets remainingSeconds and posts
 * CountdownStarter to this view's message queue. The enabled flag and the two counters are the
 * state kept on this view alongside those helpers.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.login.BackstageControl;
import com.sysaro.sdk.utils.HttpUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.SdkStateUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * "获取验证码" control of the Alipay dialog. The code is sent to the bound phone by the inner text
 * view's listener, then the text counts down and the control stays disabled until it ends.
 */
public class ViewSendCodeButton extends LinearLayout {
    final TextView textView;
    boolean enabled = true;
    /**
     * Length of every countdown; startCountdown copies it into remainingSeconds, so each run
     * starts again from 60.
     */
    int countdownSeconds = 60;
    int remainingSeconds;

    public ViewSendCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setText("获取验证码");
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new SendCodeClickListener(this));
        addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sent to the phone saved by a bind in this app, else to the one the login reply named. Signed
     * the way PhoneBinder.bindPhone signs: phone and user_name with the time.
     */
    void sendCode() {
        String phone = SdkStateUtils.getState(getContext(), "photo");
        // Only the exact stored text "null" falls back to BackstageControl.bindPhone; any other
        // stored value is sent as it is.
        if ("null".equals(phone)) {
            phone = BackstageControl.bindPhone;
        }
        String userName = SdkStateUtils.getUserName();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("user_name", userName));
        String time = System.currentTimeMillis() + "";
        // The TreeMap keeps the signed fields in key order, phone before user_name, and holds only
        // those two; time goes to signWithSecret as its own argument and is also posted as a
        // separate field.
        Map<String, String> signed = new TreeMap<>();
        signed.put("phone", phone);
        signed.put("user_name", userName);
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("sign", RsaUtils.signWithSecret(signed, time)));
        HttpUtils.postAsync(getContext(), SdkConstants.apiBaseUrl + SdkConstants.phoneCodePath, params, new SendCodeCallback(this));
    }

    /**
     * Called from the HTTP thread, so the timer is started on the UI thread.
     */
    void startCountdown() {
        remainingSeconds = countdownSeconds;
        post(new CountdownStarter(this));
    }
}
