/*
 * Handles the messages posted to LoginManager.handler. Code 2 shows msg.obj as a long toast, 4
 * marks the SDK inactive, 5 opens the real-name dialog and 6 shows the account view; other codes
 * are ignored.
 */
package com.sysaro.sdk.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sysaro.sdk.login.account.LoginPresenter;
import com.sysaro.sdk.login.account.RealNameVerifier;

class LoginMessageHandler implements Handler.Callback {
    final LoginManager loginManager;

    LoginMessageHandler(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // For code 2, msg.obj must not be null, since toString is called on it.
                Toast.makeText(this.loginManager.applicationContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            case 4:
                LoginManager.isSdkActive = false;
                // The verify status is checked with true only when the backstage data asked for
                // verification.
                if (BackstageControl.needVerify){
                    RealNameVerifier.checkVerifyStatus(LoginManager.appContext,true);
                }
                break;
            case 5:
                RealNameVerifier.showRealNameDialog(LoginManager.appContext);
                break;
            case 6:
                LoginPresenter.getInstance().showAccountView();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well after this callback.
        return false;
    }
}
