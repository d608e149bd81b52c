/*
 * Chains three steps: the click guard, a balance query through RedpacketMoneyApi, and PageOpener.
 * PageOpener builds the page URL on whatever thread delivers the balance, and only DialogTask is
 * handed to the current activity's UI thread, where the dialog is created.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Activity;
import android.view.View;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * A tap on the red-packet icon (not the end of a drag) queries the balance, then opens the
 * red-packet page with the balance and the signed common parameters.
 */
class RedpacketClickListener implements View.OnClickListener {
    final RedpacketService owner;

    RedpacketClickListener(RedpacketService owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // isClick stays true only while the finger is within the slop, so a drag ends here.
        if (!BaseBoxService.isClick) {
            return;
        }
        RedpacketMoneyApi.getInstance().queryBalance(new PageOpener());
    }

    static final class PageOpener implements RedpacketMoneyApi.BalanceCallback {
        @Override
        public void onBalance(String money) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("money", money));
            HttpUtils.addCommonParams(list, true);
            // The pairs are form-encoded as UTF-8 after the base URL, e.g. a balance of 12.5 gives
            // money=12.5 followed by the common parameters joined with &.
            String url = SdkConstants.redPacketUrl + "?" + URLEncodedUtils.format(list, "UTF-8");
            Activity activity = XSDK.getInstance().getActivity();
            activity.runOnUiThread(new DialogTask(activity, url));
        }
    }

    static final class DialogTask implements Runnable {
        final Activity activity;
        final String url;

        DialogTask(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void run() {
            new RedpacketDialog(activity, url).show();
        }
    }
}
