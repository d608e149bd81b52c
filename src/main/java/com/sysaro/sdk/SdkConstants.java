/*
 * Static client constants: server base and path strings, SharedPreferences file names and keys,
 * and intent-style key names. Static fields initialize from top to bottom. Everything built from
 * sdkName or sdkPrefix therefore depends on those two being declared above it; moved higher, it
 * would pick up "null" in its name. Renaming a file or key string makes data already saved under
 * the old name unreadable.
 */
package com.sysaro.sdk;

/**
 * 文件名：SdkConstants
 * 描  述：客户端常量集合
 */

public class SdkConstants {

	// SDK名字
	private static String sdkName = "sysaro";
	// API基础链接
	public static String apiBaseUrl = System.getProperty("sysaro.apiBaseUrl", "https://api.gameplatform.example/");
	/**
	 * Unlike apiBaseUrl, these are fixed literals and ignore the system property override.
	 */
	public static String apiUrlHttp = "http://api.gameplatform.example/";
	public static String apiUrlBackup = "http://api.gameplatform.example/";
	// 日志链接
	public static String dcsUrl = "http://dcs.gameplatform.example/";
	// 协议文档地址
	public static String agreementUrl = "http://portal.example/home/agreement";
	// 默认请求地址
	public static String apiDefaultUrl = apiBaseUrl;

	// 自动登录接口
	public static String autoLoginPath = "service/user/auto_login";
	// 手动登录接口
	public static String loginPath = "oauth2/login";
	// 普通注册接口
	public static String regPath = "oauth2/reg";
	// 手机注册接口
	public static String phoneRegPath = "oauth2/phone_reg";
	// 快速注册接口
	public static String randomRegPath = "oauth2/random_reg";
	// 支付类型接口
	public static String payTypePath = "service/pay/type";
	// 支付接口
	public static String payOrderPath = "service/pay/order";
	// 支付结果接口
	public static String payResultPath = "service/pay/result";
	// 版本更新接口
	public static String versionInfoPath = "service/version/get_info";
	// 短信验证码接口
	public static String phoneCodePath = "oauth2/phone_code";
	// 找回密码接口
	public static String phoneRecoverPath = "oauth2/phone_recover";
	// 绑定手机接口
	public static String bindPhonePath = "oauth2/bind_phone";
	// 是否绑定手机接口
	public static String isBindPath = "oauth2/is_bind";
	// 解绑手机号接口
	public static String unbindPhonePath = "oauth2/unbind_phone";
	// 用户验证接口
	public static String userVerifyPath = "oauth2/userverify";

	// 添加角色接口
	public static String roleInfoPath = "module/roleinfo";
	// 客服
	public static String kefuUrl = "https://api.gameplatform.example/page/wap/kefu";
	/**
	 * kefuUrl above and this reset page are full literals and do not follow apiBaseUrl.
	 */
	public static String pwdResetUrl = "http://api.gameplatform.example/pwd/reset/index";

	/**
	 * 激活
	 */
	public static final String activationUrl = apiBaseUrl + "api/statis/activation";
	/**
	 * 注册
	 */
	public static final String registerUrl = apiBaseUrl + "api/statis/register";
	/**
	 * 登录
	 */
	public static final String loginUrl = apiBaseUrl + "api/statis/login";
	/**
	 * 设置角色信息
	 */
	public static final String setRoleUrl = apiBaseUrl + "api/statis/setrole";
	/**
	 * 进入服务器：选择角色
	 */
	public static final String enterServerUrl = apiBaseUrl + "api/statis/enter_server";
	/**
	 * 角色升级上报
	 */
	public static final String upgradeUrl = apiBaseUrl + "api/statis/upgrade";


	/**
	 * Like the statistics URLs above, these final strings are built once when the class loads.
	 * Assigning apiBaseUrl later changes none of them, and apiDefaultUrl likewise keeps the value
	 * from load time.
	 */
	public static final String userRpUrl = apiBaseUrl + "oauth2/get_user_rp"; // 获取用户拥有的红包额
	public static final String bindZfbUrl = apiBaseUrl + "oauth2/bind_zfb"; // 绑定支付宝
	public static final String withdrawUrl = apiBaseUrl + "oauth2/withdraw"; // 提现
	public static final String verifyUserUrl = apiBaseUrl + "oauth2/verify_user"; // 验证用户
	public static final String redPacketUrl = apiBaseUrl + "wap/redpacket/index";

	// sp prefix
	public static String sdkPrefix = "sdk_" + sdkName;

	// 容器名字
	public static String channelSpFile = "sp_file_channel_" + sdkPrefix;
	// 渠道ID
	public static String spKeyChannelId = "sp_key_channelid";
	// 原始渠道ID
	public static String spKeyChannelIdRaw = "sp_key_channelid_raw";
	// 上一次的更新时间
	public static String spKeyModifyTime = "sp_key_app_modify_time";
	// 渠道信息
	public static String spKeyChannelInfo = "sp_key_channel_inf";

	// 容器名字
	public static String deviceSpFile = "sp_file_device_" + sdkPrefix;
	// 设备ID
	public static String spKeyDeviceId = "sp_key_deviceid";

	// 容器名字
	public static String uidSpFile = "sp_file_uid_" + sdkPrefix;
	// 用户ID
	public static String spKeyUid = "sp_key_uid";

	// 容器名
	public static String userSpFile = "sp_file_user_" + sdkPrefix;
	// 正常登录用户
	public static String normalType = "normal";
	// 临时游客用户
	public static String tempType = "temp";

	// 容器
	public static String lastPayIconSpFile = "sp_file_last_pay_icon_" + sdkPrefix;
	// 使用方式
	public static String spKeyUseType = "sp_key_use_type";

	// 容器
	public static String czCacheListSpFile = "cz_cahce_list_" + SdkConstants.sdkPrefix;

	/**
	 * With sdkName "sysaro" these keys become "com.sysaro.channelId" and similar names.
	 */
	public static String channelIdExtraKey = "com." + sdkName + ".channelId";
	/**
	 * Uses the same "com." + sdkName + suffix pattern as channelIdExtraKey.
	 */
	public static String packageTypeKey = "com." + sdkName + ".packageType";
	public static String packageHdKey = "com." + sdkName + ".packageHd";
	/**
	 * Has no separator after the name, for example "sysarochannel_".
	 */
	public static String channelPrefix = sdkName + "channel_";

	/**
	 * Exposes the private sdkName, which also feeds the sp prefix and the key names above.
	 */
	public static String getSdkName() {
		return sdkName;
	}

}
