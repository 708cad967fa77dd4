package com.cyrevel.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0-255 scale the sliders use.
 */
public class BrightnessUtil {

    public static boolean isAutoBrightness(Activity activity) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static void stopAutoBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * The system brightness, 255 when unset.
     */
    public static float getScreenBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Sets the system brightness and shows it on this window at once.
     */
    public static void setBrightness(Activity activity, int brightness) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        changeActivityBrightness(activity, brightness);
    }

    /**
     * Brightness of this window only; the system setting stays.
     */
    public static void changeActivityBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * This window's brightness, or the system one while the window follows the system.
     */
    public static float getActivityBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value < 0) {
            return getScreenBrightness(activity);
        }
        return value * 255f;
    }
}
