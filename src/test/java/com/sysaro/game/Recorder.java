/*
 * Implements SdkListener by appending each success bundle and each failure code and message to
 * public lists in arrival order, and by counting cancels. The two failure lists grow together, so
 * index i of each belongs to the same call. A null bundle is recorded as null.
 */
package com.sysaro.game;

import android.os.Bundle;

import com.sysaro.sdk.SdkListener;

import java.util.ArrayList;
import java.util.List;

/** Records every callback the SDK makes to the game. */
public class Recorder implements SdkListener {

    public final List<Bundle> successes = new ArrayList<>();
    public final List<Integer> failureCodes = new ArrayList<>();
    public final List<String> failureMsgs = new ArrayList<>();
    public int cancels;

    @Override
    public void onSuccess(Bundle bd) {
        successes.add(bd);
    }

    @Override
    public void onFailure(int code, String msg) {
        failureCodes.add(code);
        failureMsgs.add(msg);
    }

    @Override
    public void onCancel() {
        cancels++;
    }
}
