/*
 * Listener that switches the owner's edit text between the visible and the masked password input
 * type whenever the toggle's checked state changes.
 */
package com.sysaro.sdk.login.view;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener
{
  final PasswordInputView owner;

  PasswordToggleListener(PasswordInputView owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (isChecked)
    {
      // The visible-password variation shows the characters.
      this.owner.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      // Moves the cursor to the end of the text after the type change, for example to position 8
      // for an 8-character password.
      this.owner.editText.setSelection(this.owner.editText.getText().toString().length());
    }
    else
    {
      this.owner.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      this.owner.editText.setSelection(this.owner.editText.getText().toString().length());
    }
  }
}
