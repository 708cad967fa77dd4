/*
 * Splash screen: onCreate starts the statistics service, prepares the app folder for the current
 * user and posts message 0 with a 500 ms delay. handleMessage then opens the teacher home, student
 * home or login screen according to login state and user type, and finishes.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.config.BaiduStatistics;

public class WelcomeActivity extends BaseActivity implements Handler.Callback
{
	private final long							delayMillis	= 500;
	/**
	 * Uses this activity as its callback, so the delayed messages reach handleMessage.
	 */
	private Handler            uiHandler    = new Handler(this);
	private UserModule mUserModule;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ButterKnife.bind(this);
		uiHandler.sendEmptyMessageDelayed(0, delayMillis);
        BaiduStatistics.startStatisticsService(this);
		// Stays empty when there is no user module, so the folder manager then receives "".
		String userId="";
		mUserModule=getUserModule();
		if(mUserModule!=null){
			userId=""+mUserModule.getUserId();
		}

		SDFileManager mSDFileManager = new SDFileManager(userId);
		mSDFileManager.initAppFolder();

	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Drops a pending message 0 so that no next screen opens after this activity is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				if(mUserModule.isLogin()){
					// Any user type other than "teacher" goes to the student home.
					if(mUserModule.getUserType().equals("teacher")){
						openActivity(TeacherHomeActivity.class);
					}else{
						openActivity(StudentHomeActivity.class);
					}
				}else{
					openActivity(LoginActivity.class);
				}
				finish();
				break;
			default:
				break;
		}
		return false;
	}
}
