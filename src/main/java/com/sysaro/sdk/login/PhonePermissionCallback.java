/*
 * First step of the permission chain behind login and switchAccount. Once phone-state access is
 * granted, it asks for external storage, whose callback starts the login window. On denial it
 * shows a toast, reports failure code 0 to the caller's listener, and no login starts.
 */
package com.sysaro.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.grant.PermissionManager;

class PhonePermissionCallback implements PermissionManager.Callback {
    final LoginManager loginManager;
    final Activity activity;
    final SdkListener listener;

    PhonePermissionCallback(LoginManager loginManager, Activity activity, SdkListener listener) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        // Passing this callback lets the storage step reach the manager, activity and listener
        // held here.
        new PermissionManager().request(
                this.activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new StoragePermissionCallback(this));
    }

    @Override
    public void onDenied() {
        Toast.makeText(this.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", Toast.LENGTH_LONG).show();

        if (this.listener != null) {
            this.listener.onFailure(0, "登录失败，请开启游戏应用的\"电话\"权限。");
        }
    }
}
