/*
 * Entry point the game calls, as a lazily created singleton. It keeps the latest Activity and the
 * InitInfo and hands each feature to a manager such as LoginManager, PayHelper, BoxManager or
 * UpdateManager. init should run first: it sets the credentials and caches the channel, and log()
 * later passes its InitInfo to VipManager. login and switchUser wrap the game's listener so
 * successes are reported. log() sends game milestones to event collection and reporting, and the
 * on* methods take the host's forwarded Activity lifecycle calls.
 */
package com.sysaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.sysaro.sdk.dialog.ExitDialogHelper;
import com.sysaro.sdk.stats.EventCollector;
import com.sysaro.sdk.report.LifecycleReporter;
import com.sysaro.sdk.params.CommonParams;
import com.sysaro.sdk.pay.PayHelper;
import com.sysaro.sdk.update.UpdateManager;
import com.sysaro.sdk.grant.PermissionManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.report.ReportManager;
import com.sysaro.sdk.suspendbox.BoxManager;
import com.sysaro.sdk.suspendbox.VipManager;
import com.sysaro.sdk.suspendbox.floatWindowListener;
import com.sysaro.sdk.utils.LogUtils;
import com.sysaro.sdk.utils.webview.WebViewHelper;

public class XSDK {

	/**
	 * Only getInstance assigns this, so the activity, initInfo and flags last for the life of the
	 * process.
	 */
	private static XSDK instance = null;
	//    无更新
	public static final int UPDATE_NO_NEW_VERSION = -3;
	//    更新校验错误
	public static final int UPDATE_CHECK_VERSION_FAILURE = -2;
	//    无网络
	public static final int UPDATE_NET_ERROR = -1;

	/**
	 * 应用打开
	 */
	public static final int OPEN_APP = 1;
	/**
	 * 登录界面打开
	 */
	public static final int OPEN_LOGIN = 2;
	/**
	 * 选择游戏服
	 */
	public static final int SELECT_SERVER = 3;
	/**
	 * 角色创建
	 */
	public static final int CREATE_ROLE = 4;
	/**
	 * 角色等级提升
	 */
	public static final int LEVEL_UP = 5;
	/**
	 * 选择角色
	 */
	public static final int SELECT_ROLE = 6;


	/**
	 * 日志键：角色
	 */
	public static final String LOG_KEY_ROLEID = "roleId";
	/**
	 * 日志键：角色名称
	 */
	public static final String LOG_KEY_ROLENAME = "roleName";
	/**
	 * 日志键：角色等级
	 */
	public static final String LOG_KEY_LEVEL = "level";
	/**
	 * 日志键：服务器Id
	 */
	public static final String LOG_KEY_SERVERID = "serverId";
	/**
	 * 日志键：服务器名称
	 */
	public static final String LOG_KEY_SERVERNAME = "serverName";

	public static boolean isLoginLog = true;

	public static final String VERSION = "1.0.8";

	/**
	 * Set by init, login and switchUser; other methods use their own Activity argument instead.
	 */
	private Activity activity;
	private InitInfo initInfo;

	private boolean tempLoginEnabled = false;
	private boolean quickRegisterEnabled = true;

	public static XSDK getInstance() {
		// The unlocked check avoids locking on each call. The second check inside the lock stops
		// two threads that both saw null from creating two instances.
		if (instance == null) {
			synchronized (XSDK.class) {
				if (instance == null) {
					instance = new XSDK();
				}
			}
		}
		return instance;
	}

	/**
	 * 应用SDK版本号
	 *
	 * @return 1.0.0 eg.
	 */
	public String getSdkVersion() {
		return VERSION;
	}

	/**
	 * 在主Activity中调用该方法来初始化应用（每个app有唯一一份识别用的id和key），接口的主要作用是初始化SDK并且上报激活
	 * @param activity
	 * @param initInfo
	 * @param listener
	 */
	public void init(Activity activity, InitInfo initInfo, SdkListener listener) {
		this.activity = activity;
		this.initInfo = initInfo;
		Log.d("fty_edlog", "execute init");
		// 应用的唯一校验信息
		SdkConfig.clientId = initInfo.clientId;
		SdkConfig.clientKey = initInfo.clientKey;

		// 缓存渠道号
		ChannelStorage.saveChannel(activity, initInfo.channel);
		CommonParams.getInstance(activity).clientId = initInfo.clientId;
		CommonParams.getInstance(activity).clientKey = initInfo.clientKey;

		// OPEN_APP only reaches EventCollector; it is not sent to ReportManager or VipManager.
		XSDK.getInstance().log(activity, XSDK.OPEN_APP, null);

		// Success arrives synchronously with a null Bundle, before activation is reported, so the
		// listener cannot read data from it.
		if (listener != null) {
			listener.onSuccess(null);
		}


		// 上报激活
		{
			ReportManager.loadDeviceInfo();
			ReportManager.reportEvent("activation", null);
		}

	}

	/**
	 * sdk的退出在合适的生命周期回调方法中调用这个方法
	 */
	public void release(Activity activity) {
		Log.d("fty_edlog", "execute release");
		// Any exception is caught and printed, so release does not throw to the host. If
		// boxManager.exit throws, the lifecycle report is skipped.
		try {

			BoxManager boxManager = BoxManager.getInstance();
			boxManager.exit();
			LifecycleReporter.report(activity, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 日志上报
	 *
	 * @param activity
	 * @param logType
	 * @param param
	 */
	public void log(Activity activity, int logType, Bundle param) {
		Log.d("fty_edlog", "logType=" + logType);
		// VipManager receives the stored initInfo, which is still null if init has not run.
		if (XSDK.SELECT_ROLE == logType || XSDK.CREATE_ROLE == logType) {
			VipManager.init(initInfo, param);
		}
		// SELECT_ROLE skips EventCollector; each other type, OPEN_APP and OPEN_LOGIN included, is
		// collected.
		if (XSDK.SELECT_ROLE != logType)
			EventCollector.collect(activity, logType, param);

		// Only three types are reported: CREATE_ROLE (4) sends "setrole", SELECT_ROLE (6) sends
		// "enterServer" and LEVEL_UP (5) sends "upgrade". OPEN_APP, OPEN_LOGIN and SELECT_SERVER
		// are only collected.
		if (logType == XSDK.CREATE_ROLE) {
			ReportManager.reportEvent("setrole", param);
		} else if (logType == XSDK.SELECT_ROLE) {
			ReportManager.reportEvent("enterServer", param);
		} else if (logType == XSDK.LEVEL_UP) {
			ReportManager.reportEvent("upgrade", param);
		}
	}


	/**
	 * 显示登陆界面
	 *
	 * @param listener 看SdkListener定义
	 */
	public void login(Activity activity, SdkListener listener) {
		this.activity = activity;
		Log.d("fty_edlog", "execute login");

		XSDK.getInstance().log(activity, XSDK.OPEN_LOGIN, null);

		LoginManager.getInstance().login(activity, new LoginListenerWrapper(this, listener));

	}

	/**
	 * 登出
	 *
	 * @param listener 回调注册
	 */
	public void logout(Activity activity, SdkListener listener) {
		Log.d("fty_edlog", "execute logout");
		// Unlike login, the listener is not wrapped, so logging out reports no event.
		LoginManager.getInstance().logout(listener);
	}

	public void pay(Activity activity, ProductInfo productInfo, SdkListener listener) {
		Log.d("fty_edlog", "execute pay");
		// PayHelper is also called from onActivityResult and onResume, so the host should forward
		// those callbacks.
		PayHelper.pay(activity, productInfo, listener);
	}

	/**
	 * SDK切换账号逻辑
	 *
	 * @param activity
	 * @param listener 回调
	 */
	public void switchUser(final Activity activity, SdkListener listener) {
		this.activity = activity;
		Log.d("fty_edlog", "execute switch user");

		XSDK.getInstance().log(activity, XSDK.OPEN_LOGIN, null);


		LoginManager.getInstance().switchAccount(activity, new SwitchUserListenerWrapper(this, listener));
	}

	/**
	 * 注册成功注册的监听
	 *
	 * @param listener
	 */
	public void setRegisterListener(SdkListener listener) {
		Log.d("fty_edlog", "execute set register listener");
		LoginManager.getInstance().setSwitchListener(listener);
	}

	public void showExitDialog(Activity activity, SdkListener listener) {
		Log.d("fty_edlog", "execute show exit dialog");
		ExitDialogHelper.show(activity, listener);
	}

	/**
	 * 检查更新
	 *
	 * @param activity
	 * @param listener 回调监听事件
	 */
	public void checkUpdate(Activity activity, SdkListener listener) {
		Log.d("fty_edlog", "execute check update");
		UpdateManager um = UpdateManager.getInstance();
		um.checkUpdate(activity, listener);
	}

	/**
	 * 悬浮窗
	 * @param activity
	 * @param listener
	 */
	public void floatWindow(Activity activity, floatWindowListener listener) {
		Log.d("fty_edlog", "execute float window");
		BoxManager bm = BoxManager.getInstance();
		// init runs on every call and binds the box to the given Activity before it is shown.
		bm.init(activity);
		bm.showBox(listener);

	}

	/**
	 * 显示网页类型客服
	 *
	 * @param activity
	 */
	public void showWebKefu(Context activity) {
		Log.d("fty_edlog", "execute show web kefu");
		// 拼凑参数
		String url = SdkConstants.kefuUrl;
		// Adds "&" when the URL already holds "?" and "?" otherwise, then the CommonParams query
		// string. For example, a base without "?" becomes base?params.
		url += (url.indexOf("?") < 0 ? "?" : "&") + CommonParams.getInstance(activity).getQueryString();
		LogUtils.logSdk("客服地址：" + url);
		WebViewHelper.openUrl(activity, url);
	}

	public void onRestart(Activity activity) {
		Log.d("fty_edlog", "execute onRestart");
		BoxManager bm = BoxManager.getInstance();
		bm.onRestart();
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		Log.d("fty_edlog", "execute onConfigurationChanged");
		BoxManager bm = BoxManager.getInstance();
		bm.onConfigurationChanged();
	}

	public void onResume(Activity activity) {
		Log.d("fty_edlog", "execute onResume");
		// Reports the resume first, then lets the login window, PermissionManager and PayHelper
		// resume.
		LifecycleReporter.report(activity, 2);
		LoginManager loginManager = LoginManager.getInstance();
		loginManager.resumeWindow();
		PermissionManager.onResume();
		PayHelper.onResume();
	}


	/**
	 * Nothing is forwarded on pause; the login window is paused in onStop instead.
	 */
	public void onPause(Activity activity) {
		Log.d("fty_edlog", "execute onPause");
	}

	public void onStop(Activity activity) {
		Log.d("fty_edlog", "execute onStop");
		// Pauses the login window that onResume resumes, and stops the floating box.
		LifecycleReporter.report(activity, 3);
		LoginManager loginManager = LoginManager.getInstance();
		loginManager.pauseWindow();
		BoxManager bm = BoxManager.getInstance();
		bm.onStop();
	}

	public void onDestroy(Activity activity) {
		Log.d("fty_edlog", "execute onDestroy");
		// All destroy work is done by release: it exits the box and sends the lifecycle report.
		release(activity);
	}

	public void onStart(Activity activity) {
		Log.d("fty_edlog", "execute onStart");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d("fty_edlog", "onActivityResult");
		PayHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void setIsShowTempLogin(boolean isShowTempLogin) {
		this.tempLoginEnabled = isShowTempLogin;
	}

	public boolean getIsShowTempLogin() {
		return this.tempLoginEnabled;
	}

	public void setIsShowQuickRegister(boolean isShowQuickRegister) {
		this.quickRegisterEnabled = isShowQuickRegister;
	}

	public boolean getIsShowQuickRegister() {
		return this.quickRegisterEnabled;
	}

	/**
	 * Returns the Activity from the latest init, login or switchUser call, or null before any of
	 * them.
	 */
	public Activity getActivity() {
		return this.activity;
	}
}
