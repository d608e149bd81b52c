/*
 * Base service for a draggable floating icon drawn inside the current activity's decor view, not
 * in a separate window. All of its state is static, so a subclass such as RedpacketService
 * inflates its icon into floatContainer and lets BoxTouchListener drag it. BoxTouchListener writes
 * boxX and boxY, and moveBoxOnUi applies positions on the activity's UI thread through
 * BoxPositionUpdater. onCreate must run before a subclass adds its icon, and onDestroy removes the
 * icon and the keyboard listener from the decor view.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.ui.ResourceLookup;

public class BaseBoxService extends Service {
   /**
    * Static so the state is shared by the touch listener, the UI runnable and subclasses; each new
    * service overwrites it in onCreate.
    */
   protected static Context appContext;
   protected static View boxView;
   protected static ImageView boxIcon;
   protected static ViewGroup decorView;
   protected static ViewGroup floatContainer;
   protected static int boxX = 0;
   protected static int boxY = 0;
   protected static int boxAlpha = 204;
   /**
    * Set on ACTION_DOWN and cleared by checkMoveSlop once the finger moves past the slop.
    */
   protected static boolean isClick = false;
   private static boolean initialized = false;
   static boolean keyboardOpen = false;
   private Thread moveThread;
   private static BoxKeyboardListener keyboardListener;

   private static void addLayoutListener(ViewGroup decorView) {
      keyboardListener = new BoxKeyboardListener(decorView);
      decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
   }

   // The keyboard counts as shown when it covers more than 100dp of the view
   static boolean isKeyboardShown(View rootView) {
      // Example: a density of 2.0 gives a 200px threshold; a root bottom of 1920 with a visible
      // frame ending at 1200 leaves 720px covered, so the keyboard counts as shown.
      Rect r = new Rect();
      rootView.getWindowVisibleDisplayFrame(r);
      DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
      return rootView.getBottom() - r.bottom > dm.density * 100.0F;
   }

   @SuppressLint("ClickableViewAccessibility")
   @TargetApi(11)
   private void initBox() {
      decorView = (ViewGroup)XSDK.getInstance().getActivity().getWindow().getDecorView();
      // With a non-null root, View.inflate attaches the layout to decorView and returns decorView
      // itself, so floatContainer is the decor view and anything added to it can be removed
      // through decorView.
      floatContainer = (ViewGroup) View.inflate(XSDK.getInstance().getActivity(), ResourceLookup.getLayoutId("float_box_frame"), decorView);
      addLayoutListener(decorView);
   }

   @Override
   @Nullable
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      appContext = this;
      EdLog.logDebug("Service create", true);

      // A failure while loading resources or building the box is only logged, and the service
      // keeps running without a box.
      try {
         ResourceLookup.init(appContext);
         this.initBox();
      } catch (Exception e) {
         EdLog.logError("Service create error,e=" + e.toString(), true);
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // boxView is set by a subclass such as RedpacketService; while it is null, nothing is
      // removed.
      if (boxView != null) {
         decorView.removeView(boxView);
         // The keyboard listener goes with the box, so a new service does not add a second.
         decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
      }

   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // The system does not recreate the service after killing it.
      return START_NOT_STICKY;
   }

   @TargetApi(11)
   protected void startMoveThread() {
      // A new thread is made on every call but is started only when boxX or boxY is 50 or less.
      // For example, (30, 400) starts it and (200, 400) does not.
      this.moveThread = new Thread(new BoxNarrowChecker(this, 8));
      if (boxX > 50 && boxY > 50) {
         ;
      } else {
         this.moveThread.start();
      }

   }

   @TargetApi(11)
   protected void moveBoxOnUi(int x, int y) {
      // The runnable keeps its own copies of x and y, so later changes to boxX and boxY do not
      // alter a move that is already queued.
      XSDK.getInstance().getActivity().runOnUiThread(new BoxPositionUpdater(this, x, y));
   }

   /**
    * Stores the position and alpha in the shared fields and moves the icon there; the alpha
    * reaches the icon on the next release in BoxTouchListener, not here.
    */
   protected void setBoxState(int x, int y, int alpha) {
      boxX = x;
      boxY = y;
      boxAlpha = alpha;
      this.moveBoxOnUi(boxX, boxY);
   }

   /**
    * isClick is cleared once the finger leaves the paging touch slop on either axis, so it stays
    * true only for a drag within the slop.
    */
   protected void checkMoveSlop(int mDownX, int mDownY, int moveX, int moveY) {
      // Example: with a touch slop of 16px, a drag from (100,100) to (110,130) passes the slop on
      // the y axis (30 > 16), so the touch no longer counts as a click.
      ViewConfiguration configuration = ViewConfiguration.get(appContext);
      int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
      if (Math.abs(mDownX - moveX) > touchSlop) {
         isClick = false;
      } else if (Math.abs(mDownY - moveY) > touchSlop) {
         isClick = false;
      }

   }

   /**
    * Drags the icon so that its centre follows the finger, and records in isClick whether the
    * gesture stayed a tap. Returning false lets the view's own touch handling, and with it its
    * click listener, still run.
    */
   protected class BoxTouchListener implements View.OnTouchListener {
      private int downX;
      private int downY;
      private int moveX;
      private int moveY;

      @Override
      @TargetApi(11)
      public boolean onTouch(View v, MotionEvent event) {
         switch(event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            EdLog.logDebug("ACTION_DOWN", true);
            BaseBoxService.isClick = true;
            this.downX = (int)event.getRawX();
            this.downY = (int)event.getRawY();
            break;
         case MotionEvent.ACTION_UP:
            EdLog.logDebug("ACTION_UP", true);
            // The icon is hidden while it is repositioned and its alpha reset, then shown again.
            BaseBoxService.boxIcon.setVisibility(View.GONE);
            BaseBoxService.this.moveBoxOnUi(BaseBoxService.boxX, BaseBoxService.boxY);
            BaseBoxService.boxIcon.setAlpha(BaseBoxService.boxAlpha);
            BaseBoxService.boxIcon.setVisibility(View.VISIBLE);
            // After release, startMoveThread uses the final position to decide whether to start
            // the edge thread.
            BaseBoxService.this.startMoveThread();
            break;
         case MotionEvent.ACTION_MOVE:
            EdLog.logDebug("ACTION_MOVE", true);
            this.moveX = (int)event.getRawX();
            this.moveY = (int)event.getRawY();
            // Half the icon's width and height are subtracted so the finger sits at its centre;
            // for example, a 100px-wide icon under a finger at x=500 gets boxX=450.
            BaseBoxService.boxX = this.moveX - BaseBoxService.boxIcon.getWidth() / 2;
            BaseBoxService.boxY = this.moveY - BaseBoxService.boxIcon.getHeight() / 2;
            BaseBoxService.this.moveBoxOnUi(BaseBoxService.boxX, BaseBoxService.boxY);
            BaseBoxService.this.checkMoveSlop(this.downX, this.downY, this.moveX, this.moveY);
         }

         return false;
      }
   }
}
