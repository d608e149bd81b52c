/*
 * Drives phone registration. showPhoneView shows the phone entry panel, whose listener validates
 * the number and calls requestCode. requestCode sends a GET for an SMS code and hands the number
 * to SmsCodeCallback. showCodeView shows the code panel, which is kept in LoginManager.verifyPage
 * and reused while a send or countdown for the same number is running. sendRegister posts the
 * final registration with the phone, code, name and password. The static context must be set
 * before the first panel is built.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkConfig;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.PhoneInputView;
import com.sysaro.sdk.login.view.PhoneRegisterView;
import com.sysaro.sdk.login.view.SmsRegisterView;
import com.sysaro.sdk.utils.HandlerUtils;
import com.sysaro.sdk.utils.NetUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.SdkRequester;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.regex.Pattern;

/**
 * @see PhoneRegisterView
 * @see PhoneInputView
 */
public class PhoneLoginPresenter {
	private static PhoneLoginPresenter instance = null;
	
	static Context context;
	PhoneRegisterView phoneView = null;
	
	private PhoneRegisterView.PhoneRegisterListener phoneListener = new PhoneViewHandler(PhoneLoginPresenter.this);
	
	// 短信验证码输入界面的处理逻辑
	private SmsRegisterView.SmsRegisterListener smsListener = new RegisterFormListener(
			this);

	private PhoneLoginPresenter() {
	}
	
	public static PhoneLoginPresenter getInstance() {
		if(instance==null) {
			synchronized(PhoneLoginPresenter.class) {
				if(instance==null) {
					instance = new PhoneLoginPresenter();
				}
			}	}
		return instance;
	}
	
	public void setContext(Context context) {
		PhoneLoginPresenter.context = context;
	}

	/**
	 * Null or empty messages are dropped; showTimedToast passes its message on in the same way.
	 */
	protected void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			HandlerUtils.sendStringMessage(message);
		}
	}

	protected void showTimedToast(String message, int duration) {
		if(!TextUtils.isEmpty(message)) {
			HandlerUtils.sendStringMessage(message);
		}
	}
	
	/**
	 * Matches a 1 followed by exactly ten digits, eleven in all: "12345678901" passes, while
	 * "1234567890" and "22345678901" fail. Null input throws, so callers check for empty first.
	 */
	final boolean isValidPhone(String phone) {
		Pattern pattern = Pattern.compile("^1\\d{10}$"); 
		return pattern.matcher(phone).matches();
	}

	
	/**
	 * Checks only the length, so any six characters pass; null throws.
	 */
	final boolean isValidCode(String code) {
		return code.length() == 6;
	}

	/**
	 * Builds the code panel once into LoginManager.verifyPage. Every call updates the account and
	 * tip, and clean clears the typed code. It switches only when the panel is not already
	 * current.
	 */
	void showCodeView(String account, boolean clean) {
		if (LoginManager.getInstance().verifyPage == null) {
			LoginManager.getInstance().verifyPage = new SmsRegisterView(context, smsListener);
			LoginManager.getInstance().verifyPage.backButton.setOnClickListener(LoginPresenter.getInstance().backClickListener);
			LoginManager.getInstance().verifyPage.backButton.setTag(6);
		}
		LoginManager.getInstance().verifyPage.setAccount(account);
		LoginManager.getInstance().verifyPage.setSmsStatus(2);
		LoginManager.getInstance().verifyPage.setTip("已向您手机发送短信验证码，请查收");
		if (clean) {
			LoginManager.getInstance().verifyPage.smsPanel.editText.setText("");
		}
		if (LoginManager.getInstance().currentPage != LoginManager.getInstance().verifyPage) {
			LoginViewManager.getInstance().switchDialog(LoginManager.getInstance().verifyPage);
		}
	}

	//////////////////////////////////////////////////
	
	final void requestCode(String account) {
		// If a send or countdown is running for the same number, compared ignoring case, the panel
		// is reused and no request is sent. For a different number the panel is dropped, so
		// showCodeView builds a new one. In any other state a new code is requested, even for the
		// same number.
		if (LoginManager.getInstance().verifyPage != null) {
			int state = LoginManager.getInstance().verifyPage.smsPanel.getState();
			if (state == PhoneInputView.stateCountdown
					|| state == PhoneInputView.stateSending) {
				if (account != null
						&& account.equalsIgnoreCase(LoginManager.getInstance().verifyPage
								.getAccount())) {
					// 同一手机号，沿用前一次的验证码界面
					showCodeView(account, false);
					return;
				}
				// 手机号不一致，丢弃之前的验证码界面
				LoginManager.getInstance().verifyPage = null;
			}
		}
		// 请求验证码
		LoginViewManager.getInstance().showText("验证中...");
		final String requestUrl = SdkConstants.phoneCodePath;
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", account);
		params.addQueryStringParameter("action", "reg");
		SdkRequester requester = new SdkRequester();
		requester.requestApi(context, requestUrl, HttpRequest.HttpMethod.GET, params, new SmsCodeCallback(this, account));
	}
	
	final boolean isValidPassword(String password) {
		return password.length() >= 6 && password.length() <= 20;
	}
	
	/**
	 * If encryption is on but gives an empty result, the plain password is sent with encrypted set
	 * to 0. The device id comes from LoginManager's common params, and the request itself, not a
	 * copy, goes to the callback.
	 */
	final void sendRegister(LoginRequest request) {
		String urlAddr = null;

		String encryptPsw = request.password;
		boolean useEncrypt = SdkConfig.encryptPassword;
		if (useEncrypt) {
			String origin = request.password;
			encryptPsw = RsaUtils.rsaEncrypt(origin, RsaUtils.rsaPublicKey);
			// 加密失败时改用原密码
			if (TextUtils.isEmpty(encryptPsw)) {
				encryptPsw = origin;
				useEncrypt = false;
			}
		}

		XSDK.isLoginLog = false;
		urlAddr = SdkConstants.phoneRegPath;
		RequestParams params = new RequestParams();

		params.addBodyParameter("phone", request.phone);
		params.addBodyParameter("code", request.code);
		params.addBodyParameter("name", request.username);
		params.addBodyParameter("pwd", NetUtils.urlEncode(encryptPsw));

		params.addBodyParameter("encrypted", useEncrypt ? "1" : "0");
		params.addBodyParameter("response_type", "token");
		params.addBodyParameter("display", "mobile");
		
		params.addBodyParameter("did", LoginManager.commonParams.deviceId);
		
		SdkRequester requester = new SdkRequester();
		requester.requestApi(context, urlAddr, HttpRequest.HttpMethod.POST, params,
				new RegisterCallback(request));
	}

	/**
	 * The panel is built once; each call clears its input and switches to it.
	 */
	public void showPhoneView() {
		if (phoneView == null) {
			phoneView = new PhoneRegisterView(context, phoneListener);
			phoneView.backButton.setOnClickListener(LoginPresenter.getInstance().backClickListener);
			// 确保 LoginManager 已初始化
			LoginManager.getInstance();
			phoneView.backButton.setTag(6);
		}
		phoneView.clearInput();
		LoginViewManager.getInstance().switchDialog(phoneView);
	}

}
