/*
 * Hosts the recording fragment and turns its callbacks into this screen's result. onCreate reads
 * an optional maximum time from the caller under RecordAudioMaxTime, then builds the fragment with
 * that maximum and a timestamped file path in the app cache directory. When the fragment reports a
 * stop, the path is returned under AudioPath with RESULT_OK only if the file exceeds 3 KB. Closing
 * finishes without setting a result.
 */
package com.cyrevel.wisdom.minxue.audiorecord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.minxue.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音调用页面
 */
public class RecordAudioActivity extends FragmentActivity implements
		RecordingAudioFragment.OnRecordAudioListener {

	public final static String AudioPath = "AudioPath";
	public final static String RecordAudioMaxTime = "RecordAudioMaxTime";
	/**
	 * -1 means no maximum, so the fragment counts up from zero instead of down.
	 */
	private int mRecordMaxTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_audio);
		// Must run before initFragment so the fragment receives the caller's maximum.
		getBundleExtras();
		initFragment();

	}

	private void initFragment() {
		// After recreation the fragment manager restores the existing fragment, so adding another
		// would put a second recorder in the container.
		if (getSupportFragmentManager().findFragmentById(R.id.record_audio) != null) {
			return;
		}
		SDFileManager mSDFileManager = WisDomApplication.getInstance()
				.getSDFileManager();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		String recordAudioFilePath = mSDFileManager.getLoaclCachePath() + "/"
				+ getAudioFileName();
		RecordingAudioFragment newFragment = RecordingAudioFragment
				.newInstance(recordAudioFilePath,mRecordMaxTime);
		ft.add(R.id.record_audio, newFragment);
		ft.commitAllowingStateLoss();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getAudioFileName() {
		// Names have second precision, so two calls within one second produce the same name.
		String fileName = "cyrevel_"
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ ".mp3";
		return fileName;
	}

	@Override
	public void onStopRecord(String filePath) {
		// The fragment passes an empty path after a recorder error, and the screen then stays
		// open.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			LogUtil.v(file.length() + "");
			// 录音文件需大于3KB
			if (file.exists() && file.length() > 1024 * 3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString(AudioPath, filePath);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				CommonUtils.showShortToast(this, "录音时间数据太少了");
			}
		}

	}

	@Override
	public void onRecordAudioClose() {
		finish();
	}
	
	private void getBundleExtras() {
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 for a missing key, so the containsKey check keeps the -1 default.
		if (bundle != null && bundle.containsKey(RecordAudioMaxTime)) {
			mRecordMaxTime = bundle.getInt(RecordAudioMaxTime);
		}
	}
}
