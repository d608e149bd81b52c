/*
 * Turns the IME Done action on ForgetPasswordView's password field into a call to its submit
 * method and reports that action as consumed.
 */
package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorListener implements TextView.OnEditorActionListener {
   final ForgetPasswordView owner;

   PasswordEditorListener(ForgetPasswordView forgetPasswordView) {
      this.owner = forgetPasswordView;
   }

   @Override
   public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
      boolean handled = false;
      // Any other action returns false, so the default handling still runs.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
         this.owner.submit();
         // Returning true keeps the field from applying its own Done behaviour.
         handled = true;
      }

      return handled;
   }
}
