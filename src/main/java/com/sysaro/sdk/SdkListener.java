/*
 * Callback contract that reports success with a Bundle, failure with a code and message, or
 * cancellation.
 */
package com.sysaro.sdk;

import android.os.Bundle;

public interface SdkListener {

	void onSuccess(Bundle bd);

	void onFailure(int code, String msg);

	void onCancel();

}
