/*
 * Shows one shared account panel in register mode and shows a toast reminding the user to read the
 * user agreement. The panel is built on the first show from the static context and wired to
 * LoginPresenter's back listener and callbacks. Later calls reuse the same panel, so setContext
 * must run before the first show.
 */
package com.sysaro.sdk.login.account;

import android.content.Context;
import android.view.View;

import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.utils.UiUtils;

/**
 * 以注册模式显示帐号界面，并提示阅读用户协议
 */
public class AgreementController {
	private static AgreementController instance = null;
	/**
	 * Static and written through setContext, so the value is shared by every caller and is used
	 * when the panel is first built.
	 */
	private static Context context;
	
	private AccountLoginView panel = null;
	
	private AgreementController() {
	}
	
	public static AgreementController getInstance() {
		if(instance==null) {
			synchronized(AgreementController.class) {
				if(instance==null) {
					instance = new AgreementController();
				}
			}	}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	public void show() {
		// init views
		if(panel==null) {
			panel = new AccountLoginView(context);
			panel.backButton.setOnClickListener(LoginPresenter.getInstance().backClickListener);
			panel.backButton.setTag(4);
			panel.setCallbacks(LoginPresenter.getInstance().callbacks);
			panel.setMode(AccountLoginView.MODE_REGISTER);
			panel.backButton.setVisibility(View.VISIBLE);
		}
	
		UiUtils.showDefaultToast(context, "请确保完整阅读《用户协议守则》");
		LoginViewManager.getInstance().switchDialog(panel);
		
	}
	
	
}
