/*
 * Acts on what codes sent to the box's handler: it changes the box's visibility, refreshes the
 * more list, shows a toast or opens the unbind dialog. The visibility changes in codes 4 and 5 are
 * skipped while the top activity's name contains the SDK activity name. Codes 2 and 3 read
 * msg.obj, so for them it must be non-null.
 */
package com.sysaro.sdk.suspendbox;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.account.PhoneUnbinder;

/**
 * Message codes: 1 opens the phone-unbind dialog, 2 refreshes the more list when obj is "Success", 3
 * shows obj as a long toast, 4 hides the box, 5 shows and collapses it.
 */
final class BoxMessageHandler implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 5:
                // The box is shown again and collapsed only when the SDK's own screen is not on
                // top.
                if (!BoxController.getTopActivityName().contains(BoxController.sdkActivityName)) {
                    FloatingService.boxView.setVisibility(View.VISIBLE);
                    BoxController.getInstance().collapse();
                }
                break;
            case 2:
                String result = msg.obj.toString();
                if (result.equals("Success")) {
                    // A failed refresh, for example when the more menu has not been initialised
                    // and its adapter is still null, is logged and not rethrown.
                    try {
                        BoxMoreMenu.getInstance().refreshItems(true);
                    } catch (Exception e) {
                        EdLog.logError(e.toString(),true);
                    }
                }
                break;
            case 3:
                Toast.makeText(XSDK.getInstance().getActivity(), msg.obj.toString(),
                        Toast.LENGTH_LONG).show();
                break;
            case 4:
                if (!BoxController.getTopActivityName().contains(BoxController.sdkActivityName)) {
                    FloatingService.boxView.setVisibility(View.GONE);
                }
                break;
            case 1:
                BoxController.getInstance().collapse();
                PhoneUnbinder.showUnbindDialog(BoxManager.getInstance().getContext());
                break;
        }

        // Returning false means the Handler's own handleMessage still runs after this callback.
        return false;
    }

}
