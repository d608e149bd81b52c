/*
 * Shows a two-button confirmation built through UiUtils and maps the choice onto the listener.
 * Nothing here ends the activity, so the caller does that in onSuccess.
 */
package com.sysaro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.utils.UiUtils;

/**
 * 退出确认框：确定 → onSuccess(null)，游戏自行结束；取消 → onCancel()。
 */
public class ExitDialogHelper {

    public static void show(Activity activity, final SdkListener listener) {
        UiUtils.createDialogBuilder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener receives null rather than an empty Bundle, so onSuccess
                        // implementations must accept null.
                        listener.onSuccess(null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
