/*
 * Shows a dialog inflated from a layout resource looked up by name, with no title and no cancel by
 * back key or outside touch. It has inputs for a name, an account and a code, plus send-code, OK
 * and cancel buttons. onCreate sets the content view, then bindViews resolves the views by
 * resource name and routes all three buttons to this dialog's onClick, which forwards to the
 * BindAlipayListener. A listener must be set before any button is tapped, since every tap calls
 * it.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.ui.ResourceLookup;
import com.sysaro.sdk.utils.DeviceInfo;

public final class BindAlipayDialog extends Dialog implements View.OnClickListener {
	BindAlipayListener listener;

	private EditText nameInput;
	private EditText accountInput;
	private EditText codeInput;
	private ViewSendCodeButton sendCodeButton;
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;

	/**
	 * The resolved ids are kept because onClick tells the buttons apart by comparing view.getId()
	 * against them.
	 */
	private int nameId;
	private int accountId;
	private int codeId;
	private int sendCodeId;
	private int okId;
	private int cancelId;

	public BindAlipayDialog(@NonNull Context context) {
		super(context);
	}

	private void bindViews() {
		nameId = ResourceLookup.getId("redpacket_input_name");
		accountId = ResourceLookup.getId("redpacket_input_zfb");
		codeId = ResourceLookup.getId("redpacket_input_code");
		sendCodeId = ResourceLookup.getId("redpacket_but_getcode");
		okId = ResourceLookup.getId("redpacket_but_ok");
		cancelId = ResourceLookup.getId("redpacket_but_cancel");

		nameInput = (EditText) findViewById(nameId);
		accountInput = (EditText) findViewById(accountId);
		codeInput = (EditText) findViewById(codeId);
		// The layout's view with this id must be a ViewSendCodeButton, or the cast throws a
		// ClassCastException.
		sendCodeButton = (ViewSendCodeButton) findViewById(sendCodeId);
		okButton = (Button) findViewById(okId);
		cancelButton = (Button) findViewById(cancelId);

		sendCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		titleView = (TextView) findViewById(ResourceLookup.getId("redpacket_title"));
	}

	/**
	 * The title text depends on DeviceInfo.isZhifubaoBound.
	 */
	private void updateTitle(){
		// The title is chosen only once, in onCreate, so a binding change while the dialog exists
		// does not update it.
		if (DeviceInfo.isZhifubaoBound()){
			titleView.setText("更改绑定的支付宝");
		}else {
			titleView.setText("绑定支付宝");
		}
	}

	public interface BindAlipayListener {
		void onSendCode();
		void onSubmit(String name, String account, String code);
		void onCancel();
	}



	public void setListener(BindAlipayListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view){
		if (view.getId() == sendCodeId){
			EdLog.logDebug("RGetCode=" + sendCodeId, true);
			listener.onSendCode();
		}
		else if (view.getId() == okId){
			EdLog.logDebug("ROk=" + okId, true);
			String name = nameInput.getText().toString();
			String account = accountInput.getText().toString();
			String code = codeInput.getText().toString();
			listener.onSubmit(name, account, code);
		}
		else if (view.getId() == cancelId){
			EdLog.logDebug("RCancel=" + cancelId, true);
			// The cancel button is the only path here that dismisses the dialog, and it notifies
			// the listener first.
			listener.onCancel();
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.setContentView(ResourceLookup.getLayoutId("redpacket_bindzfb_view"));
		// bindViews must follow setContentView, because findViewById searches the content view set
		// there.
		bindViews();
		updateTitle();
	}

	public void show() {
		super.show();
	}
}
