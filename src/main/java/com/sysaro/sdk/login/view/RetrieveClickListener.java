/*
 * Routes taps from a RetrievePasswordView: the submit button calls its onSubmit, and the appeal
 * view notifies the listener only when one is set.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class RetrieveClickListener implements View.OnClickListener {
	final RetrievePasswordView owner;

	RetrieveClickListener(RetrievePasswordView owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if(view == owner.submitButton)
			owner.onSubmit();
		else if(view== owner.appealView && owner.listener != null)
			owner.listener.onAppeal(owner);
	}
}
