/*
 * Click listener that dismisses its dialog, whichever button was pressed.
 */
package com.sysaro.sdk.utils;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
