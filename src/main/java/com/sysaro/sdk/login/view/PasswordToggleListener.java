package com.sysaro.sdk.login.view;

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
      // 145 is text plus TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (1 plus 144), which shows the
      // characters.
      this.owner.editText.setInputType(145);
      // Moves the cursor back to the end after the input type change. The hide branch does the
      // same.
      this.owner.editText.setSelection(this.owner.editText.getText().toString().length());
    }
    else
    {
      this.owner.editText.setInputType(129);
      this.owner.editText.setSelection(this.owner.editText.getText().toString().length());
    }
  }
}
