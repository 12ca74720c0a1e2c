/*
 * Keeps one string, the time the user chose, under user_choose_time in the private preferences
 * file charge_setting. Saving writes it in the background with apply, and reading returns an empty
 * string when nothing has been saved.
 */
package com.cybero.XqcManager.personCenter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time the user chose for a timed charge.
 */
public class ChargeSettingSaveUtil {
    private static final String SF_NAME = "charge_setting";
    private static final String USER_CHOOSE_TIME = "user_choose_time";

    private static SharedPreferences sf(Context context) {
        return context.getSharedPreferences(SF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserChooseTime(Context context, String time) {
        sf(context).edit().putString(USER_CHOOSE_TIME, time).apply();
    }

    public static String getUserChooseTime(Context context) {
        return sf(context).getString(USER_CHOOSE_TIME, "");
    }
}
