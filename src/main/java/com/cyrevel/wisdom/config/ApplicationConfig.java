/*
 * Gathers shared string constants, including media type names and a set of keys, and looks up the
 * app's package version and name, falling back to CommonUtils with the given Context when the
 * static value is empty.
 */
package com.cyrevel.wisdom.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyrevel.utils.CommonUtils;

public class ApplicationConfig {
    public static final String AUDIO = "audio";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String FILE = "file";
    public static final String Token = "token";
    public static final String Version = "version";
    public static final String ClientVersion = "clientVersion";
    public static final String ClientPackage = "clientPackage";
    public static final String AppType = "appType";
    public static final String SystemVersion = "systemVersion";
    public static final String OperatorId = "operatorId";

    public static final String HttpVersionDefaultCode = "1.0";

    public static final String Android = "android";

    private static String packageVersion = "";
    private static String packageName = "";

    /**
     * Returns the static value when it is non-empty; otherwise each call asks CommonUtils again,
     * because the result is not stored in the field.
     */
    public static String getPackageVersion(Context context) {
        if (TextUtils.isEmpty(packageVersion)) {
            return CommonUtils.getPackageVersion(context);
        }
        return packageVersion;
    }

    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return CommonUtils.getPackageName(context);
        }
        return packageName;
    }

    /**
     * Turns the integer API level into a string by concatenation, so an SDK_INT of 30 gives "30".
     */
    public static String getAndroidVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    //--------------第三方平台AppId--------------
    public static String QQPlatformAppId = "YOUR_QQ_APP_ID";
    public static String WXPlatformAppId = "YOUR_WX_APP_ID";
}
