package android.support.v4.view;

import android.view.ViewConfiguration;

/**
 * Stand-in for the one member of support-v4's ViewConfigurationCompat that the SDK calls.
 * support-v4 is published only as an AAR, which this plain-jar build cannot use; since API 8
 * the platform answers this itself.
 */
public final class ViewConfigurationCompat {
    private ViewConfigurationCompat() {
    }

    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
