/*
 * Submit button handler: when a listener is set, it reads both inputs, passes each through
 * Validator.removeWhitespace, and calls onSubmit with the ID number before the name; empty fields
 * go through unchecked.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.Validator;

class RealNameSubmitListener implements View.OnClickListener {
    final RealNameDialog owner;

    RealNameSubmitListener(RealNameDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            String idCardNumber = owner.idCardInput.getText().toString();
            String realName = owner.nameInput.getText().toString();
            
            idCardNumber = Validator.removeWhitespace(idCardNumber);
            realName = Validator.removeWhitespace(realName);
            
            owner.listener.onSubmit(idCardNumber, realName);
        }
    }
}
