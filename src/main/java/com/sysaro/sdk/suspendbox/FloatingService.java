/*
 * Floating box service used when red packets are off. On creation it inflates the box into the
 * current activity's decor view, initialises the box-related singletons, places the box at its
 * default position and starts BoxController. All of its fields are static, so other classes reach
 * the box, screen limits and message handler without an instance. sendWhat and sendMessage queue
 * messages for BoxMessageHandler, and onDestroy detaches the box and its keyboard listener.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.account.VerifyCodeSender;
import com.sysaro.sdk.ui.DimensionUtils;
import com.sysaro.sdk.ui.ResourceLookup;
import com.sysaro.sdk.utils.DeviceInfo;

public class FloatingService extends Service {
    private static Context appContext;
    private static ViewGroup decorView;
    protected static ViewGroup boxContainer;
    protected static View boxView;
    protected static ImageView boxIcon;
    protected static int screenWidth;
    protected static int screenHeight;
    /**
     * minSize, maxWidth and maxHeight hold 50dp, 350dp and 300dp in pixels and are set in
     * initScreenAndBox.
     */
    protected static int minSize;
    protected static int maxWidth;
    protected static int maxHeight;
    protected static int boxX = 0;
    /**
     * Default position copied into BoxController when the service starts.
     */
    protected static int boxY = 50;
    protected static int boxAlpha = 204;
    protected static int boxAlphaDim = 127;
    /**
     * Handler(Callback) binds to the looper of the thread that first loads this class, so that
     * thread needs a looper; messages from sendWhat and sendMessage are handled there.
     */
    public static Handler handler = new Handler(new BoxMessageHandler());
    static boolean keyboardOpen = false;
    private static FloatKeyboardListener keyboardListener;

    /*消息定义*/
    public static void sendWhat(int what){
        final Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Differs from sendWhat only in also carrying obj.
     */
    public static void sendMessage(int what, Object obj) {
        final Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /* Keyboard 监听 */
    private static void addLayoutListener(ViewGroup decorView) {
        keyboardListener = new FloatKeyboardListener(decorView);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public static void pauseBox(){
    }

    public static void resumeBox(){
    }

    static boolean isKeyboardShown(View rootView) {
        /* The keyboard counts as shown when it covers more than 100dp of the view */
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        return rootView.getBottom() - r.bottom > dm.density * 100.0F;
    }

    /* View 初始化 */
    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(11)
    private static void initBoxView() {
        decorView = (ViewGroup) XSDK.getInstance().getActivity().getWindow().getDecorView();
        boxContainer = (ViewGroup) View.inflate(XSDK.getInstance().getActivity(), ResourceLookup.getLayoutId("float_box_frame"), decorView);
        // boxView is inflated without a parent and then added, so findViewById on it searches only
        // this layout.
        boxView = View.inflate(appContext, ResourceLookup.getLayoutId("float_box_view"), null);
        boxContainer.addView(boxView);
        boxIcon = (ImageView) boxView.findViewById(ResourceLookup.getId("box"));
        boxIcon.setAlpha(boxAlpha);
        addLayoutListener(decorView);
        // bringToFront raises the box above the activity's content within the decor view.
        boxView.bringToFront();
    }

    private void initScreenAndBox() {
        screenWidth = DeviceInfo.getScreenWidth(XSDK.getInstance().getActivity());
        screenHeight = DeviceInfo.getScreenHeight(XSDK.getInstance().getActivity());
        minSize = DimensionUtils.dpToPx(50.0F);
        maxWidth = DimensionUtils.dpToPx(350.0F);
        maxHeight = DimensionUtils.dpToPx(300.0F);

        // The service's default (0, 50) seeds BoxController's position before the first move.
        BoxController.boxX = boxX;
        BoxController.boxY = boxY;
        BoxController.getInstance().moveTo(BoxController.boxX, BoxController.boxY);
        BoxButtonsManager.rootLayout.setVisibility(View.GONE);
        BoxController.isPending = true;
    }
    private void initServices(){
        VerifyCodeSender.getInstance().setContext(appContext);
        BoxMoreMenu.getInstance().init(appContext);
        BoxButtonsManager.getInstance().init(appContext);
        com.sysaro.sdk.login.BackstageControl.scheduleFloatingStart(appContext);
        BoxController.getInstance().initLayout();
        BoxButtonsManager.getInstance().setupButtons();
        BoxController.getInstance().bindListeners();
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
        // ResourceLookup.init sits outside the try, so a failure there escapes onCreate. A failure
        // in a later step is only logged, and the remaining steps of the sequence are skipped.
        ResourceLookup.init(appContext);
        try {
            // The box view exists before the managers are initialised, and initScreenAndBox runs
            // after initServices, so BoxButtonsManager.rootLayout is read only after
            // BoxButtonsManager's init and setupButtons.
            this.initBoxView();
            this.initServices();
            this.initScreenAndBox();
            BoxController.getInstance().start();
        } catch (Exception e) {
            EdLog.logError("Service create error,e=" + e.toString(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (boxView != null) {
            // boxView was added to boxContainer, which is decorView, so removing it from decorView
            // detaches it. Its keyboard listener goes too, so a new service does not add a second.
            decorView.removeView(boxView);
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it; the
        // box returns only when showBox starts the service again.
        return START_NOT_STICKY;
    }
}
