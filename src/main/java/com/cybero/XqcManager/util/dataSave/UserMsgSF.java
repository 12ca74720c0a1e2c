/*
 * Stores the current station's id and name in the private preferences file user_msg, through one
 * shared instance. init must run before any getter or setter, because each of them opens the file
 * through the context that init keeps.
 */
package com.cybero.XqcManager.util.dataSave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved data: the station the user works in.
 */
public class UserMsgSF {
    private static final String SF_NAME = "user_msg";
    private static final String CURRENT_STATION_ID = "current_station_id";
    private static final String CURRENT_STATION_NAME = "current_station_name";
    private static final UserMsgSF instance = new UserMsgSF();
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context rather than the one passed in means no activity is held
        // past its life by this static field.
        appContext = context.getApplicationContext();
    }

    public static UserMsgSF getInstance() {
        return instance;
    }

    private SharedPreferences sf() {
        return appContext.getSharedPreferences(SF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 while no station is chosen.
     */
    public int getCurrentStationId() {
        return sf().getInt(CURRENT_STATION_ID, 0);
    }

    public String getCurrentStationName() {
        return sf().getString(CURRENT_STATION_NAME, "");
    }

    public void setCurrentStation(int stationId, String stationName) {
        // Id and name are written in one edit, so they are applied together. apply writes them to
        // disk in the background.
        sf().edit().putInt(CURRENT_STATION_ID, stationId).putString(CURRENT_STATION_NAME, stationName).apply();
    }
}
