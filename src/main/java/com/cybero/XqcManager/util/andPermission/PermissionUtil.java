/*
 * Checks a set of runtime permissions and reports the result through a two-method callback, asking
 * the system for the missing ones under request code 300.
 */
package com.cybero.XqcManager.util.andPermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    private static final int REQUEST_CODE = 300;

    public interface SettingPermissionCallBack {
        void success();

        void fail();
    }

    /**
     * success() when every permission is granted; otherwise the system is asked for them and
     * fail() is called.
     */
    public static void requestPermission(Activity activity, SettingPermissionCallBack callBack, String... permissions) {
        // Below Android 6.0, permissions are granted at install time, so success is reported
        // without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // The whole set is requested, not only the first missing permission. fail is
                    // called right away, without waiting for the user's answer.
                    activity.requestPermissions(permissions, REQUEST_CODE);
                    callBack.fail();
                    return;
                }
            }
        }
        callBack.success();
    }
}
