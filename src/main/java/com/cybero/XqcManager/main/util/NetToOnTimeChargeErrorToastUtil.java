package com.cybero.XqcManager.main.util;

import android.app.Activity;

/**
 * Made for each start request with the screen that sends it; CLICK_FOR_DAILOG names the clicks of a
 * charge error dialog that send the scan screen back to scanning.
 */
public class NetToOnTimeChargeErrorToastUtil {
    private final Activity activity;

    public enum CLICK_FOR_DAILOG {
        CLICK_ERROR_OK, CLICK_CHARGE_CENCEL
    }

    public NetToOnTimeChargeErrorToastUtil(Activity activity) {
        this.activity = activity;
    }
}
