/*
 * Watches the box's position and, once it has stayed still, tucks it half off the screen edge. It
 * samples BaseBoxService.boxX and boxY every 500 ms and stops as soon as either one changes. The
 * move itself goes through moveBoxOnUi.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.TargetApi;
import android.os.Build;

import com.sysaro.sdk.log.EdLog;
import com.sysaro.sdk.ui.DimensionUtils;

class BoxNarrowChecker implements Runnable {
    final BaseBoxService boxService;
    final int checkTimes;

    BoxNarrowChecker(BaseBoxService service, int times) {
        this.boxService = service;
        this.checkTimes = times;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void run() {
        try {
            // Makes checkTimes minus 1 checks. With checkTimes 5 that is four half-second waits,
            // about 2 s of stillness; with 1 or less the box is tucked at once.
            for (int i = 1; i < checkTimes; i++) {
                int lastX = BaseBoxService.boxX;
                int lastY = BaseBoxService.boxY;
                Thread.sleep(500L);
                if ((BaseBoxService.boxX != lastX) || (BaseBoxService.boxY != lastY))
                    return;
            }
            // the box stayed still for the whole check: tuck it halfway into the edge it sits at
            if (BaseBoxService.boxX <= 50) {
                // The left edge wins: when both coordinates are 50 or less, only x is tucked, to
                // minus half of 50 dp in pixels.
                this.boxService.moveBoxOnUi(-(DimensionUtils.dpToPx(50.0F) / 2), BaseBoxService.boxY);
                return;
            }
            if (BaseBoxService.boxY <= 50) {
                this.boxService.moveBoxOnUi(BaseBoxService.boxX, -(DimensionUtils.dpToPx(50.0F) / 2));
            }
        } catch (Exception e) {
            // An interrupt during sleep also ends up here and is only logged.
            EdLog.logError("checkBoxNarrow error ," + "e = " + e.toString(), true);
        }
    }

}
