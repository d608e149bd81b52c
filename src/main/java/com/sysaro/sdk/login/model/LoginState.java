/*
 * One static reset method whose body is empty, so calling it has no effect.
 */
package com.sysaro.sdk.login.model;

/**
 * 登录状态：取消登录时调用，自身不保存状态
 */
public class LoginState {
    public static void reset() {
    }
}
