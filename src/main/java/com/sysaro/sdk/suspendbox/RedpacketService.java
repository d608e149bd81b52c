/*
 * Floating red-packet icon built on BaseBoxService. After the base onCreate prepares
 * floatContainer, it inflates the icon layout there and places it at (20, 20) with alpha 229. It
 * then attaches the drag listener and a RedpacketClickListener. hideBox hides the icon from
 * anywhere through the shared static boxView.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sysaro.sdk.ui.ResourceLookup;

public class RedpacketService extends BaseBoxService {
   private static Context serviceContext;
   protected static int iconAlpha = 229;
   private int iconX = 20;
   private int iconY = 20;

   public static void hideBox() {
      boxView.setVisibility(View.GONE);
   }

   @SuppressLint("ClickableViewAccessibility")
   private void initIcon() {
      boxView = View.inflate(serviceContext, ResourceLookup.getLayoutId("redpacket_icon_view"), null);
      floatContainer.addView(boxView);
      boxIcon = (ImageView) boxView.findViewById(ResourceLookup.getId("redpacket_icon"));
      // The icon is moved at once through setBoxState, but its alpha is set directly two lines
      // below, because setBoxState only stores it.
      this.setBoxState(this.iconX, this.iconY, iconAlpha);
      boxIcon.setOnTouchListener(new BoxTouchListener());
      boxIcon.setAlpha(iconAlpha);
      boxView.bringToFront();
      bindClick();
   }

   protected void bindClick(){
      boxIcon.setOnClickListener(new RedpacketClickListener(this));
   }

   @Override
   public void onCreate() {
      // The base onCreate must run first, because initIcon adds to floatContainer, which the base
      // onCreate sets.
      super.onCreate();
      serviceContext = this;
      initIcon();
   }

}
