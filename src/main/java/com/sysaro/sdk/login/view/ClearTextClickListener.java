/*
 * Empties the owning InputRow's edit text whenever the view it is attached to is clicked.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final InputRow owner;

    ClearTextClickListener(InputRow row) {
        owner = row;
    }

    @Override
    public void onClick(View view) {
        owner.editText.setText("");
    }
}
