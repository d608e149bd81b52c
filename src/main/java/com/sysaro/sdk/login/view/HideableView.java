/*
 * A login panel whose hide collapses the container and clears the animation on view, which must be
 * set before hide is called.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.view.View;

public class HideableView extends LoginPanel
{
  View view;

  public void hide()
  {
	this.container.setVisibility(View.GONE);
	this.view.clearAnimation();
  }

  protected HideableView(Context context)
  {
    super(context);
  }
}
