/*
 * Starts the Baidu StatService analytics session for an activity and switches on its debug mode.
 */
package com.cyrevel.wisdom.config;

import android.app.Activity;

import com.baidu.mobstat.StatService;

public class BaiduStatistics {
    public static void startStatisticsService(Activity activity){
        StatService.start(activity);
        StatService.setDebugOn(true);
    }
}
