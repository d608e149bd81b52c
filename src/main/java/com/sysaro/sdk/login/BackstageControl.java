/*
 * Keeps static flags read from the backstage part of a login response and runs the steps that
 * follow a login. handleLoginResult parses the data into the flags, marks the SDK active, and
 * schedules the floating-window start and the delayed success message. It also offers phone
 * binding once if no phone is bound. If the data is not valid JSON, every flag keeps its earlier
 * value.
 */
package com.sysaro.sdk.login;

import android.content.Context;
import android.os.Handler;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.params.CommonParams;
import com.sysaro.sdk.login.account.PhoneBinder;
import com.sysaro.sdk.login.account.RealNameVerifier;
import com.sysaro.sdk.suspendbox.BoxButtonsManager;
import com.sysaro.sdk.suspendbox.FloatingService;
import com.sysaro.sdk.utils.SdkStateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BackstageControl {
	public static boolean isPending = false;
	public static int delayMillis = 2000;

	public static boolean isVerifyEnabled = true;
	// 是否有红包
	public static boolean isRedPacketOpen = false;
	// 是否需要实名认证
	public static boolean needVerify = false;
	// 是否实名认证
	public static boolean isVerify = false;
	// 是否绑定手机号
	public static boolean isPhoneBound = false;
	public static String bindPhone = "0";
	// 是否绑定过支付宝
	public static boolean isZhifubaoBound = false;
	/**
	 * Returns the value under name, or defaultValue when the key is missing or not readable as a
	 * string; the error is logged, not thrown.
	 */
	private static String getStringOrDefault(JSONObject jsonObject, String name, String defaultValue){
		try
		{
			defaultValue = jsonObject.getString(name);
		}
		catch (JSONException e)
		{
			EdLog.logError("Get "+name+" error,set ignore "+defaultValue, true);
		}
		return defaultValue;
	}

	private static void parseBackstageControl(Context context, Object data)
	{
		try
		{
			// String.valueOf turns a JSONObject into its JSON text; null becomes "null", which is
			// not an object, so the catch below logs it.
			JSONObject backstageControl = new JSONObject(String.valueOf(data));
			EdLog.logDebug("BackstageControl="+backstageControl, false);

			needVerify = getStringOrDefault(backstageControl, "game_is_verify", "0").equals("1");
			isVerify = getStringOrDefault(backstageControl, "is_verify", "0").equals("1");
			EdLog.logDebug("needVerify="+needVerify, true);

			String phone = getStringOrDefault(backstageControl, "bindPhone", "0");
			// A phone counts only with at least 11 characters, so the default "0" means unbound;
			// bindPhone then keeps its previous value.
			isPhoneBound = phone.length() >= 11;
			if(isPhoneBound)
			{
				bindPhone = phone;
			}
			EdLog.logDebug("isAlreadyBindPhone="+isPhoneBound,true);

			isZhifubaoBound = !getStringOrDefault(backstageControl, "is_bound_zfb","0").equals("0");
			EdLog.logDebug("isAlreadyBindZhifubao="+isZhifubaoBound, true);

			isRedPacketOpen = !getStringOrDefault(backstageControl, "red_packet", "0").equals("0");
			EdLog.logDebug("isOpenRedPacket="+isRedPacketOpen, true);

			String appId = CommonParams.getInstance(context).appId;
			// For these three app ids real-name verification is turned off; nothing here turns it
			// back on.
			if(appId.equals("YOUR_APP_ID_1")
					||appId.equals("YOUR_APP_ID_2")
					||appId.equals("YOUR_APP_ID_3"))
			{
				isVerifyEnabled = false;
			}
		}
		catch (Exception e)
		{
			EdLog.logError("BackstageControl error,e="+e, false);
		}
	}

	// 处理登录接口返回
	public static void handleLoginResult(final Context context, final JSONObject data)
	{
		parseBackstageControl(context, data);
		LoginManager.isSdkActive = true;
		scheduleFloatingStart(context);
		FloatingService.sendWhat(5);

		String playerName = SdkStateUtils.getUserName();
		BoxButtonsManager.getInstance().setHeadText(playerName);

		// 初次登录或卸载再登录，未绑定手机
		String isFirstShowBindPhone = SdkStateUtils.getState(context,"isFirstShowBindPhone");
		// The flag is saved before the dialog shows, so the prompt appears only once per stored
		// state, whatever the user then does.
		if(!isFirstShowBindPhone.equals("true"))
		{
			SdkStateUtils.putState(context, "isFirstShowBindPhone", "true");
			if(!isPhoneBound)
			{
				PhoneBinder.getInstance().showBindDialog(new BindPhoneCallback(context));
			}
		}
	}

	public static void scheduleFloatingStart(Context context) {
		RealNameVerifier.checkVerifyStatus(context,false);

		new Handler().postDelayed(new SuccessToastTask(), delayMillis);
	}
}
