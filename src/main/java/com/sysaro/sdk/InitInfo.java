/*
 * Holds the app credentials and channel that XSDK.init consumes.
 */
package com.sysaro.sdk;

public class InitInfo {

	public String clientId;
	public String clientKey;
	public String channel;

}
