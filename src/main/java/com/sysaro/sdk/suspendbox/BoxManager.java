/*
 * Singleton that starts and stops the floating box service for the host activity. init stores the
 * contexts. showBox picks RedpacketService or FloatingService from
 * BackstageControl.isRedPacketOpen and starts it, restarting it if it is already running. exit
 * stops the class chosen by the latest showBox. Configuration and lifecycle calls are forwarded to
 * BoxController and FloatingService.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.login.BackstageControl;

import java.util.List;

public class BoxManager {
	private static Activity activity;
	private static Context appContext;
	private static BoxManager instance = null;
	/**
	 * Replaced by every showBox call.
	 */
	public static floatWindowListener suspendboxListener;
	private String serviceName = "";
	private Class serviceClass;
	private int startFlags = 0;
	private long lastCheckTime = 0;

	private BoxManager() {
	}

	private void selectServiceClass() {
		// 开启红包时，使用独立RedpacketService
		if (BackstageControl.isRedPacketOpen) {
			serviceName = "com.sysaro.sdk.suspendbox.RedpacketService";
			serviceClass = RedpacketService.class;
		} else {
			serviceName = "com.sysaro.sdk.suspendbox.FloatingService";
			serviceClass = FloatingService.class;
		}
	}

	public static BoxManager getInstance() {
		if (instance == null) {
			synchronized (BoxManager.class) {
				if (instance == null) {
					instance = new BoxManager();
				}
			}
		}

		return instance;
	}

	/**
	 * 判断服务是否启动
	 * 
	 * @param context
	 * @param className
	 *            服务的完整类名
	 */
	public static boolean isServiceExisted(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Each running service's full class name is compared in turn; an empty list returns false.
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				return true;
			}
		}
		return false;
	}

	public void onConfigurationChanged() {
		BoxController.getInstance().onConfigurationChanged();

	}

	protected Activity getContext() {
		return this.activity;
	}

	public void exit() {
		EdLog.logDebug("execute service destroy", true);
		boolean isExist = false;
		// Uses serviceName and serviceClass from the latest showBox, so init and showBox must have
		// run first. stopService is called only when that class is found running.
		isExist = isServiceExisted(appContext, serviceName);
		Intent intent = new Intent(activity, this.serviceClass);
		if (isExist) {
			this.activity.stopService(intent);
		}
	}

	public void init(Context context) {
		appContext = context;
		activity = XSDK.getInstance().getActivity();
	}

	public void onRestart() {
		FloatingService.resumeBox();
	}

	public void onStop() {
		FloatingService.pauseBox();
	}

	/**
	 * 显示悬浮窗
	 */
	public void showBox(floatWindowListener listener) {
		selectServiceClass();
		boolean isExist = false;
		isExist = isServiceExisted(appContext, serviceName);
		EdLog.logDebug("execute showBox,and Service isExist=" + isExist, true);
		BoxManager.suspendboxListener = listener;
		// A running service is stopped and started again, so its onCreate builds the box afresh;
		// the second existence check is only logged.
		if (isExist) {
			try {
				Intent intent = new Intent(activity, serviceClass);
				activity.stopService(intent);
				isExist = isServiceExisted(appContext, serviceName);
				EdLog.logDebug("Service close and start is " + isExist, true);
				activity.startService(intent);
				return;
			} catch (Exception e) {
				EdLog.logError("start service error,e=" + e, true);
				return;
			}
		} else {
			try {
				// A null activity, for example when init has not run, only leads to a log entry.
				if (activity != null) {
					Intent intent = new Intent(activity, serviceClass);
					activity.startService(intent);
				} else {
					EdLog.logError("mActivity is null.", true);
				}
			} catch (Exception e) {
				EdLog.logError("showBox error,e=" + e, true);
				return;
			}
		}

	}
}
