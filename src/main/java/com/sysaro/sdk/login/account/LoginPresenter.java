/*
 * Drives the username login and register screens. initViews shows the dialog, adds the top line
 * and switches to the account panel. That panel's callbacks come back through onLoginSubmit, which
 * validates the input in a fixed order and then either logs in with a saved account or builds a
 * LoginRequest and sends it. Back clicks go through onBack to showParentView, which moves
 * LoginManager.currentPage to its parent. Most state lives in LoginManager, and the static context
 * must be set before any view is built.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sysaro.sdk.SdkConfig;
import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.data.AccountStore;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.LoginPanel;
import com.sysaro.sdk.ui.DimensionUtils;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.sdk.utils.NetUtils;
import com.sysaro.sdk.utils.RsaUtils;
import com.sysaro.sdk.utils.SdkRequester;
import com.sysaro.sdk.utils.UiUtils;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 负责登录相关页面的驱动工作
 * 
 * @see com.sysaro.sdk.login.LoginManager
 * @see com.sysaro.sdk.login.account.LoginViewManager
 */
public class LoginPresenter {
	private static LoginPresenter instance = null;
	/**
	 * Static, so setContext replaces it for all later view building and toasts in this presenter.
	 */
	private static Context context;

	// 内容区域的圆角白色背景
	private GradientDrawable topLineBackground;

	private LoginPresenter() {
	}

	public static LoginPresenter getInstance() {
		if (instance == null) {
			synchronized (LoginPresenter.class) {
				if (instance == null) {
					instance = new LoginPresenter();
				}
			}
		}
		return instance;
	}

	protected View.OnClickListener backClickListener = new BackClickListener(
			LoginPresenter.this);

	/**
	 * 用于让登录界面做出一些功能性响应的回调集合
	 * 
	 * @see LoginPanel
	 */
	protected AccountLoginView.LoginViewCallbacks callbacks = new LoginCallbackAdapter(
			LoginPresenter.this);

	protected boolean onBack() {
		return showParentView(true);
	}

	private boolean isViewBlocked(LoginPanel view) {
		return false;
	}

	/**
	 * Counts characters and includes both ends: 6 and 20 pass, 5 and 21 fail. The caller checks
	 * for empty first, so password is never null here.
	 */
	private boolean isValidPassword(String password) {
		return password.length() >= 6 && password.length() <= 20;
	}

	/**
	 * Actions 1 and 3 accept any string of at least three characters with no upper limit. Every
	 * other action needs 3 to 20 ASCII letters or digits across the whole string, so "user_1"
	 * fails on the underscore.
	 */
	private boolean isValidUsername(String username, int action) {
		boolean valid = false;
		if (action == 1 || action == 3) {
			if (!TextUtils.isEmpty(username) && username.length() >= 3) {
				valid = true;
			}
		} else {
			valid = Pattern.matches("^[0-9a-zA-Z]{3,20}", username);
		}
		return valid;
	}

	/**
	 * Checks run in order and stop at the first failure, with a toast and focus on the bad field:
	 * empty username, username format, empty password, password length. For example, "abc" with
	 * "12345" passes the first three checks and fails the length check, which focuses the password
	 * field.
	 */
	final void onLoginSubmit(AccountLoginView view, int action,
			String username, String password) {
		if (TextUtils.isEmpty(username)) {
			UiUtils.showDefaultToast(context, "请输入用户名");
			view.usernameInput.editText.requestFocus();
		} else if (!isValidUsername(username, action)) {
			UiUtils.showDefaultToast(context, "用户名格式不对\n请输入3-20位字母或数字");
			view.usernameInput.editText.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			UiUtils.showDefaultToast(context, "请输入密码");
			view.passwordInput.editText.requestFocus();
		} else if (!isValidPassword(password)) {
			UiUtils.showDefaultToast(context, "密码格式不对\n请输入6-20位字符");
			view.passwordInput.editText.requestFocus();
		} else if (action == 3) {
			// 使用已保存的帐号登录
			Account target = AccountStore.findAccount(LoginManager.getInstance().accountList,
					username);
			// Action 3 never reaches the network: it looks up the saved account by username and
			// logs in with it. If nothing matches, both fields are cleared.
			if (target != null) {
				LoginController.getInstance().login(target, false);
			} else {
				UiUtils.showDefaultToast(context, "请重新登录");
				view.usernameInput.editText.setText("");
				view.passwordInput.editText.setText("");
			}
		} else if (action == AccountLoginView.MODE_REGISTER
				&& !view.agreementCheck.isChecked()) {
			// 注册时，需要勾协议
			UiUtils.showDefaultToast(context,
					"请您确认是否同意《用户协议守则》");
		} else {
			// Reached only when every check has passed and, in register mode, the agreement box is
			// checked. The keyboard is hidden before the progress text appears.
			LoginManager.getInstance().hideKeyboard(view.passwordInput.editText);

			LoginRequest request = new LoginRequest();
			request.username = username;
			request.password = password;
			String message = null;
			// Register mode maps to request action 4 and everything else to action 1;
			// sendLoginRequest picks both the endpoint and the transport from this value.
			if (action == AccountLoginView.MODE_REGISTER) {
				request.action = 4;
				message = "注册中...";
			} else {
				request.action = 1;
				message = "登录中...";
			}
			if (message != null) {
				LoginViewManager.getInstance().showText(message);
			}
			if (request != null) {
				sendLoginRequest(request);
			}
		}
	}

	/**
	 * Action 1 goes through SdkRequester to loginPath. Action 4 adds LoginManager's common params
	 * and posts directly to apiBaseUrl plus regPath through HttpUtils, with 30-second timeouts.
	 * Both send user, a URL-encoded pwd and an encrypted flag, and both give the callback a copy
	 * of the request.
	 */
	private void sendLoginRequest(LoginRequest request) {
		LogUtils.logInfo("login", "tag action: " + request.action);
		String urlAddr = SdkConstants.loginPath;

		RequestParams params = new RequestParams();

		if (request.action == 4) {
			urlAddr = SdkConstants.regPath;
			XSDK.isLoginLog = false;
		}

		// If encryption is on but RsaUtils returns an empty result, useEncrypt falls back to false
		// and the plain password goes out with encrypted set to 0.
		boolean useEncrypt = SdkConfig.encryptPassword;
		String encryptPsw = null;
		// 只有登录或注册需要加密
		if (request.action == 1
				|| request.action == 4) {
			if (useEncrypt) {
				encryptPsw = RsaUtils.rsaEncrypt(request.password, RsaUtils.rsaPublicKey);
				LogUtils.logInfo("login", "useEncrypt, encryptPsw empty: "
						+ TextUtils.isEmpty(encryptPsw));
				if (TextUtils.isEmpty(encryptPsw)) {
					useEncrypt = false;
				}
			}
		}
		if (request.action == 1) {
			// 账号登录
			params.addBodyParameter("user", request.username);
			if (useEncrypt) {
				params.addBodyParameter("pwd", NetUtils.urlEncode(encryptPsw));
				params.addBodyParameter("encrypted", "1");
			} else {
				params.addBodyParameter("pwd", NetUtils.urlEncode(request.password));
				params.addBodyParameter("encrypted", "0");
			}
			params.addQueryStringParameter("redirect_uri", SdkConstants.apiUrlBackup);

			LoginRequest requestCopy = new LoginRequest(request);
			SdkRequester requester = new SdkRequester();
			requester.requestApi(context, urlAddr, HttpRequest.HttpMethod.POST, params,
					new RegisterCallback(requestCopy));

		} else {
			// 注册
			params.addBodyParameter("user", request.username);
			if (useEncrypt) {
				params.addBodyParameter("pwd", NetUtils.urlEncode(encryptPsw));
				params.addBodyParameter("encrypted", "1");
			} else {
				params.addBodyParameter("pwd", NetUtils.urlEncode(request.password));
				params.addBodyParameter("encrypted", "0");
			}

			params.addQueryStringParameter("redirect_uri", SdkConstants.apiUrlBackup);

			LoginManager.commonParams.addParams(params);

			LoginRequest requestCopy = new LoginRequest(request);

			HttpUtils http = new HttpUtils();
			http.configTimeout(30 * 1000);
			http.configSoTimeout(30 * 1000);

			http.configCurrentHttpCacheExpiry(100L);
			String url = SdkConstants.apiBaseUrl + urlAddr;
			http.send(HttpRequest.HttpMethod.POST, url, params, new RegisterCallback(
					requestCopy));
		}

	}
	
	/**
	 * 返回上一级界面
	 * 
	 * @return 忙碌时或已切换到上一级界面时为 true，没有上一级界面时为 false
	 */
	private boolean showParentView(boolean animated) {
		// When LoginViewManager is busy, the click is consumed and returns true with no page
		// change. Otherwise the current container is swapped for the parent's container, with null
		// when there is none, and currentPage becomes the parent. At the root, currentPage
		// therefore becomes null and the method returns false.
		LoginPanel parentView = null;
		LoginPanel currentView = null;

		// Runs before the busy check, so it happens even for clicks that are ignored.
		LoginManager.getInstance().refreshPage();

		if (LoginViewManager.getInstance().isBusy()) {
			// ignored click
			return true;
		} else {
			if (LoginManager.getInstance().currentPage != null) {
				parentView = LoginManager.getInstance().currentPage.getParent();
			}
			currentView = LoginManager.getInstance().currentPage;
		}
		if (parentView != null) {
			if (isViewBlocked(parentView)) {
				return true;
			}
		}
		LoginViewManager.getInstance().switchViewAnimated(
				(currentView == null) ? null : currentView.getContainer(),
				(parentView == null) ? null : parentView.getContainer(),
				true, animated);
		LoginManager.getInstance().currentPage = parentView;
		refreshCurrentView(LoginManager.getInstance().currentPage);
		if (parentView == null) {
			return false;
		} else {
			return true;
		}
	}

	private void refreshCurrentView(LoginPanel page) {
		if (LoginManager.getInstance().currentPage == LoginManager.getInstance().accountRegisterPage) {
		}

	}

	// //////////////////////////////////////////////////////

	/**
	 * 注意，这个方法要在setContext之后调用
	 */
	public void initViews() {
		// The dialog is shown first, then the top line is added to the content frame, and the
		// account panel is switched in last.
		showDialog();
		showTopLine();
		showAccountView();
	}

	public void setContext(android.content.Context context) {
		LoginPresenter.context = context;
	}

	public void showTopLine() {
		// Does nothing while the content frame is missing; a later call does the work.
		if (LoginManager.getInstance().getContentFrame() == null) {
			// context没准备好
			return;
		}
		if (LoginManager.getInstance().topLine == null) {
			// Built only once and kept in LoginManager.topLine. The line's height is one third of
			// the corner radius in pixels, using integer division: where 5dp is 15px, the line is
			// 5px tall.
			int radius = DimensionUtils.dpToPx(5.0f);
			GradientDrawable background = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							Color.WHITE, Color.WHITE });
			background.setCornerRadius(radius);
			topLineBackground = background;
			TopLineView topline = new TopLineView(context);
			topline.setCornerRadius(radius);
			topline.setLineColor(0xffff7800);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.height = radius / 3;
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			topline.setLayoutParams(lp);
			LoginManager.getInstance().getContentFrame().addView(topline);
			LoginManager.getInstance().topLine = topline;
			// Starts hidden, so the check below always runs right after the line is built: it sets
			// the white rounded background on the frame and shows the line.
			LoginManager.getInstance().topLine.setVisibility(View.GONE);
		}
		if (LoginManager.getInstance().topLine.getVisibility() != View.VISIBLE) {
			LoginManager.getInstance().getContentFrame()
					.setBackgroundDrawable(topLineBackground);
			LoginManager.getInstance().topLine.setVisibility(View.VISIBLE);
		}
	}

	public void showAccountView() {
		DimensionUtils.init(context);
		// Built once and then reused; every call still resets it and calls refresh(true) before
		// switching to it.
		if (LoginManager.getInstance().accountPage == null) {
			LoginManager.getInstance().accountPage = new AccountLoginView(context);
			LoginManager.getInstance().accountPage.backButton.setOnClickListener(backClickListener);
			LoginManager.getInstance().accountPage.backButton.setTag(1);
			LoginManager.getInstance().accountPage.setCallbacks(callbacks);
		}
		LoginManager.getInstance().accountPage.reset();
		LoginManager.getInstance().accountPage.refresh(true);

		LoginViewManager.getInstance().switchDialog(LoginManager.getInstance().accountPage);
	}

	protected void showDialog() {
		if (LoginManager.getInstance().getDialog() != null) {
			if (!LoginManager.getInstance().getDialog().isShowing()) {
				LoginManager.getInstance().getDialog().show();
			}
		}
	}

	/**
	 * Loads accounts from AccountStore at most once, because isLoginInProgress acts as the loaded
	 * marker and is set only after a load. The store is created lazily and only when a context
	 * exists. With no context and no store, nothing loads, the flag stays false and the current
	 * accountList, which may be null, is returned.
	 */
	protected ArrayList getCachedAccounts() {
		// 只缓冲一次
		if (!LoginManager.getInstance().isLoginInProgress) {
			if (LoginManager.getInstance().accountStore == null
					&& context != null) {
				LoginManager.getInstance().accountStore = new AccountStore(context);
			}
			if (LoginManager.getInstance().accountStore != null) {
				LoginManager.getInstance().accountList = LoginManager.getInstance().accountStore
						.loadAccounts();
				LoginManager.getInstance().isLoginInProgress = true;
			}
		}
		return LoginManager.getInstance().accountList;
	}

}
