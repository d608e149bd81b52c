package com.sysaro.sdk;

/**
 * 文件名：SdkConfig
 * 描  述：SDK配置
 */

public class SdkConfig {

	// 游戏ID，初始化时设置
	public static String clientId;
	// 游戏密钥，初始化时设置
	public static String clientKey;
	// RSA公钥（Base64 X.509）
	public static String appId = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0X65nUsl5S5f9jXrAiDFhipjc7AeQ4TD/Q2Pd62bhlV6/a5cHdxrHMJqvvhAVY6kmPv52oDKcCJ0YT0yYPq7ufbAogD/RF7rF8JPjNEeSK6a1y2MFfqlolcBV0FCIOy36C2TxL6aTzGJ6EjVMF+ssTUW/af5+am7PypYavxrmrQIDAQAB";
	// 签名密钥
	public static String signKey = "YOUR_SIGN_KEY";
	// 包尾数据标记
	public static String apkExDatMarker = "YOUR_APK_EX_DAT_MARKER";
	// 静默登录（不显示登录提示）
	public static boolean silentLogin = false;
	// 登录注册密码加密
	public static boolean encryptPassword = true;
	// 隐藏欢迎提示
	public static boolean welcomeHidden = false;
}
