/*
 * Second permission step. On a storage grant it settles the device id in the shared CommonParams,
 * then calls startLogin with the activity and listener held by the phone callback. On denial it
 * shows a toast and reports failure code 0, and no login window opens.
 */
package com.sysaro.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.sysaro.sdk.params.CommonParams;
import com.sysaro.sdk.grant.PermissionManager;
import com.sysaro.sdk.utils.LogUtils;

class StoragePermissionCallback implements PermissionManager.Callback {
    final PhonePermissionCallback phoneCallback;

    StoragePermissionCallback(PhonePermissionCallback phoneCallback) {
        this.phoneCallback = phoneCallback;
    }

    @Override
    public void onGranted() {
        String lastDeviceId;

        CommonParams.getInstance(this.phoneCallback.activity).refreshDeviceId(this.phoneCallback.activity);
        lastDeviceId = CommonParams.getInstance(this.phoneCallback.activity).getSavedDeviceId(this.phoneCallback.activity);
        LogUtils.logInfo("deviceId", "lastDeviceId: " + lastDeviceId);

        // An id saved earlier wins over the refreshed one and fills both deviceId and
        // lastDeviceId; when none was saved, the current deviceId is stored.
        if (!TextUtils.isEmpty(lastDeviceId)) {
            CommonParams.getInstance(this.phoneCallback.activity).deviceId = lastDeviceId;
            CommonParams.getInstance(this.phoneCallback.activity).lastDeviceId = lastDeviceId;
        } else {
            CommonParams.getInstance(this.phoneCallback.activity)
                    .saveDeviceId(this.phoneCallback.activity,
                            CommonParams.getInstance(this.phoneCallback.activity).deviceId);
        }

        // Runs last, so the login window starts only after the device id is set.
        this.phoneCallback.loginManager.startLogin(this.phoneCallback.activity, this.phoneCallback.listener);
    }

    @Override
    public void onDenied() {
        Toast.makeText(this.phoneCallback.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();

        if (this.phoneCallback.listener != null) {
            this.phoneCallback.listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
        }
    }
}
