/*
 * Runnable posted by BaseBoxService.moveBoxOnUi; on the UI thread it places the shared boxIcon at
 * the stored x and y and requests a redraw.
 */
package com.sysaro.sdk.suspendbox;

class BoxPositionUpdater implements Runnable {
   final BaseBoxService service;
   final int x;
   final int y;

   BoxPositionUpdater(BaseBoxService service, int x, int y) {
      this.service = service;
      this.x = x;
      this.y = y;
   }

   @Override
   public void run() {
      BaseBoxService.boxIcon.setX(this.x);
      BaseBoxService.boxIcon.setY(this.y);
      BaseBoxService.boxIcon.postInvalidate();

   }
}
