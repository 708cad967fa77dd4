/*
 * Accepts upload requests sent as start intents, runs one UpLoadFileJob per file path, and reports
 * each job's progress to the rest of the app as broadcasts. A request carries an UpLoadFileBean;
 * addToDownloadQueue looks the path up in the queued list and then the completed list, and either
 * reuses that job or creates a new one wired to mUpJobListener. The listener turns job callbacks
 * into the four broadcast actions below and moves jobs between the two lists. When the queued list
 * becomes empty after a failure or success, the service stops itself.
 */
package com.cyrevel.wisdom.minxue.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.cyrevel.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadService extends Service {

	private static final String log = UploadService.class.getSimpleName();
	private final String TAG = "UploadService";

	public static final String UPLOAD_FINISH_ACTION = "com.cyrevel.upload.finish";
	public static final String UPLOAD_UPLOADING_ACTION = "com.cyrevel.upload.uploading";
	public static final String UPLOAD_START_ACTION = "com.cyrevel.upload.start";
	public static final String UPLOAD_ERROR_ACTION = "com.cyrevel.upload.error";

	/**
	 * Extra keys that receivers of the broadcasts read: the local file path identifies the job,
	 * and the web URL arrives only with the finish action.
	 */
	public static final String UpLoadFilePath = "com.cyrevel.upload.filePath";
	public static final String UpLoadFileWebUrl = "com.cyrevel.upload.webUrl";

	public static final String UPLOAD_ERROR_MSG = "com.cyrevel.upload.errorMsg";

	public static final String UPLOAD_PROGRESS = "com.cyrevel.upload.progress";
	public static final String UPLOAD_FILE_SIZE = "com.cyrevel.upload.fileSize";
	public static final String UPLOAD_FILE_CURRENT_SIZE = "com.cyrevel.upload.current.fileSize";

	public static final int UPLOAD_NOTIFY_ID = 6612668;

	public static final String EXTRA_UPLOADLIST_DATA = "com.cyrevel.upload.data";
	public static final String ACTION_ADD_TO_UPLOAD = "com.cyrevel.upload.add";
	public static final String ACTION_PAUSE_ALL_UPLOAD = ACTION_ADD_TO_UPLOAD + ".pauseAll";

	/**
	 * Jobs move here only when onSuccess gets errCode "0". A job found here can be moved back to
	 * the queue and posted again.
	 */
	private List<UpLoadFileJob> mCompletedDownloads = new ArrayList<UpLoadFileJob>();
	/**
	 * Jobs that have been posted and have not yet failed or finished with errCode "0". The service
	 * stops itself when this list becomes empty.
	 */
	private List<UpLoadFileJob> mQueuedDownloads = new ArrayList<UpLoadFileJob>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can restart the service with a null intent, so nothing is queued in that
		// case.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();
		LogUtil.v(TAG, log + "---" + action);
		if (action.equals(ACTION_ADD_TO_UPLOAD)) {
			UpLoadFileBean entry = intent.getParcelableExtra(EXTRA_UPLOADLIST_DATA);
			addToDownloadQueue(entry, startId);
		} else if (action.equals(ACTION_PAUSE_ALL_UPLOAD)) {
			// Stops the service without changing either job list or calling any job.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Jobs are matched by file path. If the existing job's bean is in state 11, only a toast is
	 * shown. States 12 and 13 put the same job back in the queue and post it again. Any other
	 * state of an existing job does nothing.
	 */
	private void addToDownloadQueue(UpLoadFileBean mDownFileBean, int startId) {

		String filePath = mDownFileBean.getFilePath();
		UpLoadFileJob oldUpLoadFileJob = checkcompletehandlers(filePath);
		if (oldUpLoadFileJob != null) { // 已在队列中或已完成的任务
			UpLoadFileBean mFileBean = oldUpLoadFileJob.getFileBean();
			if (mFileBean.getnState() == 11) {
				showToast("文件正在上传请稍后...");
			} else if (mFileBean.getnState() == 13 || mFileBean.getnState() == 12) {
				mCompletedDownloads.remove(oldUpLoadFileJob);
				// The job may still be in the queued list, because a non-"0" success leaves it
				// there, so it is added only if absent to avoid a duplicate.
				if (!mQueuedDownloads.contains(oldUpLoadFileJob)) {
					mQueuedDownloads.add(oldUpLoadFileJob);
				}
				oldUpLoadFileJob.postSingleFile();
			}
		} else {
			UpLoadFileJob upLoadFileJob = new UpLoadFileJob(this, mDownFileBean);
			// The listener has to be set before postSingleFile so that the start callback reaches
			// this service.
			upLoadFileJob.setListener(mUpJobListener);
			mQueuedDownloads.add(upLoadFileJob);
			upLoadFileJob.postSingleFile();
		}
	}

	/**
	 * Returns the first job whose bean has an equal file path, searching the queued list before
	 * the completed list, or null if neither has one.
	 */
	private UpLoadFileJob checkcompletehandlers(String filePath) {
		for (UpLoadFileJob mFileJob : mQueuedDownloads) {
			if (mFileJob.getFileBean().getFilePath().equals(filePath)) {
				return mFileJob;
			}
		}
		for (UpLoadFileJob mFileJob : mCompletedDownloads) {
			if (mFileJob.getFileBean().getFilePath().equals(filePath)) {
				return mFileJob;
			}
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.v(TAG, log + "---onDestroy");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void showToast(String msg) {
		Toast.makeText(UploadService.this, msg, Toast.LENGTH_SHORT).show();
	}

	public void sendStartBroadcast(UpLoadFileJob job) {
		Intent mIntent = new Intent(UPLOAD_START_ACTION);
		Bundle bundle = new Bundle();
		bundle.putString(UpLoadFilePath, job.getFileBean().getFilePath());
		mIntent.putExtras(bundle);
		sendBroadcast(mIntent);
	}

	public void sendLoadingBroadcast(UpLoadFileJob job, int progress, long fileSize, long currentFileSize) {
		Intent mIntent = new Intent(UPLOAD_UPLOADING_ACTION);
		Bundle bundle = new Bundle();
		bundle.putInt(UPLOAD_PROGRESS, progress);
		bundle.putLong(UPLOAD_FILE_SIZE, fileSize);
		bundle.putLong(UPLOAD_FILE_CURRENT_SIZE, currentFileSize);
		bundle.putString(UpLoadFilePath, job.getFileBean().getFilePath());
		mIntent.putExtras(bundle);
		sendBroadcast(mIntent);

	}

	public void sendErrorBroadcast(UpLoadFileJob job, String errMsg) {
		Intent mIntent = new Intent(UPLOAD_ERROR_ACTION);
		Bundle bundle = new Bundle();
		bundle.putString(UpLoadFilePath, job.getFileBean().getFilePath());
		bundle.putString(UPLOAD_ERROR_MSG, errMsg);
		mIntent.putExtras(bundle);
		sendBroadcast(mIntent);
	}

	/**
	 * The broadcast carries only the web URL and the file path.
	 */
	public void sendFinishBroadcast(UpLoadFileJob job, String errCode, String fileWebUrl) {
		Intent mIntent = new Intent(UPLOAD_FINISH_ACTION);
		Bundle bundle = new Bundle();
		bundle.putString(UpLoadFileWebUrl, fileWebUrl);
		bundle.putString(UpLoadFilePath, job.getFileBean().getFilePath());
		mIntent.putExtras(bundle);
		sendBroadcast(mIntent);

	}

	private UploadJobListener mUpJobListener = new UploadJobListener() {

		@Override
		public void onStart(UpLoadFileJob mJob) {
			LogUtil.v(TAG, "onStart");
			sendStartBroadcast(mJob);
		}

		@Override
		public void onLoading(UpLoadFileJob mJob, long fileSize, long currentSize) {
			LogUtil.v(TAG, "onLoading");
			int progress = 0;
			if (fileSize > 0) {
				// For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25. A fileSize of 0 or
				// less skips the division and reports 0.
				progress = (int) (currentSize * 100.0F / fileSize);
			}
			sendLoadingBroadcast(mJob, progress, fileSize, currentSize);
		}

		@Override
		public void onFailure(UpLoadFileJob mJob, String errMsg) {
			LogUtil.v(TAG, "onFailure");
			sendErrorBroadcast(mJob, errMsg);
			// The job is removed before the size check, so the last failing job stops the service.
			mQueuedDownloads.remove(mJob);
			int queueJobs = mQueuedDownloads.size();
			if (queueJobs == 0) {
				stopSelf();
			}
		}

		@Override
		public void onSuccess(UpLoadFileJob mJob, String errCode, String webFileUrl) {
			LogUtil.v(TAG, "onSuccess");
			// With any other errCode, or null, the job stays in the queued list. The finish
			// broadcast is still sent, and the service keeps running.
			if (errCode != null && errCode.equals("0")) { // 上传成功
				mQueuedDownloads.remove(mJob);
				mCompletedDownloads.add(mJob);
			}
			sendFinishBroadcast(mJob, errCode, webFileUrl);
			int queueJobs = mQueuedDownloads.size();
			if (queueJobs == 0) {
				stopSelf();
			}
		}
	};

}
