/*
 * Runs the SDK login window through a lazily created singleton. login and switchAccount throttle
 * repeat calls, then ask for phone-state and storage permissions. Once both are granted,
 * startLogin closes any earlier dialog, rebuilds the dialog and its view tree, and either logs in
 * silently with the saved account or shows the login views. The window's dialog, layers, pages,
 * listener and flags are shared with the listener and callback classes of this package, and
 * resetState clears them on every dismissal. logout, hasActiveAccount and getCurrentAccount work
 * on currentAccount and the account store.
 */
package com.sysaro.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.params.CommonParams;
import com.sysaro.sdk.grant.PermissionManager;
import com.sysaro.sdk.login.account.AccountSession;
import com.sysaro.sdk.login.account.AgreementController;
import com.sysaro.sdk.login.account.AlipayBinder;
import com.sysaro.sdk.login.account.BackgroundLogin;
import com.sysaro.sdk.login.account.LoginController;
import com.sysaro.sdk.login.account.LoginPresenter;
import com.sysaro.sdk.login.account.LoginViewManager;
import com.sysaro.sdk.login.account.PasswordRecoveryManager;
import com.sysaro.sdk.login.account.PhoneBinder;
import com.sysaro.sdk.login.account.PhoneLoginPresenter;
import com.sysaro.sdk.login.account.QuickRegister;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.login.model.AccountDb;
import com.sysaro.sdk.login.data.AccountStore;
import com.sysaro.sdk.login.model.LoginState;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.TitledPanel;
import com.sysaro.sdk.login.view.CustomToast;
import com.sysaro.sdk.login.view.HideableView;
import com.sysaro.sdk.login.view.LoginPanel;
import com.sysaro.sdk.login.view.BusyPageView;
import com.sysaro.sdk.login.view.PhoneRegisterView;
import com.sysaro.sdk.login.view.SmsRegisterView;
import com.sysaro.sdk.suspendbox.BoxButtonsManager;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.suspendbox.RedpacketService;
import com.sysaro.sdk.suspendbox.VipManager;
import com.sysaro.sdk.ui.DimensionUtils;
import com.sysaro.sdk.ui.TopLineView;
import com.sysaro.sdk.ui.dialog.DialogFactory;
import com.sysaro.sdk.ui.dialog.CountdownDialog;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.sdk.utils.NetUtils;
import com.sysaro.sdk.utils.webview.WebViewHelper;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.http.HttpCache;
import com.sysaro.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class LoginManager {
    private static LoginManager instance = null;
    /**
     * Set by init to the Activity given to login or switchAccount, and read statically by the
     * message handler and getAppContext.
     */
    static Context appContext = null;
    public static CommonParams commonParams = null;

    public static LoginManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (null == instance) {
            synchronized (LoginManager.class) {
                if (null == instance) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * Nothing in this class assigns it; pauseWindow holds back a pending display and resumeWindow
     * shows it again.
     */
    public static CustomToast loginToast;



    /**
     * Set true by handleLoginResult and false by handler message 4.
     */
    public static boolean isSdkActive = true;


    Context applicationContext;
    private SdkListener   loginListener;
    /**
     * Times of the last accepted login and switch calls, used for the 1500 ms throttles; starting
     * at 0 lets the first calls through.
     */
    private long lastLoginClickTime = 0;
    private long lastSwitchClickTime = 0;

    public FrameLayout getOverlayLayer() {
        return overlayLayer;
    }

    // 快速点两次后退键
    long lastBackClickTime = 0;
    /**
     * Assigned by startLogin and cleared by resetState; onCancel reports to it.
     */
    public SdkListener closeListener = null;
    public SdkListener switchListener = null;

    /**
     * Package-visible so LoginFrameLayout can resize its window; null after dismissDialog until
     * init builds a new one.
     */
    Dialog            dialog       = null;
    private FrameLayout contentFrame = null;
    /**
     * Tree built by createLayout: rootView holds screenFrame, which holds contentFrame, which
     * holds overlayLayer and contentLayer.
     */
    private ViewGroup   rootView     = null;

    /**
     * contentLayer is added after overlayLayer, so it draws on top; its visibility decides
     * isLoginViewVisible and thus whether back presses count.
     */
    private FrameLayout contentLayer = null;
    private FrameLayout overlayLayer = null;

    public LoginPanel            currentPage  = null;
    public AccountLoginView accountPage  = null;
    public AccountLoginView accountRegisterPage = null;
    public PhoneRegisterView registerPage = null;
    public SmsRegisterView verifyPage   = null;
    public BusyPageView       phonePage    = null;
    public HideableView       guardPage    = null;
    public TopLineView        topLine      = null;

    // 当前登录成功的账号
    public Account       currentAccount = null;
    public AccountStore  accountStore   = null;
    public ArrayList<Account> accountList = null;

    /**
     * Set by onCancel and cleared by resetState; while it is true, hasActiveAccount returns false.
     */
    public boolean isCancelled = false;

    /**
     * False from login, true from switchAccount; autoLogin reads it to skip the silent login when
     * switching.
     */
    private boolean isSwitchAccount = false;


    public CountdownDialog retryDialog = null;

    public boolean isLoginInProgress = false;

    /**
     * Toggled by pauseWindow and resumeWindow; volatile, so reads on other threads see the latest
     * write.
     */
    public volatile boolean isWindowVisible = true;

    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * must have one; messages go to LoginMessageHandler.
     */
    public Handler handler = new Handler(new LoginMessageHandler(this));

    private LoginManager() {

    }
    /**
     * Logs in silently only when not switching and the saved account has a non-empty autoStr;
     * otherwise the login views are built. Example: after switchAccount, isSwitch is true and
     * initViews runs even if a saved account has a token.
     */
    private void autoLogin(boolean isSwitch){
        boolean needAutoLogin = !isSwitch;
        Account account = getSavedAccount(appContext);
        if(needAutoLogin){
            if(account != null  && !TextUtils.isEmpty(account.autoStr)){
                LoginController.getInstance().login(account,true);
            } else {
                LoginPresenter.getInstance().initViews();
            }
        } else {
            LoginPresenter.getInstance().initViews();
        }
    }


    private Account getSavedAccount(Context context) {
        // Prefers the CURRENT slot and falls back to OTHER; the result is null when both are
        // empty.
        Account lastAccount = accountStore.getAccount(AccountStore.CURRENT);
        if (lastAccount == null) {
            lastAccount = accountStore.getAccount(AccountStore.OTHER);
        }
        return lastAccount;
    }


    /**
     * The callback chain ends in startLogin, so no window opens unless phone-state and storage
     * access are both granted.
     */
    private void requestPhonePermission(final Activity activity, final SdkListener listener) {
        new PermissionManager().request(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                new PhonePermissionCallback(this, activity, listener));
    }

    /**
     * appContext must be set first: the managers, the top line and BusyPageView all use it.
     * setContentView needs both the dialog and rootView to be built.
     */
    private void init(Context context) {
        appContext = context;
        applicationContext = appContext.getApplicationContext();
        DimensionUtils.init(context);
        // Turns off the HTTP cache for GET and POST, so login requests are not answered from
        // cached responses.
        HttpCache.setDefaultExpiryTime(1L);

        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
        AccountDb.init(context);
        commonParams = CommonParams.getInstance(context);
        accountStore = new AccountStore(context);

        initManagers();
        createDialog(context);
        createLayout(context);

        dialog.setContentView(rootView);
        rootView.setOnClickListener(new LoginViewClickListener(this));

    }

    /**
     * 显示登录窗口
     */
    final void startLogin(Activity context, SdkListener listener) {
        // Tears down any previous window first. resetState nulls closeListener, so the new
        // listener is assigned after it, and autoLogin runs last because it needs the managers and
        // views that init builds.
        dismissDialog();
        resetState();

        this.closeListener = listener;
        init(context);
        autoLogin(isSwitchAccount);

    }

    private void createDialog(Context context) {
        dialog = DialogFactory.create(context, new BackPressCallback(this));
        dialog.setCancelable(true);
        // 显示SDK登录窗口的时候，不可以被点击到窗口背景
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new LoginDismissListener(this));
        // Zero as the animation resource turns window animations off.
        dialog.getWindow().setWindowAnimations(0);
    }

    private void createLayout(Context context) {
        rootView = new LoginFrameLayout(this, context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.setLayoutParams(params);

        contentFrame = new FrameLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER;
        // 设置 FrameLayout 的画布大小：横竖屏区分的画布尺寸
        if (DimensionUtils.screenWidth > DimensionUtils.screenHeight) {
            contentParams.width = DimensionUtils.dpToPx(TitledPanel.LANDSCAPE_WIDTH);
            contentParams.height = DimensionUtils.dpToPx(TitledPanel.LANDSCAPE_HEIGHT);
        } else {
            contentParams.width = DimensionUtils.dpToPx(TitledPanel.PORTRAIT_WIDTH);
            contentParams.height = DimensionUtils.dpToPx(TitledPanel.PORTRAIT_HEIGHT);
            if (contentParams.width > DimensionUtils.screenWidth - DimensionUtils.dpToPx(20f)) {
                contentParams.width = DimensionUtils.screenWidth - DimensionUtils.dpToPx(20f);
            }
        }
        contentFrame.setLayoutParams(contentParams);

        LoginPresenter.getInstance().showTopLine();


        // 添加一层contentLayer
        contentLayer = new FrameLayout(context);
        contentLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        overlayLayer = new FrameLayout(context);
        overlayLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));



        contentFrame.addView(overlayLayer);
        contentFrame.addView(contentLayer);

        FrameLayout screenFrame = new FrameLayout(context);
        FrameLayout.LayoutParams screenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        screenParams.gravity = Gravity.CENTER;

        // The frame always gets the larger side as its width, swapping the two in portrait:
        // screenWidth 1080 and screenHeight 1920 give a 1920 by 1080 frame.
        if (DimensionUtils.screenWidth > DimensionUtils.screenHeight) { // landscape
            screenParams.width = DimensionUtils.screenWidth;
            screenParams.height = DimensionUtils.screenHeight;
        } else { // portrait
            screenParams.width = DimensionUtils.screenHeight;
            screenParams.height = DimensionUtils.screenWidth;
        }
        screenFrame.setLayoutParams(screenParams);

        screenFrame.addView(contentFrame);

        rootView.addView(screenFrame);

        // contentLayer holds only the busy page and starts hidden, so isLoginViewVisible is false
        // and back presses can cancel until something shows it.
        phonePage = new BusyPageView(appContext);
        contentLayer.addView(phonePage.getView());
        overlayLayer.removeAllViews();
        contentLayer.setVisibility(View.GONE);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Drops the view tree and per-window flags but keeps dialog, currentAccount, accountStore and
     * isSwitchAccount. Runs from startLogin and from every dialog dismissal through
     * LoginDismissListener.
     */
    final void resetState() {
        if (overlayLayer != null)
            overlayLayer.removeAllViews();
        contentFrame = null;
        rootView = null;
        contentLayer = null;
        overlayLayer = null;
        currentPage = null;
        accountPage = null;
        accountRegisterPage = null;
        guardPage = null;
        phonePage = null;
        topLine = null;
        closeListener = null;
        lastBackClickTime = 0;
        accountList = null;
        isLoginInProgress = false;
        isCancelled = false;
        LoginViewManager.getInstance().setBusy(false);
    }

    private void initManagers() {
        AgreementController.getInstance().setContext(appContext);
        BackgroundLogin.getInstance().setContext(appContext);
        LoginController.getInstance().setContext(appContext);
        PasswordRecoveryManager.getInstance().setContext(appContext);
        LoginViewManager.getInstance().setContext(appContext);
        LoginPresenter.getInstance().setContext(appContext);
        PhoneLoginPresenter.getInstance().setContext(appContext);
        QuickRegister.getInstance().setContext(appContext);
        AccountSession.getInstance().setContext(appContext);
        PhoneBinder.getInstance().setContext(appContext);
        AlipayBinder.getInstance().setContext(appContext);
    }



    final boolean isLoginViewVisible() {
        // False whenever resetState has run, since contentLayer is then null.
        return contentLayer != null && contentLayer.getVisibility() == View.VISIBLE;
    }



    private void dismissPage() {
        // Stops the retry countdown before dismissing the dialog and drops the reference; each
        // null check lets this run when nothing is shown.
        if (retryDialog != null) {
            retryDialog.stopTimer();

            if (retryDialog.isShowing()) {
                retryDialog.dismiss();
            }
            retryDialog = null;
        }

        if (overlayLayer != null) {
            overlayLayer.removeAllViews();
        }

    }



    private void showLoginToast() {
        if (loginToast != null) {
            // Shows the toast again only if it was not dismissed and LoginController has not been
            // cancelled.
            if (loginToast.isDismissed() == false && !LoginController.getInstance().cancelled) {
                loginToast.show();
            }
        }
    }

    private void hideLoginToast() {
        if (loginToast != null) {
            if (loginToast.isDismissed() == false) {
                loginToast.cancelPending();
            }
        }
    }

    public String getStoredToken(Context context) {
        // Reads the value that saveToken writes to the private preferences file; returns "" for a
        // null context or when nothing is stored.
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.uidSpFile, Context.MODE_PRIVATE);
        return prefs.getString(SdkConstants.spKeyUid, "");
    }



    /**
     * 登录
     *
     * @param context  这里传入游戏的 Activity 对象即可，内部获取其 getApplicationContext
     * @param listener SDK 登录结果的监听
     */
    public void login(final Activity context, final SdkListener listener) {

        if (context == null) {
            Log.e("sdk", "登录异常: login, context = null!");
            return;
        }

        // This is only a warning: the login continues when either API URL contains "demo".
        if (SdkConstants.apiBaseUrl.contains("demo") ||
                SdkConstants.apiUrlHttp.contains("demo")) {
            EdLog.logError("这是测试包，请勿外放", true);
            Toast.makeText(context, "这是测试包，请勿外放", Toast.LENGTH_LONG).show();
        }

        // Calls within 1500 ms of the last accepted one are dropped without telling the listener.
        // Example: calls at 0, 1000 and 1600 ms start two logins, since only accepted calls update
        // the time.
        if (System.currentTimeMillis() - lastLoginClickTime < 1500) {
            Log.i("sdk", "请不要频繁调用登录接口");
            return;
        }

        lastLoginClickTime = System.currentTimeMillis();

        // Without a network this only shows a toast; the flow goes on.
        if (NetUtils.isNetworkAvailable(context) == false) {
            Toast.makeText(context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }

        this.isSwitchAccount = false;
        this.loginListener = listener;
        // The listener travels through both permission callbacks and becomes closeListener in
        // startLogin.
        requestPhonePermission(context, listener);
    }


    public void saveToken(Context context, String token) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(SdkConstants.uidSpFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() commits in memory at once and writes to disk in the background.
        editor.putString(SdkConstants.spKeyUid, token).apply();
    }


    /**
     * 隐藏键盘
     */
    public void hideKeyboard(EditText et) {
        ((InputMethodManager) appContext.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * 登出退出
     */
    public void logout(SdkListener listener) {
        // Returns without calling listener when no valid, uncancelled account is logged in.
        if (!hasActiveAccount()) {
            return;
        }

        // Floating-box errors are swallowed, so the account is still cleared and the listener
        // still called.
        try {
            if (!DeviceInfo.isRedPacketOpen()) {
                FloatingService.sendWhat(4);
                VipManager.resetVipIcon();
                BoxButtonsManager.getInstance().setHeadText("- - -");
            }else{

                RedpacketService.hideBox();
            }
        } catch (Exception e) {

        }


        // With both slots empty, the next startLogin finds no saved account and shows the login
        // views instead of logging in.
        if (accountStore != null) {
            accountStore.setAccount(null, AccountStore.CURRENT);
            accountStore.setAccount(null, AccountStore.OTHER);
            accountStore.removeAccount(currentAccount);
        }

        currentAccount = null;
        if (listener != null) {
            listener.onSuccess(null);
        }
    }


    /**
     * Clears isLoginInProgress first, even for null. A non-null account is passed to removeAccount.
     */
    public void onAccountRemoved(AccountLoginView view, Account removed) {
        isLoginInProgress = false;

        if (removed != null) {
            accountStore.removeAccount(removed);
        } else {
            return;
        }

        // 如果移除的帐号是"最近登录"的帐号, 则不再自动登陆
        Account account = accountStore.getAccount(AccountStore.OTHER);
        // Prefixing "" turns a null suid into "null" instead of throwing. The comparison ignores
        // case.
        if (account != null && ("" + removed.suid).equalsIgnoreCase(account.suid)) {
            accountStore.setAccount(null, AccountStore.OTHER);
        }
    }

    /**
     * 游戏方获取当前登录账号信息
     */
    public Account getCurrentAccount() {
        // Returns a new empty Account when nobody is logged in, so callers never get null.
        if (currentAccount == null) {
            return new Account();
        }
        return currentAccount;
    }


    public void switchAccount(final Activity context, final SdkListener listener) {
        // Uses the same null check, 1500 ms throttle and network toast as login, with its own
        // timestamp. It keeps the previous loginListener and sets isSwitchAccount, so autoLogin
        // shows the views rather than logging in silently.
        if (context == null) {
            Log.e("sdk", "登录异常: switch, context = null!");
            return;
        }

        if (System.currentTimeMillis() - lastSwitchClickTime < 1500) {
            Log.i("sdk", "请不要频繁调用切换帐号接口");
            return;
        }

        lastSwitchClickTime = System.currentTimeMillis();

        if (NetUtils.isNetworkAvailable(context) == false) {
            Toast.makeText(context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }

        this.isSwitchAccount = true;
        requestPhonePermission(context, listener);
    }


    /**
     * 切换成功回调
     */
    public void setSwitchListener(SdkListener listener) {
        switchListener = listener;
    }



    /**
     * 销毁显示登录窗口
     */
    public void dismissDialog() {
        // Every step checks for null, so this runs even before the first dialog exists, as it does
        // in startLogin; dismissing the dialog triggers resetState through the dismiss listener.
        dismissPage();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }





    /**
     * 取消登录
     */
    public void onCancel() {
        // Resets the login state and cancels the controller's request before closing the window,
        // then calls onCancel on closeListener if one is set.
        LoginState.reset();
        isCancelled = true;
        LoginController.getInstance().cancelLogin();

        dismissDialog();
        if (closeListener != null) {
            closeListener.onCancel();
        }
    }

    /**
     * 打开客服网页
     */
    public void openCustomerService() {
        String url = SdkConstants.kefuUrl;
        // Joins the query with "?" when the base URL has none and with "&" when it already has
        // one; e.g. "page?a=1" gets "&".
        url += url.indexOf("?") < 0 ? "?" : "&";
        String query = CommonParams.getInstance(appContext).getQueryString();
        url = url + query;
        LogUtils.logSdk("客服地址：" + url);
        WebViewHelper.openUrl(appContext, url);
    }


    public boolean hasActiveAccount() {
        // A cancelled login counts as inactive even while currentAccount is still set.
        return !isCancelled && currentAccount != null && currentAccount.isValid();
    }



    public void refreshPage() {
        // Acts only on the account list page. The switch flag reaches autoLogin, so in switch mode
        // the views are rebuilt instead of logging in silently.
        if (currentPage != null && currentPage instanceof AccountLoginView) {
            autoLogin(isSwitchAccount);

            ((AccountLoginView) currentPage).refresh(false);
        }
    }

    public void pauseWindow() {
        // Marks the window hidden and holds back the login toast; resumeWindow undoes both.
        isWindowVisible = false;
        hideLoginToast();
    }

    public void resumeWindow() {
        isWindowVisible = true;
        showLoginToast();
    }

    public Context getContext() {
        return applicationContext;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    public FrameLayout getContentLayer() {
        return contentLayer;
    }


}
