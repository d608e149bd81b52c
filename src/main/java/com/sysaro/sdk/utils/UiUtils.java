/*
 * Dialog and toast helpers. showToast keeps one Toast in static fields and reuses it while the
 * same context is passed, so repeated calls replace the text on screen instead of queuing new
 * toasts. runToastOnUiThread and showToastOnActivity post a new toast through HandlerUtils
 * instead.
 */
package com.sysaro.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.sysaro.sdk.XSDK;

public class UiUtils {
    private static Toast toast = null;
    private static Context toastContext = null;
    private static int themeId = 16777217;

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        AlertDialog.Builder builder = null;
        // On API 11 and later, finds AlertDialog's nested Builder class by reflection and calls
        // its (Context, int) constructor with the device-default light theme. Any failure, or an
        // older platform, falls back to the plain constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<?>[] declaredClasses = AlertDialog.class.getDeclaredClasses();
                for (Class<?> klass : declaredClasses) {
                    if (klass.getName().endsWith("Builder")) {
                        builder = (AlertDialog.Builder) klass.getConstructor(new Class[]{
                                Context.class,
                                Integer.TYPE
                        }).newInstance(new Object[]{context, Integer.valueOf(AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)});
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        if (builder == null) builder = new AlertDialog.Builder(context);

        return builder;
    }

    /**
     * The toast is built later inside a ToastRunnable handed to HandlerUtils.runOnUiThread, not
     * on the calling thread.
     */
    public static void runToastOnUiThread(Context context, String toast) {
        HandlerUtils.runOnUiThread(context, new ToastRunnable(context, toast));
    }

    public static void showToast(Context context, String message, int duration) {
        try {
            // Reuse is decided by context identity: a different context drops the cached toast, so
            // a new one is built for it.
            if (toastContext != context) {
                toastContext = context;
                toast = null;
            }

            if (toast == null) {
                toast = Toast.makeText(context, message, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            // The duration argument only reaches makeText for a new toast. Every show here sets
            // the short duration.
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(message);
            toast.show();
        } catch (RuntimeException e) {
            HandlerUtils.sendStringMessage(message);
        } catch (Exception e2) {
        }
    }

    public static void showMessageDialog(Context context, String title, String message) {
        // Uses the plain builder rather than createDialogBuilder. The title is skipped when empty,
        // and the single confirm button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DismissOnClickListener());
        builder.show();
    }

    public static void showToastOnActivity(String message) {
        runToastOnUiThread(XSDK.getInstance().getActivity(), message);
    }

    public static void showDefaultToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }
}
