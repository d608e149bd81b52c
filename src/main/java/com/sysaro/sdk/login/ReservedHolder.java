/*
 * Declares a public final class with no declared members.
 */
package com.sysaro.sdk.login;

public final class ReservedHolder {
}
