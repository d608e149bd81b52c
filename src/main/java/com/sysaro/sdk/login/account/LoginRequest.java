/*
 * Holds one login, register or phone-register request. The copy constructor carries only action,
 * username and password, and a null source leaves every field at its default.
 */
package com.sysaro.sdk.login.account;

public class LoginRequest {
	public int action = 0;
	public String code = null;
	public String phone = null;
	public String password = null;
	public String username = null;
	
	public LoginRequest() {}
	
	protected LoginRequest(LoginRequest source) {
		if(source!=null) {
			this.action = source.action;
			this.username = source.username;
			this.password = source.password;
		}
	}
	
}
