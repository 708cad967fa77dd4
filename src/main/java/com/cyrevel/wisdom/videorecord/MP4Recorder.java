/*
 * Records camera video and audio to an MP4 file with H.264 video in the application's local cache
 * directory, and reports progress to a Handler. The constructor fixes the output path once.
 * startRecording configures and starts a MediaRecorder, and stopRecording stops and releases it.
 * Both post messages whose what is start, stop or error, with a text in obj. The shared
 * isRecording flag keeps a second start from reconfiguring and keeps stop from calling stop() on a
 * recorder that never started.
 */
package com.cyrevel.wisdom.videorecord;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.WisDomApplication;

import java.io.File;
import java.io.IOException;

public class MP4Recorder implements MediaRecorder.OnInfoListener,
		MediaRecorder.OnErrorListener {

	private MediaRecorder mediarecorder;

	private Camera mCamera;
	private String mFileName;
	/**
	 * Cache path plus the file name given to the constructor; the same path is rewritten by every
	 * recording.
	 */
	private String lastFilePath;

	public String getLastFilePath() {
		return lastFilePath;
	}

	private Handler mHandler;

	/**
	 * Values posted as Message.what, so the receiving Handler can tell the outcome apart.
	 */
	public static final int start = 0;
	public static final int stop = 1;
	public static final int error = -1;

	private boolean isRecording = false;

	public boolean isRecording() {
		return isRecording;
	}

	public MP4Recorder(Camera mCamera, Handler handler, String FileName) {
		this.mCamera = mCamera;
		this.mFileName = FileName;
		this.mHandler = handler;
		SDFileManager mSDFileManager = WisDomApplication.getInstance()
				.getSDFileManager();
		lastFilePath = mSDFileManager.getLoaclCachePath() + File.separator
				+ FileName;
	}

	public void startRecording(CamcorderProfile profile, SurfaceView surfaceView, int frameRate, int width, int height) {

		// An empty or null name returns silently, without posting any message.
		if (mFileName == null || mFileName.equals("")) {
			return;
		}
		// Any file left at the path is deleted first, so each recording replaces the last one.
		if (FileUtils.fileExists(lastFilePath)) {
			CommonUtils.deleteFile(lastFilePath);
		}

		if (!isRecording) {
			// A recorder from a failed start is reset and reused, while stopRecording nulls it so
			// a fresh one is made here.
			if (mediarecorder == null) {
				mediarecorder = new MediaRecorder();
			} else {
				mediarecorder.reset();
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// The camera must be unlocked before setCamera so the recorder can take it.
				mCamera.unlock();
				mediarecorder.setCamera(mCamera);
			} else {
				if (mCamera != null) {
					mCamera.release();
				}
			}

			// MediaRecorder requires sources before the output format, encoders and size after it,
			// and output file before prepare, otherwise it throws IllegalStateException.
			mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediarecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

			mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

			mediarecorder.setVideoSize(width, height);
			// Cap the frame rate at 30 fps
			int maxRate = 30;
			if (frameRate > maxRate) {
				frameRate = maxRate;
			}

			mediarecorder.setVideoFrameRate(frameRate);

			// Only the bit rate is taken from the profile.
			mediarecorder.setVideoEncodingBitRate(profile.videoBitRate);

			mediarecorder.setOutputFile(lastFilePath);
			mediarecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			// Any failure posts error and returns with isRecording still false.
			try {
				mediarecorder.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				sendMessage(error, "\u5f55\u5236\u89c6\u9891\u5931\u8d25");
				return;
			} catch (IOException e) {
				e.printStackTrace();
				sendMessage(error, "\u5f55\u5236\u89c6\u9891\u5931\u8d25");
				return;
			} catch (Exception e) { 
				e.printStackTrace();
				sendMessage(error, "\u5f55\u5236\u89c6\u9891\u5931\u8d25");
				return;
			}

			try {
				// Listeners are attached before start so info events raised while recording reach
				// onInfo.
				mediarecorder.setOnInfoListener(this);
				mediarecorder.setOnErrorListener(this);
				mediarecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				sendMessage(error, "\u5f55\u5236\u89c6\u9891\u5931\u8d25");
				return;
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(error, "\u5f55\u5236\u89c6\u9891\u5931\u8d25");
				return;
			}
			sendMessage(start, "\u5f00\u59cb\u5f55\u5236\u89c6\u9891");

			// Set only after start succeeded and the start message was posted.
			isRecording = true;
		}
	}

	public void stopRecording() {
		if (mediarecorder != null) {
			try {
				if (isRecording) {
					try {
						// The finally block releases the recorder and relocks the camera even when
						// stop throws; that exception is then caught below, and both error and
						// stop messages are posted.
						mediarecorder.stop();
					} finally {
						releaseMediaRecorder();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							mCamera.lock();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(error, "\u5f55\u5236\u89c6\u9891\u5931\u8d25");
			}
			isRecording = false;
			mediarecorder = null;
			sendMessage(stop, "\u5f55\u5236\u89c6\u9891\u7ed3\u675f");
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Each handled code only posts an error message and does not stop the recorder; other
		// codes are ignored.
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
			sendMessage(error, "\u5f55\u5236\u89c6\u9891\u5931\u8d25");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			sendMessage(error, "\u9650\u5236\u5f55\u5236\u89c6\u9891\u65f6\u957f\u5df2\u5230\uff0c\u505c\u6b62\u5f55\u5236");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			sendMessage(error, "\u9650\u5236\u5f55\u5236\u89c6\u9891\u5927\u5c0f\u5df2\u5230\uff0c\u505c\u6b62\u5f55\u5236");
			break;
		}
	}

	public void releaseMediaRecorder() {
		try {
			if (null != mediarecorder) {

				mediarecorder.reset();
				mediarecorder.release();
				mediarecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(error, "\u5f55\u5236\u89c6\u9891\u5931\u8d25");
		}
	}

	private void sendMessage(int what, String message) {
		// mHandler must be non-null here, since every outcome is reported through it.
		Message msg = new Message();
		msg.what = what;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}
}
