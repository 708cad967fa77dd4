/*
 * Offers a host Activity three ways to gather media: photos through the TakePhoto library (camera
 * capture or a multi-pick from the gallery, optionally cropped), video through RecordVideoActivity
 * and audio through RecordAudioActivity. Each photo request first fetches the lazily built,
 * permission-checking TakePhoto proxy and reapplies the compression and pick options, and finished
 * photos come back through takeSuccess to OnGetPhotoListener. The host must forward its
 * onActivityResult here; that call feeds TakePhoto and, for request codes 3 and 4 with RESULT_OK,
 * pulls out the file path for the video or audio listener. The Context given to the constructor
 * has to be an Activity, because several methods cast it.
 */
package com.cyrevel.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.PermissionManager.TPermissionType;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.cyrevel.wisdom.minxue.RecordVideoActivity;
import com.cyrevel.wisdom.minxue.audiorecord.RecordAudioActivity;

import java.io.File;
import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class RichMediaToolsUtils implements TakePhoto.TakeResultListener,
		InvokeListener {
	/**
	 * 550 KB expressed in bytes: 550 * 1024 = 563200.
	 */
	public static final long CompressFileSize_MAX = 550 * 1024;

	private final int TakePhoto = 1;
	private final int GetPhoto = 2;

	/**
	 * Request code for RecordVideoActivity, matched again in onActivityResult.
	 */
	private final int TakeVideo = 3;

	// 录音,
	private final int TakeAudio = 4;

	/**
	 * Must be an Activity: cameraShooting, recordAudio, invoke and getTakePhoto all cast it.
	 */
	private Context mContext;

	/**
	 * Created on first use by getTakePhoto and reused by every later photo request.
	 */
	private TakePhoto takePhoto;
	/**
	 * Filled by invoke when the permission check answers WAIT.
	 */
	private InvokeParam invokeParam;
	/**
	 * Destination file of the latest camera capture, replaced on each takephoto call.
	 */
	private String photoPath = "";

	private boolean enableRawFile = true;
	/**
	 * Compression limits: 1200 * 1024 = 1228800 bytes, and 2048 px per side; the built-in
	 * compressor takes the larger of the two sides as its single pixel cap.
	 */
	private int picMaxSize = 1200 * 1024;
	private int picWidth = 2048;
	private int picHeight = 2048;

	/**
	 * Switches read by configCompress, configTakePhotoOption and getCropOptions; no method in this
	 * class changes them.
	 */
	private boolean rbCompressWithOwn = true;
	private boolean rbPickWithOwn = true;
	private boolean rbCorrectYes = true;
	private boolean rbCropYes = false;

	/**
	 * Passed to CropOptions as aspect ratio terms, so 800 by 800 asks for a square crop.
	 */
	private int cropWidth = 800;
	private int cropHeight = 800;

	private OnGetPhotoListener mOnGetPhotoListener;
	private OnRecordVideoListener mOnRecordVideoListener;
	private OnRecordAudioListener mOnRecordAudioListener;

	public RichMediaToolsUtils(Context context) {
		mContext = context;
	}

	/**
	 * 照相
	 *
	 * @param limitNumber
	 *            从相册选择图片的数量，小于等于0 时不从相册选取
	 * @param needCrop
	 *            是否需要裁剪
	 */
	public void cameraPhoto(final int limitNumber, final boolean needCrop) {
		// The clicked index picks the action: 0 captures with the camera, 1 picks from the
		// gallery, where a limitNumber of 0 or less makes the pick do nothing.
		final String[] items = {"拍照", "从相册中选取"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("图像选择").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
							case 0:
								takephoto(needCrop);
								break;
							case 1:
								getPhoto(limitNumber, needCrop);
								break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 摄像或者录制视频
	 */
	public void cameraShooting() {
		// Started for result with request code TakeVideo, so the recorded path arrives through
		// onActivityResult.
		Intent intent = new Intent(mContext, RecordVideoActivity.class);
		((Activity) mContext).startActivityForResult(intent, TakeVideo);
	}

	// 录音,

	public void recordAudio(int recordMaxTime) {

		// Without RECORD_AUDIO granted, only a notice dialog is shown and the recorder is not
		// opened.
		if (!CommonUtils.checkPermission(mContext, Manifest.permission.RECORD_AUDIO)) {

			showPermissionDialog(mContext, "您还没有开启录音权限");

			return;
		}
		Intent intent = new Intent(mContext, RecordAudioActivity.class);
		Bundle bundle = new Bundle();
		// The maximum recording time reaches RecordAudioActivity under the key RecordAudioMaxTime.
		bundle.putInt("RecordAudioMaxTime", recordMaxTime);
		intent.putExtras(bundle);
		((Activity) mContext).startActivityForResult(intent, TakeAudio);

	}

	public void showPermissionDialog(Context context, String message) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(context);

		mMaterialDialog.setTitle("提示");
		mMaterialDialog.setMessage(message);
		mMaterialDialog.setPositiveButton("确认",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.show();

	}

	public void getPhoto(int limitNumber, boolean needCrop) {
		// Nothing can be picked when the limit is zero or negative, so no TakePhoto instance is
		// fetched or configured.
		if (limitNumber <= 0) {
			return;
		}
		takePhoto = getTakePhoto();
		configCompress(takePhoto);
		configTakePhotoOption(takePhoto);
		if (needCrop) {
			takePhoto.onPickMultipleWithCrop(limitNumber, getCropOptions());
		} else {
			takePhoto.onPickMultiple(limitNumber);
		}
	}

	public void takephoto(boolean needCrop) {
		takePhoto = getTakePhoto();
		configCompress(takePhoto);
		configTakePhotoOption(takePhoto);
		// A new capture path is taken on each call; the camera writes to this file through a file
		// Uri.
		photoPath = CommonUtils.getBitmapFilePath();
		File file = new File(photoPath);
		Uri imageUri = Uri.fromFile(file);
		if (needCrop) {
			takePhoto
					.onPickFromCaptureWithCrop(imageUri, getCropOptions());
		} else {
			takePhoto.onPickFromCapture(imageUri);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TakePhoto sees every result first, whatever the request code, before the audio and video
		// cases are checked.
		getTakePhoto().onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled or failed audio and video results reach no listener.
		if (resultCode == -1) {
			switch (requestCode) {
			case TakeAudio:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Bundle.getString yields null when the AudioPath key is absent, and that
						// null is passed on to the listener.
						String audiofilepath = bundle.getString("AudioPath");
						if (mOnRecordAudioListener != null) {
							mOnRecordAudioListener.onRecordAudio(audiofilepath);
						}
					}
				}
				break;
			case TakeVideo:
				if (data != null && mOnRecordVideoListener != null) {
					mOnRecordVideoListener.onRecordVideo(data.getStringExtra(RecordVideoActivity.VideoPath));
				}
				break;
			}
		}
	}

	/**
	 * 拍照选项设置
	 */
	private void configTakePhotoOption(TakePhoto takePhoto) {
		TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
		if (rbPickWithOwn) {
			builder.setWithOwnGallery(true);
		}
		if (rbCorrectYes) {
			builder.setCorrectImage(true);
		}
		takePhoto.setTakePhotoOptions(builder.create());
	}

	/**
	 * 设置压缩.
	 */
	private void configCompress(TakePhoto takePhoto) {
		CompressConfig config;
		if (rbCompressWithOwn) {
			config = new CompressConfig.Builder()
					.setMaxSize(picMaxSize)
					.setMaxPixel(
							picWidth >= picHeight ? picWidth : picHeight)
					.enableReserveRaw(enableRawFile).create();
		} else {
			LubanOptions option = new LubanOptions.Builder()
					.setMaxHeight(picHeight).setMaxWidth(picWidth)
					.setMaxSize(picMaxSize).create();
			config = CompressConfig.ofLuban(option);

			config.enableReserveRaw(enableRawFile);
		}
		takePhoto.onEnableCompress(config, true);
	}

	/**
	 * 获取裁剪参数
	 */
	private CropOptions getCropOptions() {
		// With rbCropYes at its initial false, square crop options using the own crop tool are
		// built; when it is true, null is returned instead.
		if (rbCropYes) {
			return null;
		}
		CropOptions.Builder builder = new CropOptions.Builder();

		builder.setAspectX(cropWidth).setAspectY(cropHeight);

		builder.setWithOwnCrop(true);

		return builder.create();
	}

	@Override
	public void takeSuccess(TResult result) {
		// Collects the compressed path of each returned image, in result order, and hands the list
		// to the listener only if one is set.
		ArrayList<String> photoFilePaths = new ArrayList<String>();
		for (TImage image : result.getImages()) {
			photoFilePaths.add(image.getCompressPath());
		}
		if (mOnGetPhotoListener != null) {
			mOnGetPhotoListener.onPhoto(photoFilePaths);
		}
	}

	@Override
	public void takeFail(TResult result, String msg) {
	}

	@Override
	public void takeCancel() {
	}

	@Override
	public TPermissionType invoke(InvokeParam invokeParam) {
		// The check covers the method the proxy is about to run; a WAIT answer keeps the
		// parameters in invokeParam while the permission request is pending.
		TPermissionType type = PermissionManager.checkPermission(
				TContextWrap.of(((Activity) mContext)), invokeParam.getMethod());
		if (TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}

	public TakePhoto getTakePhoto() {
		if (takePhoto == null) {
			// The TakePhotoImpl is bound through TakePhotoInvocationHandler with this object as
			// its InvokeListener, so proxied calls can be routed through invoke for the permission
			// check.
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(
					new TakePhotoImpl(((Activity) mContext), this));
		}

		return takePhoto;
	}

	public void setOnGetPhotoListener(OnGetPhotoListener mOnGetPhotoListener) {
		this.mOnGetPhotoListener = mOnGetPhotoListener;
	}

	public void setOnRecordAudioListener(
			OnRecordAudioListener mOnRecordAudioListener) {
		this.mOnRecordAudioListener = mOnRecordAudioListener;
	}

	public void setOnRecordVideoListener(
			OnRecordVideoListener mOnRecordVideoListener) {
		this.mOnRecordVideoListener = mOnRecordVideoListener;
	}

	public interface OnGetPhotoListener {
		void onPhoto(ArrayList<String> imageFilePaths);
	}

	public interface OnRecordVideoListener {
		void onRecordVideo(String videoFile);
	}

	public interface OnRecordAudioListener {
		void onRecordAudio(String audioFile);
	}

	private long getFileSize(String filePath) {
		File file = new File(filePath);
		return file.length();
	}
}
