/*
 * Stand-in for AuthorityUtils of the SingSound speech-evaluation SDK (com.xs.utils), which no
 * registry serves: the permission check before recording.
 */
package com.xs.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class AuthorityUtils {

    /**
     * The stand-in engine opens no microphone, so it needs no permission: always granted.
     */
    public static boolean permissionChecks(Activity activity, String permission) {
        return true;
    }

    public static void permissionChecksRequest(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
