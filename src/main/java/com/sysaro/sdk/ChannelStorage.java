/*
 * Stores channel data in one private SharedPreferences file: the current channel id, the raw
 * channel id, a channel info string and a last-modify time. saveChannel fills both ids. It always
 * writes the raw id but sets the current id only while that is still empty, so the first accepted
 * channel sticks. Readers turn blank or "null" strings into "".
 */
package com.sysaro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ChannelStorage {
	/**
	 * 获取渠道，没渠道时返回""
	 * @param mContext
	 * @return
	 */
	public static String getChannelId(Context mContext) {
		SharedPreferences channelSp = mContext.getSharedPreferences(SdkConstants.channelSpFile, Context.MODE_PRIVATE);
		String channel = channelSp.getString(SdkConstants.spKeyChannelId, "");
		// Whitespace-only text and "null" in any casing count as no channel, so a stored "  " or
		// "NULL" both come back as "".
		if (channel.trim().length() <= 0 || channel.equalsIgnoreCase("null")) {
			channel = "";
		}
		return channel;
	}

	/**
	 * 存储上一次的app更新时间
	 * @param context
	 * @param time
	 */
	public static void setModifyTime(Context context, long time) {
		SharedPreferences channelSp = context.getSharedPreferences(SdkConstants.channelSpFile, Context.MODE_PRIVATE);
		channelSp.edit().putLong(SdkConstants.spKeyModifyTime, time).apply();
	}

	/**
	 * 保存渠道号：
	 * <p>原始渠道号总是保存；如果原来的渠道号不为空，那么不覆盖，否则保存新渠道号</p>
	 *
	 * @param mContext
	 * @param channelId
	 */
	public static void saveChannel(Context mContext, String channelId) {
		// TextUtils.isEmpty also covers a null id. A rejected call returns before either id is
		// written.
		if (mContext == null || TextUtils.isEmpty(channelId) || "null".equalsIgnoreCase(channelId)) {
			return;
		}
		saveRawChannelId(mContext, channelId);
		// This check runs after the raw write. For example, saving "a" and then "b" leaves the raw
		// id as "b" and the current id as "a".
		if (TextUtils.isEmpty(getChannelId(mContext))) {
			setChannelId(mContext, channelId);
		}
	}

	/**
	 * 获取上次app的修改时间
	 * @return
	 */
	public static long getModifyTime(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SdkConstants.channelSpFile, Context.MODE_PRIVATE);
		// -1 means no time has been stored yet.
		return sharedPreferences.getLong(SdkConstants.spKeyModifyTime, -1);
	}

	public static void setChannelId(Context context, String value) {
		SharedPreferences channelSp = context.getSharedPreferences(SdkConstants.channelSpFile, Context.MODE_PRIVATE);
		// Writes the value without checks and bypasses saveChannel's keep-first rule. apply()
		// updates memory at once and writes to disk asynchronously.
		channelSp.edit().putString(SdkConstants.spKeyChannelId, value).apply();
	}

	public static String getChannelInfo(Context context){
		SharedPreferences channelSp = context.getSharedPreferences(SdkConstants.channelSpFile, Context.MODE_PRIVATE);
		String info = channelSp.getString(SdkConstants.spKeyChannelInfo,"");
		if (info.trim().length() <= 0 || info.equalsIgnoreCase("null")) {
			info = "";
		}
		return info;
	}

	public static void setChannelInfo(Context context , String value){
		SharedPreferences channelSp = context.getSharedPreferences(SdkConstants.channelSpFile, Context.MODE_PRIVATE);
		// No normalisation on write; getChannelInfo maps blank or "null" to "" when reading.
		channelSp.edit().putString(SdkConstants.spKeyChannelInfo,value).apply();
	}

	/**
	 * 保存原始渠道号
	 * @param context
	 * @param value
	 */
	private static void saveRawChannelId(Context context, String value) {
		SharedPreferences channelSp = context.getSharedPreferences(SdkConstants.channelSpFile, Context.MODE_PRIVATE);
		channelSp.edit().putString(SdkConstants.spKeyChannelIdRaw, value).apply();
	}
}
