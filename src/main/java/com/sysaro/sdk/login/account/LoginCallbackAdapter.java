package com.sysaro.sdk.login.account;

import java.util.ArrayList;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.view.AccountListAdapter;

/**
 * 负责处理LoginPanel(特别是AccountListAdapter)的操作回调。
 * 
 * @see com.sysaro.sdk.login.account.LoginPresenter
 * @see com.sysaro.sdk.login.view.AccountListAdapter
 */
class LoginCallbackAdapter implements AccountListAdapter.LoginViewCallbacks {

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
	public void onRegister(AccountListAdapter panel) {
		AgreementController.getInstance().show();
	}

	@Override
	public void onQuickRegister() {
		QuickRegister.getInstance().register(LoginManager.commonParams,
				LoginManager.getInstance().accountPage, LoginManager.getInstance().getContentFrame(), LoginManager.getInstance().switchListener);
	}

	@Override
	public void onPhoneRegister(AccountListAdapter panel) {
		PhoneLoginPresenter.getInstance().showPhoneView();
	}

	@Override
	public void onDeleteAccount(AccountListAdapter panel, Account account) {
		LoginManager.getInstance().onAccountRemoved(panel, account);
	}

	@Override
	public void onSubmit(AccountListAdapter panel, int action,
			String username, String password) {
		presenter.onLoginSubmit(panel, action, username, password);
	}

	@Override
	public ArrayList getAccounts(AccountListAdapter panel) {
		return presenter.getCachedAccounts();
	}

}
