/*
 * Handles the timed-play alarm broadcast. It loads the current user's saved timing setting and
 * ignores alarms that arrive more than a minute late. Otherwise it opens the sound-book screen
 * directly when the app is in the foreground, or routes through the student home when the app is
 * in the background. AlarmOpreation.enableAlert is called after every broadcast, whether or not
 * anything played.
 */
package com.cyrevel.wisdom.minxue.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.TimingPlayBean;
import com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity;
import com.cyrevel.wisdom.minxue.StudentHomeActivity;
import com.cyrevel.wisdom.preferences.TimingPlayCachePreferences;

public class AlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String userId = ""+WisDomApplication.getInstance().getUserModule().getUserId();
        TimingPlayBean timingPlayBean=TimingPlayCachePreferences.getTimingPlaySetting(context,userId);
        // An alarm set for 08:00:00 and received at 08:01:30 is 90 s late, beyond the 60000 ms
        // allowance, so nothing plays.
        if(timingPlayBean.getCalendarTimeInMillis()+60000<System.currentTimeMillis()){
            Log.v("test","无效闹钟，不执行");
        }else {
            boolean isbackground=false;
            if(!WisDomApplication.getInstance().isForeground()){
                isbackground=true;
            }
            // In the background the alarm goes through the home screen; in the foreground it
            // starts the sound-book screen directly.
            if(isbackground){
                dealTimingPlayFromHomeActivity(context,timingPlayBean);
            }else {
                dealTimingPlay(context,timingPlayBean);
            }
        }
        // Runs on both branches, including for alarms skipped as late.
        AlarmOpreation.enableAlert(context,timingPlayBean,1);
        String currentTime=CommonUtils.dateFormat("1989","yyyy-MM-dd HH:mm:ss");
        Log.v("test","接收到广播,当前时间"+currentTime);
    }

    private void dealTimingPlay(Context context, TimingPlayBean timingPlayBean){
        Bundle bundle=new Bundle();
        // Passes the sound book under "ResourceBean" together with the whole timing setting.
        bundle.putParcelable("ResourceBean",timingPlayBean.getSoundBook());
        bundle.putParcelable("TimingPlayBean",timingPlayBean);
        Intent it=new Intent(context, TeacherCourseSoundBookActivity.class);
        // Needed because the activity is started from a receiver context, not from an activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtras(bundle);
        context.startActivity(it);
    }

    private void dealTimingPlayFromHomeActivity(Context context, TimingPlayBean timingPlayBean){
        // Only student users are routed here, so for any other user type nothing starts in the
        // background case.
        if(WisDomApplication.getInstance().getUserModule().getUserType().equals("student")){
            Intent it=new Intent(context, StudentHomeActivity.class);
            Bundle bundle=new Bundle();
            bundle.putParcelable("TimingPlayBean",timingPlayBean);
            it.putExtras(bundle);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }
}
