/*
 * Handles actions from the phone entry panel. Switching to username goes back when the phone
 * panel's parent is the account register page, and otherwise opens AgreementController's register
 * panel. Next runs three checks before it asks the presenter for a code.
 */
package com.sysaro.sdk.login.account;

import android.text.TextUtils;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.view.PhoneRegisterView;
import com.sysaro.sdk.utils.UiUtils;

/**
 * 侦听手机输入界面上发生的操作
 * @see PhoneRegisterView
 */
class PhoneViewHandler implements PhoneRegisterView.PhoneRegisterListener {
	
	final PhoneLoginPresenter presenter;

	PhoneViewHandler(PhoneLoginPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onSwitchToUsername(PhoneRegisterView view) {
		if(presenter.phoneView!=null
				&& LoginManager.getInstance().accountRegisterPage!=null
				&& presenter.phoneView.getParent()==LoginManager.getInstance().accountRegisterPage) {
			LoginPresenter.getInstance().onBack();
		} else {
			AgreementController.getInstance().show();
		}
	}

	@Override
	public void onNext(PhoneRegisterView view, String phone) {
		// 检查
		if (TextUtils.isEmpty(phone)) {
			UiUtils.showDefaultToast(PhoneLoginPresenter.context, "请输入手机号");
			view.phonePanel.editText.requestFocus();
			return;
		}
		// After the empty check, the format check rejects anything that is not a 1 plus ten
		// digits, such as "1234". The agreement box is checked last, so that toast appears only
		// for a valid number.
		if (!presenter.isValidPhone(phone)) {
			UiUtils.showDefaultToast(PhoneLoginPresenter.context, "手机号格式不对");
			view.phonePanel.editText.requestFocus();
			return;
		}

		if (!view.agreementPanel.isChecked()) {
			// 注册时，需要勾协议
			UiUtils.showDefaultToast(PhoneLoginPresenter.context,
					"请您确认是否同意《Acme用户协议守则》");
			return;
		}
		
		// 请求验证码
		presenter.requestCode(phone);
	}

}
