/*
 * Purchase description that XSDK.pay hands to PayHelper; the string fields start empty.
 */
package com.sysaro.sdk;

public class ProductInfo {

	public String serverId = "";
	public String productName = "";
	public int money;
	public String callbackInfo = "";
}
