/*
 * Lays out and creates the app's folder tree on external storage and derives file paths for
 * downloaded resources. The constructor Base64-encodes the user id into a per-user folder name,
 * and initFolderParams derives the user, cache and engine-audio paths from it, while the download
 * folder sits directly under rootPath for all users. initAppFolder or createFolder then creates
 * these folders, but only when getSDCardState reports "0". The path helpers join the download
 * folder, an optional relative folder and the file name taken from a URL, and some of them create
 * the folder on the way.
 */
package com.cyrevel.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import com.cyrevel.wisdom.bean.ResourceBean;

import java.io.File;

public class SDFileManager {

	private String userId = "";

	private String userPath = "";
	private String downLoadPath = "";
	private String localCachePath = "";
	private String aiEngineAudioPath = "";

	public SDFileManager(String userid) {
		setUserPathParams(userid);
		// An empty id leaves the per-user segment empty, so the user path is rootPath plus a
		// separator; otherwise it is the encoded id plus a separator, e.g. id "42" gives "NDI=/".
		String userPath = "";
		if (!userId.equals("")) {
			userPath = userId + File.separator;
		}
		initFolderParams(userPath);
	}

	public static String rootPath = Environment.getExternalStorageDirectory()
			+ File.separator + "WisDomCloud";

	// 进行base64编码
	private void setUserPathParams(String userid) {
		if (TextUtils.isEmpty(userid)) {
			userId = "";
		} else {
			// NO_WRAP keeps the encoded id on one line, so no newline ends up in the folder name.
			byte[] userIds = Base64.encode(userid.getBytes(), Base64.NO_WRAP);
			userId = new String(userIds);
		}
	}

	/**
	 * 初始化文件夹参数.
	 */
	public void initFolderParams(String userPath) {
		// userPath must be empty or end with a separator, because "cache" is appended without one:
		// for "NDI=/" the cache is rootPath/NDI=/cache and engine audio
		// rootPath/NDI=/cache/engineAudio.
		this.userPath = rootPath + File.separator + userPath;
		localCachePath = this.userPath + "cache";
		downLoadPath = rootPath + File.separator + "download";
		aiEngineAudioPath = localCachePath + File.separator + "engineAudio";
	}

	public void initAppFolder() {
		// Parents are created before children, and nothing is created unless storage is fully
		// mounted; read-only storage yields a message, not "0".
		if (getSDCardState().equals("0")) {
			FileUtils.createFolder(rootPath);
			FileUtils.createFolder(userPath);
			FileUtils.createFolder(downLoadPath);
			FileUtils.createFolder(localCachePath);
			FileUtils.createFolder(aiEngineAudioPath);
		}
	}

	/**
	 * 创建文件夹.
	 */
	public void createFolder() {
		if (getSDCardState().equals("0")) {
			FileUtils.createFolder(rootPath);
			FileUtils.createFolder(userPath);
			FileUtils.createFolder(downLoadPath);
			FileUtils.createFolder(localCachePath);
			FileUtils.createFolder(aiEngineAudioPath);
		}
	}

	public String getRootPath() {
		return rootPath;
	}

	public String getLoaclCachePath() {
		return localCachePath;
	}

	public String getDownLoadPath() {
		return downLoadPath;
	}

	public static class SDCardInfo {
		public long free;
		public long total;
	}

	/**
	 * 计算SD卡的大小
	 */
	public static SDCardInfo getSDCardInfo() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File pathFile = Environment.getExternalStorageDirectory();
			try {
				StatFs statfs = new StatFs(pathFile.getPath());

				long nTotalBlocks = statfs.getBlockCount();

				long nBlocSize = statfs.getBlockSize();

				long nAvailaBlock = statfs.getAvailableBlocks();

				long freeBlocks = statfs.getFreeBlocks();

				SDCardInfo info = new SDCardInfo();

				// Block counts are held in long variables, so the product uses long arithmetic:
				// 1000000 blocks of 4096 bytes give 4096000000 bytes without int overflow.
				info.total = nTotalBlocks * nBlocSize;

				// Free space counts the blocks available to the app, not getFreeBlocks.
				info.free = nAvailaBlock * nBlocSize;

				return info;
			} catch (IllegalArgumentException e) {
				LogUtil.v("log", e.toString());
			}
		}
		// Null when storage is not mounted or StatFs rejects the path.
		return null;
	}

	/**
	 * 返回SD卡的状态
	 * 
	 * @return 状态 0为可用，其它均为不可用
	 */
	public static String getSDCardState() {
		// Callers test for "0"; every other known state maps to a readable message, and an
		// unrecognised one to a generic failure text.
		String status = Environment.getExternalStorageState();

		if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return "0";
		} else if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return "SD目前是为只读状态,请设稍后再试";
		} else if (status.equalsIgnoreCase(Environment.MEDIA_REMOVED)) {
			return "SD不存在";
		} else if (status.equalsIgnoreCase(Environment.MEDIA_SHARED)) {
			return "SD卡正与PC等外部设备相连接,请断开与外部连接后再试";
		} else if (status.equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL)) {
			return "SD卡在挂载状态下被错误取出";
		} else if (status.equalsIgnoreCase(Environment.MEDIA_CHECKING)) {
			return "正在检查SD卡中,请设稍后再试";
		} else if (status.equalsIgnoreCase(Environment.MEDIA_NOFS)) {
			return "SD卡文件系统不被支持";
		} else if (status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTABLE)) {
			return "SD卡在无法被挂载";
		} else if (status.equalsIgnoreCase(Environment.MEDIA_UNMOUNTED)) {
			return "SD卡未被挂载";
		}

		return "SD卡发生故障，无法读取状态";
	}

	public String getAiEngineAudioPath() {
		return aiEngineAudioPath;
	}

	/**
	 * 获取电子书阅读的压缩包存放的文件路径
	 */
	public String getReadingBookZipFile(ResourceBean resourceBean) {
		String zipUrl = CommonUtils.nullToString(resourceBean.getProductUrl());
		String zipFilePath = getDownLoadPath() + File.separator
				+ FileUtils.getUrlContrainFileName(zipUrl);
		return zipFilePath;
	}

	/**
	 * 获取资源文件在下载目录中的存放路径
	 */
	public String getResourceFilePath(String url) {
		String fileUrl = CommonUtils.nullToString(url);
		String filePath = getDownLoadPath() + File.separator
				+ FileUtils.getUrlContrainFileName(fileUrl);
		return filePath;
	}

	/**
	 * 获取资源文件在下载目录的相对路径文件夹中的存放路径
	 */
	public String getResourceFilePath(String relativePath, String url) {
		String fileUrl = CommonUtils.nullToString(url);
		String filePath = getFolderPath(relativePath) + File.separator
				+ FileUtils.getUrlContrainFileName(fileUrl);
		return filePath;
	}

	/**
	 * 获取电子书音频文件的存放路径
	 */
	public String getEBooKSoundPath(String relativePath, String url) {
		String fileUrl = CommonUtils.nullToString(url);
		String filePath = getEbookSoundFolderPath(relativePath, fileUrl)
				+ File.separator + FileUtils.getUrlContrainFileName(fileUrl);
		return filePath;
	}

	public String getEbookSoundFolderPath(String relativePath, String fileUrl) {
		String filePath = getDownLoadPath();
		// Only URLs ending in lowercase .mp3 get the relative subfolder, created here; for
		// relativePath book1 the folder is download/book1 for a.mp3 but plain download for a.wav.
		if (fileUrl.endsWith(".mp3")) {
			filePath = filePath + File.separator + relativePath;
			createSingleFolder(filePath);
		}
		return filePath;
	}

	/**
	 * 获取文件夹路径
	 */
	public String getFolderPath(String relativePath) {
		// Creates download/relativePath, with any missing parents, as a side effect before
		// returning it.
		String folderPath = getDownLoadPath() + File.separator + relativePath;
		createSingleFolder(folderPath);
		return folderPath;
	}

	public static void createSingleFolder(String path) {
		File file = new File(path);
		// mkdirs also creates missing parent folders; its boolean result is not looked at.
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获取电子书阅读的解压文件夹
	 */
	public String gettReadingBookUnZipFolder() {
		return getDownLoadPath();
	}

	/**
	 * 获取文件解压路径
	 */
	public String getFileFolder(ResourceBean resourceBean) {
		String productUrl = CommonUtils.nullToString(resourceBean
				.getProductUrl());
		String fileSuffix = FileUtils.getFileSuffix(productUrl);
		String fileFolder = getDownLoadPath() + File.separator
				+ FileUtils.getUrlContrainFileName(productUrl);
		// Both replace calls run on the whole path, so every occurrence of the suffix text and
		// every dot anywhere in it are removed, not just the extension.
		return fileFolder.replace(fileSuffix, "").replace(".", "");
	}
}
