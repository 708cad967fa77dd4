/*
 * Accepts download commands as start intents, passes them to the DownloaderManager singleton, and
 * turns the manager's callbacks back into ordered broadcasts. Each command first registers this
 * service's listener with the manager, then dispatches on the action: add and start both queue the
 * file, pause stops one download, pause-all stops every download and the service, and delete
 * removes one. The listener broadcasts each status change with the URL and the manager's bean for
 * it. After a success, failure or pause it asks the manager to start another task and stops the
 * service when that returns 0. On success the bean's resource records are saved or updated in the
 * local database before the broadcast.
 */
package com.cyrevel.wisdom.minxue.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceDownloadBean;

public class DownLoadService extends Service {

	/**
	 * Extra keys shared by incoming command intents and outgoing broadcast bundles.
	 */
	public static final String DOWNLOAD_URL = "com.cyrevel.download.url";
	public static final String DOWNLOAD_FILEBEAN = "com.cyrevel.download.filebean";
	public static final String DOWNLOAD_PROGRESS = "com.cyrevel.download.progress";
	public static final String DOWNLOAD_FILESIZE = "com.cyrevel.download.filesize";
	public static final String DOWNLOAD_FILE_CURRENT_SIZE = "com.cyrevel.download.filecurrentsize";
	public static final String DOWNLOAD_FILE_SPEED = "com.cyrevel.download.filespeed";

	/**
	 * Actions of command intents that this service receives.
	 */
	public static final String ACTION_ADD_TO_DOWNLOAD = "com.cyrevel.download.add";
	public static final String ACTION_DELETE_DOWNLOAD = "com.cyrevel.download.delete";
	public static final String ACTION_START_DOWNLOAD = "com.cyrevel.download.start";
	public static final String ACTION_PAUSE_DOWNLOAD = "com.cyrevel.download.pause";
	public static final String ACTION_PAUSE_ALL_DOWNLOAD = "com.cyrevel.download.pauseAll";

	/**
	 * Actions of the broadcasts this service sends.
	 */
	public static final String DOWNLOAD_ADD_ACTION = "com.cyrevel.download.action.add";
	public static final String DOWNLOAD_SCUESS_ACTION = "com.cyrevel.download.action.scuess";
	public static final String DOWNLOAD_LOADING_ACTION = "com.cyrevel.download.action.loading";
	public static final String DOWNLOAD_ERROR_ACTION = "com.cyrevel.download.action.error";
	public static final String DOWNLOAD_PAUSE_ACTION = "com.cyrevel.download.action.pause";
	public static final String DOWNLOAD_START_ACTION = "com.cyrevel.download.action.start";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android may pass a null intent when it restarts the service, so there is nothing to
		// dispatch and the manager is not touched.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		String action = intent.getAction();
		// Runs before every dispatch, so the manager has this service and its listener before any
		// queue call. The action is compared without a null check, so every command intent must
		// set one.
		DownloaderManager.init(this, downLoadFileListener);
		if (action.equals(ACTION_ADD_TO_DOWNLOAD)) {
			// 接受新的下载文件
			DownLoadFileBean fileBean = intent.getParcelableExtra(DownLoadService.DOWNLOAD_FILEBEAN);
			// Add and start share one path; the only difference comes from whether the manager
			// already knows the URL.
			startDownLoadQueue(fileBean);
		} else if (action.equals(ACTION_PAUSE_ALL_DOWNLOAD)) {
			// 暂停所有下载任务
			pauseALLDownLoadQueue();
		} else if (action.equals(ACTION_START_DOWNLOAD)) {
			// 开始下载任务
			DownLoadFileBean fileBean = intent.getParcelableExtra(DownLoadService.DOWNLOAD_FILEBEAN);
			startDownLoadQueue(fileBean);
		} else if (action.equals(ACTION_PAUSE_DOWNLOAD)) {
			// 暂停下载任务
			DownLoadFileBean fileBean = intent.getParcelableExtra(DownLoadService.DOWNLOAD_FILEBEAN);
			pauseDownLoadQueue(fileBean);
		} else if (action.equals(ACTION_DELETE_DOWNLOAD)) {
			// 删除下载任务
			DownLoadFileBean fileBean = intent.getParcelableExtra(DownLoadService.DOWNLOAD_FILEBEAN);
			deleteDownLoadQueue(fileBean);
		}
		// The result is whatever the base Service returns; no restart policy is chosen here.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients reach this service only through start intents.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	private void startDownLoadQueue(DownLoadFileBean fileBean) {
		// The URL is the key. The add broadcast goes out only for a URL the manager does not know
		// yet, and it is sent before downLoadFile so receivers can list the entry first.
		DownLoadFileBean bean = DownloaderManager.getInstance().getDownLoadFileBean(fileBean.getDownloadURL());
		if (bean == null) {
			sendBroadcast(fileBean.getDownloadURL(), DownLoadService.DOWNLOAD_ADD_ACTION, fileBean);
		}
		DownloaderManager.getInstance().downLoadFile(fileBean);
	}

	// 停止所有下载任务
	private void pauseALLDownLoadQueue() {
		DownloaderManager.getInstance().stopAllDownLoad();
		LogUtil.v("download", "关闭下载服务");
		// Stops the service right after stopping all downloads, so no further queue work is
		// expected here.
		stopSelf();
	}

	// 停止某项下载任务
	private void pauseDownLoadQueue(DownLoadFileBean fileBean) {
		LogUtil.v("download", "pauseDownLoadQueue");
		DownloaderManager.getInstance().stopDownLoad(fileBean);
	}

	// 删除某项下载任务
	private void deleteDownLoadQueue(DownLoadFileBean fileBean) {
		DownloaderManager.getInstance().deleteDownLoad(fileBean);
	}

	private DownLoadFileListener downLoadFileListener = new DownLoadFileListener() {
		@Override
		public void onDownLoadSuccess(String url) {
			// The bean may be null. The database step is then skipped, but the success broadcast
			// is still sent, carrying a null bean.
			DownLoadFileBean bean = DownloaderManager.getInstance().getDownLoadFileBean(url);
			if (bean != null) {
				catchProductRecord(bean);
			}
			sendBroadcast(url, DOWNLOAD_SCUESS_ACTION, bean);
			// startTask is asked for the next task. A result of 0 is the signal to stop the
			// service.
			int result = DownloaderManager.getInstance().startTask();

			if (result == 0) {
				LogUtil.v("download", "下载服务关闭");
				stopSelf();
			}
		}

		@Override
		public void onDownLoadLoading(String url, long fileSize, long currentSize, long loadingSpeed) {
			// The division is done in float. An unknown fileSize of 0 or less reports a progress
			// of 0. For example, 512 of 2048 bytes gives 25.
			int progress = fileSize > 0 ? (int) (currentSize * 100f / fileSize) : 0;
			// Receivers get progress together with the raw sizes and speed, so they can show
			// either.
			sendBroadcast(url, DOWNLOAD_LOADING_ACTION, progress, fileSize, currentSize, loadingSpeed,
					DownloaderManager.getInstance().getDownLoadFileBean(url));
		}

		@Override
		public void onDownLoadFailure(String url, String strMsg) {
			sendBroadcast(url, DOWNLOAD_ERROR_ACTION, DownloaderManager.getInstance().getDownLoadFileBean(url));
			int result = DownloaderManager.getInstance().startTask();
			if (result == 0) {
				LogUtil.v("download", "下载服务关闭");
				stopSelf();
			}
		}

		@Override
		public void onDownLoadPause(String url) {
			sendBroadcast(url, DOWNLOAD_PAUSE_ACTION, DownloaderManager.getInstance().getDownLoadFileBean(url));
			int result = DownloaderManager.getInstance().startTask();
			if (result == 0) {
				LogUtil.v("download", "下载服务关闭");
				stopSelf();
			}
		}

		@Override
		public void onDownLoadStart(String url) {
			// Unlike the other callbacks, start does not call startTask or stop the service.
			sendBroadcast(url, DOWNLOAD_START_ACTION, DownloaderManager.getInstance().getDownLoadFileBean(url));
		}
	};

	/**
	 * Set again from the application on every call to catchProductRecord.
	 */
	private DbUtils dbUtils;

	/**
	 * 下载成功截取条目信息到本地数据库
	 */
	private void catchProductRecord(DownLoadFileBean downLoadBean) {
		dbUtils = WisDomApplication.getInstance().getDbUtils();
		ResourceBean productBean = downLoadBean.getResourceBean();
		ResourceDownloadBean resourceBean = downLoadBean.getResourceDownloadBean();
		try {
			if (productBean != null) {
				// Upsert by id: an existing row is updated, otherwise a new one is saved.
				ResourceBean tempBean = dbUtils.findById(ResourceBean.class, productBean.getId());
				if (tempBean != null) {
					Log.v("test", "更新ResourceBean");
					dbUtils.update(productBean);
				} else {
					Log.v("test", "保存ResourceBean");
					dbUtils.save(productBean);
				}
				// 微课和音频需要保存资源信息
				if (productBean.getProductType().equals("microclass") || productBean.getProductType().equals("sound")) {
					if (downLoadBean.getResourceDownloadBean() != null) {
						ResourceDownloadBean tempDownloadBean = dbUtils.findById(ResourceDownloadBean.class,
								resourceBean.getId());
						if (tempDownloadBean != null) {
							Log.v("test", "更新ResourceDownloadBean");
							dbUtils.update(downLoadBean.getResourceDownloadBean());
						} else {
							Log.v("test", "保存ResourceDownloadBean");
							dbUtils.save(downLoadBean.getResourceDownloadBean());
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void sendBroadcast(String url, String action, DownLoadFileBean bean) {
		// new intent
		Intent it = new Intent(action);
		Bundle bundle = new Bundle();
		bundle.putString(DownLoadService.DOWNLOAD_URL, url);
		bundle.putParcelable(DownLoadService.DOWNLOAD_FILEBEAN, bean);
		it.putExtras(bundle);
		// send
		sendOrderedBroadcast(it, null);
	}

	/**
	 * Loading variant of the broadcast: it adds the file size, the bytes done, the speed and the
	 * percentage computed in onDownLoadLoading.
	 */
	public void sendBroadcast(String url, String action, int progress, long fileSize, long currentSize,
			long loadingSpeed, DownLoadFileBean bean) {
		Intent it = new Intent(action);
		Bundle bundle = new Bundle();
		bundle.putString(DownLoadService.DOWNLOAD_URL, url);
		bundle.putParcelable(DownLoadService.DOWNLOAD_FILEBEAN, bean);
		bundle.putLong(DownLoadService.DOWNLOAD_FILESIZE, fileSize);
		bundle.putLong(DownLoadService.DOWNLOAD_FILE_CURRENT_SIZE, currentSize);
		bundle.putLong(DownLoadService.DOWNLOAD_FILE_SPEED, loadingSpeed);
		bundle.putInt(DownLoadService.DOWNLOAD_PROGRESS, progress);
		it.putExtras(bundle);
		sendOrderedBroadcast(it, null);
	}
}
