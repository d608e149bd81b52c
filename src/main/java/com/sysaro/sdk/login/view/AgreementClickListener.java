/*
 * Routes taps from an AgreementView: a tap on the check row flips its checked state, and a tap on
 * the protocol text opens the agreement URL with an ACTION_VIEW intent.
 */
package com.sysaro.sdk.login.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AgreementClickListener implements View.OnClickListener {
	final AgreementView owner;
	
	AgreementClickListener(AgreementView owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if(view == owner.checkRow)
			owner.toggleChecked();
		
		// A null or empty URL makes the protocol tap do nothing.
		if(view== owner.protocolView && owner.protocolUrl != null && owner.protocolUrl.length() > 0) {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(owner.protocolUrl);
				intent.setData(uri);
				owner.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
