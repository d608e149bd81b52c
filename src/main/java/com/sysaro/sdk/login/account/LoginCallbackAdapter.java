/*
 * Routes the actions raised by AccountLoginView to the rest of the login flow. Submit and
 * account-list requests go back to LoginPresenter. Register, phone register, quick register,
 * password recovery, account removal and customer service each go to their own singleton or to
 * LoginManager. Apart from the presenter reference, it keeps no state.
 */
package com.sysaro.sdk.login.account;

import java.util.ArrayList;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.view.AccountLoginView;

/**
 * 负责处理LoginPanel(特别是AccountLoginView)的操作回调。
 * 
 * @see com.sysaro.sdk.login.account.LoginPresenter
 * @see com.sysaro.sdk.login.view.AccountLoginView
 */
class LoginCallbackAdapter implements AccountLoginView.LoginViewCallbacks {

	final LoginPresenter presenter;

	LoginCallbackAdapter(LoginPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCustomerService() {
		LoginManager.getInstance().openCustomerService();
	}

	@Override
	public void onForgotPassword() {
		PasswordRecoveryManager.getInstance().showPasswordDialog();
	}

	@Override
	public void onRegister(AccountLoginView panel) {
		// The panel argument is ignored; the register panel shown is the one that
		// AgreementController owns and reuses.
		AgreementController.getInstance().show();
	}

	@Override
	public void onQuickRegister() {
		QuickRegister.getInstance().register(LoginManager.commonParams,
				LoginManager.getInstance().accountPage, LoginManager.getInstance().getContentFrame(), LoginManager.getInstance().switchListener);
	}

	@Override
	public void onPhoneRegister(AccountLoginView panel) {
		PhoneLoginPresenter.getInstance().showPhoneView();
	}

	@Override
	public void onDeleteAccount(AccountLoginView panel, Account account) {
		LoginManager.getInstance().onAccountRemoved(panel, account);
	}

	@Override
	public void onSubmit(AccountLoginView panel, int action,
			String username, String password) {
		presenter.onLoginSubmit(panel, action, username, password);
	}

	@Override
	public ArrayList getAccounts(AccountLoginView panel) {
		return presenter.getCachedAccounts();
	}

}
