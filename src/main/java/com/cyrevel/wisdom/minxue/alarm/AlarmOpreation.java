package com.cyrevel.wisdom.minxue.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.TimingPlayBean;
import com.cyrevel.wisdom.preferences.TimingPlayCachePreferences;

import java.util.Calendar;

/**
 * Sets and cancels the alarm of the timed playback; AlarmReceiver gets it when it goes off.
 */
public class AlarmOpreation {

    /**
     * The request code enableAlert is called with, and the one cancelAlert cancels.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Sets the alarm for the setting's next time: its hour and minute on the next checked day
     * (selectedArray[0] is Sunday ... [6] Saturday), strictly after now. The time is stored in
     * the setting (calendarTimeInMillis) and the setting saved for the current user, so
     * AlarmReceiver can tell a late alarm. A setting that is off, has no time or no day sets
     * nothing.
     */
    public static void enableAlert(Context context, TimingPlayBean timingPlayBean, int requestCode) {
        if (timingPlayBean == null || !timingPlayBean.isSwitchOn()) {
            return;
        }
        long time = nextAlarmTime(timingPlayBean, System.currentTimeMillis());
        if (time <= 0) {
            return;
        }
        timingPlayBean.setCalendarTimeInMillis(time);
        String userId = "" + WisDomApplication.getInstance().getUserModule().getUserId();
        TimingPlayCachePreferences.catchTimingPlaySetting(context, userId, timingPlayBean);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, getPendingIntent(context, requestCode));
    }

    public static void cancelAlert(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context, REQUEST_CODE));
    }

    private static PendingIntent getPendingIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The first checked day at hour:minute after now, looking up to a week ahead; 0 when none.
     */
    private static long nextAlarmTime(TimingPlayBean timingPlayBean, long now) {
        boolean[] days = timingPlayBean.getSelectedArray();
        if (timingPlayBean.getHour() < 0 || timingPlayBean.getMinute() < 0 || days == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, timingPlayBean.getHour());
        calendar.set(Calendar.MINUTE, timingPlayBean.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i <= 7; i++) {
            int day = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (day < days.length && days[day] && calendar.getTimeInMillis() > now) {
                return calendar.getTimeInMillis();
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return 0;
    }
}
