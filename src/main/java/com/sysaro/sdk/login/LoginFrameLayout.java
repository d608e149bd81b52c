package com.sysaro.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class LoginFrameLayout extends FrameLayout {
    final LoginManager loginManager;

    LoginFrameLayout(LoginManager loginManager, Context context) {
        super(context);
        this.loginManager = loginManager;
    }

    /**
     * On every focus gain the dialog window is set to MATCH_PARENT in both directions. The
     * null check covers a dialog cleared by dismissDialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        WindowManager.LayoutParams params;
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Dialog dialog = this.loginManager.dialog;
            if (dialog != null) {
                params = dialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                this.loginManager.dialog.getWindow().setAttributes(params);
            }
        }
    }
}
