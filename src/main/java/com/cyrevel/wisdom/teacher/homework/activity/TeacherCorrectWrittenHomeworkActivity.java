/*
 * Shows one homework attachment image to a teacher. With the ImageOperate extra set, the teacher
 * can also draw shapes over it, drop and drag text boxes, record correction audio and attach
 * correction text. The saved result is a screen capture, stored as a JPEG, uploaded, and sent back
 * to the caller. Clicks reach onViewClick, which dispatches by view id. Touches on the container
 * and on every created text box go through onTouch, which keeps editList, editTextIndex and isDrag
 * in sync across one gesture. Every upload goes through uploadFile, and onUpLoadSuccess routes the
 * result by file extension: an .mp3 URL becomes the correction audio, and a .jpg URL becomes the
 * attachment URL and ends the activity with RESULT_OK.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.DrawingBoardView;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.utils.BitMapUtil;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.RichMediaToolsUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.RecordTextActivity;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileListener;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileManager;
import com.cyrevel.wisdom.presenter.BrowseImageDownLoadPresenter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

@SuppressWarnings("deprecation")
public class TeacherCorrectWrittenHomeworkActivity extends BaseActivity
		implements View.OnClickListener, View.OnTouchListener, DrawingBoardView.DrawingBoardViewListener,
		UpLoadFileListener, PlayAudioManager.AudioPlayListener {

	@BindView(R.id.back_arrow)
	ImageView backArrow;

	@BindView(com.jph.takephoto.R.id.title)
	TextView title;

	@BindView(R.id.save_image)
	TextView saveImage;

	@BindView(R.id.drawingBoardView)
	DrawingBoardView mDrawingBoardView;

	@BindView(R.id.paint_tool1)
	ImageView paintTool1;

	@BindView(R.id.paint_tool2)
	ImageView paintTool2;

	@BindView(R.id.paint_tool3)
	ImageView paintTool3;

	@BindView(R.id.paint_tool4)
	ImageView paintTool4;

	@BindView(R.id.paint_tool5)
	ImageView paintTool5;

	@BindView(R.id.paint_tool6)
	ImageView paintTool6;

	@BindView(R.id.paint_tool7)
	ImageView paintTool7;

	@BindView(R.id.paint_tool8)
	ImageView paintTool8;

	@BindView(R.id.paint_tool9)
	ImageView paintTool9;

	@BindView(R.id.paint_tool10)
	ImageView paintTool10;

	@BindView(R.id.container)
	AutoFrameLayout container;
	@BindView(R.id.attach_image)
	SimpleDraweeView attachImage;

	@BindView(R.id.audio_button)
	ImageView audioButton;

	@BindView(R.id.text_button)
	ImageView textButton;

	@BindView(R.id.tool_bar)
	HorizontalScrollView toolBar;

	private TakePhoto takePhoto;
	private InvokeParam invokeParam;
	/**
	 * Last chosen shape tool, from 1 to 7. setToolSelected uses it as a one-based index into
	 * tools.
	 */
	private int currentTool = 1;

	/**
	 * Raw screen coordinates of the current gesture. The y values are shifted up by the scaled
	 * 170-unit title bar so they line up with the container.
	 */
	private int moveX = -1;
	private int moveY = -1;
	private int downX = -1;
	private int downY = -1;

	/**
	 * Text boxes in creation order, each also a child of container. editTextIndex points at the
	 * box hit by the current gesture, or -1 when no box was hit.
	 */
	private List<EditText> editList = new ArrayList<EditText>();
	private int editTextIndex = -1;
	/**
	 * Set once a move passes the 50 px threshold and cleared on ACTION_UP. It decides whether
	 * lifting the finger hides or shows the keyboard.
	 */
	private boolean isDrag = false;

	private RichMediaToolsUtils mRichMediaToolsUtils;
	private UpLoadFileManager upLoadFileManager;
	private AttachBean attachBean;
	/**
	 * Not used here beyond being returned unchanged in the result bundle, so the caller can tell
	 * which attachment was edited.
	 */
	private int attachPos = -1;
	private BrowseImageDownLoadPresenter downLoadPresenter;

	/**
	 * Edit mode when true. When false the screen only shows the image, and saving downloads the
	 * original URL instead of uploading a capture.
	 */
	private boolean imageOperate = false;
	/**
	 * Parallel arrays indexed by tool number minus one. They cover tools 1 to 7 only, because
	 * tools 8 to 10 are actions rather than selectable shapes.
	 */
	private int[] toolUnselect;
	private int[] toolSelected;
	private ImageView[] tools;

	private static final int Record_Text_Request = 139;
	/**
	 * Count of automatic retries after an upload fails. It resets to 0 on success, and also when
	 * retries run out and the dialog is shown.
	 */
	private int upLoadTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_correct_written_homework_layout);
		ButterKnife.bind(this);
		registUpLoadBaseReceiver(this);
		// Extras must be read before initViews, which reads attachBean and imageOperate directly.
		getExtraBundles();
		initViews();
		bindClicks();
	}

	/**
	 * Each key is optional, and a missing key leaves the field at its default. initViews still
	 * dereferences attachBean, so the AttachBean extra is required in practice.
	 */
	private void getExtraBundles() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("AttachBean")) {
			attachBean = bundle.getParcelable("AttachBean");
		}
		if (bundle != null && bundle.containsKey("position")) {
			attachPos = bundle.getInt("position");
		}
		if (bundle != null && bundle.containsKey("ImageOperate")) {
			imageOperate = bundle.getBoolean("ImageOperate");
		}

	}

	private void initViews() {
		if (imageOperate) {
			toolBar.setVisibility(View.VISIBLE);
			mDrawingBoardView.setVisibility(View.VISIBLE);
			title.setText("图片编辑");
			saveImage.setText("保存");
		} else {
			toolBar.setVisibility(View.GONE);
			mDrawingBoardView.setVisibility(View.GONE);
			title.setText("");
			saveImage.setText("保存图片至本地");
		}
		// The audio and text buttons start hidden and are shown only when the attachment already
		// carries correction audio or text.
		ImageLoader.loadImage(attachImage, attachBean.getUrl());
		if (!TextUtils.isEmpty(attachBean.getCorrectAudioUrl())) {
			audioButton.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(attachBean.getCorrectText())) {
			textButton.setVisibility(View.VISIBLE);
		}
		tools = new ImageView[] { paintTool1, paintTool2, paintTool3, paintTool4, paintTool5, paintTool6, paintTool7 };
		toolUnselect = new int[] { R.drawable.paint_tool1, R.drawable.paint_tool2, R.drawable.paint_tool3,
				R.drawable.paint_tool4, R.drawable.paint_tool5, R.drawable.paint_tool6, R.drawable.paint_tool7 };
		toolSelected = new int[] { R.drawable.paint_tool_selected1, R.drawable.paint_tool_selected2,
				R.drawable.paint_tool_selected3, R.drawable.paint_tool_selected4, R.drawable.paint_tool_selected5,
				R.drawable.paint_tool_selected6, R.drawable.paint_tool_selected7 };
		mDrawingBoardView.setListener(this);
		upLoadFileManager = WisDomApplication.getInstance().getUpLoadFileManager();
		mRichMediaToolsUtils = new RichMediaToolsUtils(this);
		// 录音完成后上传录音文件
		mRichMediaToolsUtils.setOnRecordAudioListener(new RichMediaToolsUtils.OnRecordAudioListener() {
			@Override
			public void onRecordAudio(String filepath) {
				if (!TextUtils.isEmpty(filepath)) {
					uploadFile(filepath);
				}
			}
		});
	}

	private void bindClicks() {
		saveImage.setOnClickListener(this);
		backArrow.setOnClickListener(this);

		paintTool1.setOnClickListener(this);
		paintTool2.setOnClickListener(this);
		paintTool3.setOnClickListener(this);
		paintTool4.setOnClickListener(this);
		paintTool5.setOnClickListener(this);
		paintTool6.setOnClickListener(this);
		paintTool7.setOnClickListener(this);
		paintTool8.setOnClickListener(this);
		paintTool9.setOnClickListener(this);
		paintTool10.setOnClickListener(this);

		// One touch listener on the container drives placing and dragging text boxes.
		// createNewEditText later attaches the same listener to each box.
		container.setOnTouchListener(this);

		audioButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downLoadPresenter != null) {
			downLoadPresenter.onDestroy();
			downLoadPresenter = null;
		}
	}

	@Override
	public void onClick(View v) {
		// onClickViewAnimal ends in onViewClick, where the real dispatch happens.
		onClickViewAnimal(v);
	}

	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.back_arrow:
			finish();
			break;
		case R.id.save_image:
			// The audio and text buttons are hidden before the capture so they do not appear in
			// the saved image. The cancel branch of the re-upload dialog shows them again.
			if (imageOperate) {
				if (!TextUtils.isEmpty(attachBean.getCorrectAudioUrl())) {
					audioButton.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(attachBean.getCorrectText())) {
					textButton.setVisibility(View.GONE);
				}
				savePictureToFile();
			} else {
				savePictureToLocal();
			}
			break;
		// Each shape tool passes its own number as the board's shape type and stores it in
		// currentTool, so the highlight and the drawing mode stay matched.
		case R.id.paint_tool1:
			mDrawingBoardView.setShapeType(1);
			currentTool = 1;
			setToolSelected(currentTool);
			break;
		case R.id.paint_tool2:
			mDrawingBoardView.setShapeType(2);
			currentTool = 2;
			setToolSelected(currentTool);
			break;
		case R.id.paint_tool3:
			mDrawingBoardView.setShapeType(3);
			currentTool = 3;
			setToolSelected(currentTool);
			break;
		case R.id.paint_tool4:
			mDrawingBoardView.setShapeType(4);
			currentTool = 4;
			setToolSelected(currentTool);
			break;
		case R.id.paint_tool5:
			mDrawingBoardView.setShapeType(5);
			currentTool = 5;
			setToolSelected(currentTool);
			break;
		case R.id.paint_tool6:
			mDrawingBoardView.setShapeType(6);
			currentTool = 6;
			setToolSelected(currentTool);
			break;
		case R.id.paint_tool7:
			mDrawingBoardView.setShapeType(7);
			currentTool = 7;
			setToolSelected(currentTool);
			break;
		case R.id.paint_tool8:
			// Undo runs only when the board reports a step to undo, so an extra click does
			// nothing.
			if (mDrawingBoardView.canUndoStep()) {
				mDrawingBoardView.undoStep();
			}
			break;
		case R.id.paint_tool9:
			mRichMediaToolsUtils.recordAudio(600000);
			break;
		case R.id.paint_tool10:
			recordText();
			break;
		case R.id.text_button:
			recordText();
			break;
		case R.id.audio_button:
			// Tapping while the player reports state 2 stops and releases it. Any other tap asks
			// playVoiceRecord to start or resume the correction audio.
			if (playAudioManager != null && playAudioManager.getState() == 2) {
				stopPlayRecord();
			} else {
				if (!TextUtils.isEmpty(attachBean.getCorrectAudioUrl())) {
					playVoiceRecord(attachBean.getCorrectAudioUrl());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The presenter is created on first use and reused. onDestroy releases it. Nothing happens if
	 * the attachment has no URL.
	 */
	private void savePictureToLocal() {
		if (attachBean != null && !TextUtils.isEmpty(attachBean.getUrl())) {
			if (downLoadPresenter == null) {
				downLoadPresenter = new BrowseImageDownLoadPresenter(this);
			}
			downLoadPresenter.saveCurrentPicture(attachBean.getUrl());
		}
	}

	private PlayAudioManager playAudioManager;

	/**
	 * Trace: a player for another path is dropped, and so is one in state 0. With no player left,
	 * a new one is created and initialised with this path. An existing player in state 1 is left
	 * alone, one in state 2 is stopped and dropped, and any other state resumes with play().
	 */
	public void playVoiceRecord(String voicePath) {

		if (playAudioManager != null && !playAudioManager.getRecordPath().equals(voicePath)) {
			playAudioManager.stop();
			playAudioManager = null;
		}
		if (playAudioManager != null && playAudioManager.getState() == 0) {
			playAudioManager.stop();
			playAudioManager = null;
		}
		if (playAudioManager == null) {
			playAudioManager = new PlayAudioManager(this);
			playAudioManager.setAudioPlayListener(this);
			playAudioManager.setAudioPath(voicePath);

			playAudioManager.initPlay();
		} else if (playAudioManager.getState() != 1) {
			if (playAudioManager.getState() == 2) {
				playAudioManager.stop();
				playAudioManager = null;
			} else {
				playAudioManager.play();
			}
		}

	}

	/**
	 * Also called from onPause, so playback never outlives the visible screen.
	 */
	protected void stopPlayRecord() {
		if (playAudioManager != null) {
			playAudioManager.stop();
			playAudioManager = null;
		}
	}

	/**
	 * Clears every highlight, then marks tool t. For example, t = 3 sets tools[2] to
	 * toolSelected[2]. t must be between 1 and 7.
	 */
	public void setToolSelected(int t) {

		for (int i = 0; i < tools.length; i++) {
			tools[i].setImageResource(toolUnselect[i]);
		}
		tools[t - 1].setImageResource(toolSelected[t - 1]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Touches are handled only in edit mode and not for the action tools. Returning false
		// leaves each event unconsumed, so the view's own touch handling still runs.
		if (!imageOperate || currentTool == 8 || currentTool == 9 || currentTool == 10) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			// Example: raw y 900 becomes 900 minus the scaled 170-unit title bar height, which
			// gives a y in container coordinates comparable with the boxes' hit rects.
			downY = (int) event.getRawY() - AutoUtils.transformValue(170);

			editTextIndex = getEditTextIndex(downX, downY);
			// A new box is created only when the tap misses every box and the keyboard is closed.
			// While typing, a tap elsewhere does not spawn another box.
			if (editTextIndex == -1) {
				if (!isSoftShowing()) {
					createNewEditText(downX, downY);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting after a drag hides the keyboard. Lifting after a plain tap on a box opens
			// the keyboard for that box.
			if (isDrag && editTextIndex != -1) {
				isDrag = false;
				CommonUtils.hideSystemSofeKeyboard(this, editList.get(editTextIndex));
			} else if (!isDrag && editTextIndex != -1) {
				CommonUtils.showSoftKeyboard(this, editList.get(editTextIndex));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (editTextIndex != -1) {
				moveX = (int) event.getRawX();
				moveY = (int) event.getRawY() - AutoUtils.transformValue(170);
				// The drag starts when either axis moves more than 50 px. From (300,400) to
				// (340,460), dy is 60, so the box follows the finger.
				if (Math.abs(moveX - downX) > 50 || Math.abs(moveY - downY) > 50) {
					isDrag = true;
					onDragItem(moveX, moveY);
				}
			}
			break;
		}

		return false;
	}

	/**
	 * Returns the first box whose hit rect, in container coordinates, contains the point. The
	 * result is -1 when none does, including when editList is empty.
	 */
	private int getEditTextIndex(int downX, int downY) {
		int mIndex = -1;
		for (int i = 0; i < editList.size(); i++) {
			EditText currentEdit = editList.get(i);
			Rect outRect = new Rect();
			currentEdit.getHitRect(outRect);
			if (outRect.contains(downX, downY)) {
				mIndex = i;
				break;
			}
		}
		return mIndex;
	}

	/**
	 * Centres the box on the finger. A 200x60 box with the finger at (500,300) gets leftMargin 400
	 * and topMargin 270. Focus is cleared so the box does not keep editing while it moves.
	 */
	private void onDragItem(int moveX, int moveY) {
		EditText editText = editList.get(editTextIndex);
		int editTextWidth = Math.round(editText.getWidth());
		int editTextHeight = Math.round(editText.getHeight());
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
		layoutParams.leftMargin = (int) (moveX - editTextWidth / 2f);
		layoutParams.topMargin = (int) (moveY - editTextHeight / 2f);
		editText.setLayoutParams(layoutParams);
		editText.clearFocus();
	}

	/**
	 * The box is centred horizontally on the tap, using its scaled 200-unit minimum width, and its
	 * top edge sits at the tap.
	 */
	private void createNewEditText(int downX, int downY) {
		EditText editText = new EditText(this);
		double x = downX;
		double y = downY;

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) x - AutoUtils.transformValue(200) / 2;
		layoutParams.topMargin = (int) y;
		editText.setLayoutParams(layoutParams);

		editText.setBackgroundResource(R.drawable.homework_written_fill_blank_edittext_bg);
		editText.setTextColor(Color.parseColor("#ff0000"));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_text_size));
		editText.setPadding(10, 0, 10, 0);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setMinWidth(AutoUtils.transformValue(200));
		editText.setGravity(Gravity.CENTER);
		editText.setSingleLine();
		editText.setOnTouchListener(this);
		container.addView(editText);
		editList.add(editText);
		// The board is notified after the box is in editList. When the board later calls back
		// deleteLastEdit, the newest box is the last list entry.
		mDrawingBoardView.pushCurrentPenAction();
	}

	/**
	 * A gap between the decor view height and the visible frame bottom that is taller than the
	 * navigation bar is taken to mean the keyboard is open.
	 */
	private boolean isSoftShowing() {
		// 获取当屏幕内容的高度
		int screenHeight = getWindow().getDecorView().getHeight();
		// The navigation bar height is looked up from the platform's dimension resources. It falls
		// back to 0 when that resource is absent.
		int navBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		int navBarHeight = navBarId > 0 ? getResources().getDimensionPixelSize(navBarId) : 0;

		// 获取View可见区域的bottom
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// 若 screenHeight - rect.bottom 大于导航栏高度则说明当前软键盘弹出
		return screenHeight - rect.bottom > navBarHeight;
	}

	@Override
	public void deleteLastEdit() {
		EditText editText = editList.get(editList.size() - 1);
		container.removeView(editText);
		editList.remove(editText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned correction text updates attachBean and shows the text button, or hides it
		// when the text is empty. Every result is then passed to mRichMediaToolsUtils, which
		// handles its own requests.
		if (resultCode == RESULT_OK && requestCode == Record_Text_Request) {
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.containsKey("TeacherCorrectText")) {
				String correctText = bundle.getString("TeacherCorrectText");
				if (!TextUtils.isEmpty(correctText)) {
					textButton.setVisibility(View.VISIBLE);
				} else {
					textButton.setVisibility(View.GONE);
				}
				attachBean.setCorrectText(correctText);
			}
		}
		mRichMediaToolsUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUpLoadFailure(String sdCardFileUrl, String errorMsg) {
		dismissProgressDialog();
		if (upLoadTimes < 10) {
			upLoadTimes++;
			uploadFile(sdCardFileUrl);
		} else {
			upLoadTimes = 0;
			CommonUtils.showShortToast(TeacherCorrectWrittenHomeworkActivity.this, errorMsg);
			showReUploadPermissionDialog(this, sdCardFileUrl);
		}
	}

	@Override
	public void onUpLoadLoading(String sdCardFileUrl, long totalSize, long size) {

	}

	@Override
	public void onUpLoadStart(String sdCardFileUrl) {
	}

	@Override
	public void onUpLoadSuccess(String sdCardFileUrl, String fileUrl) {
		dismissProgressDialog();
		upLoadTimes = 0;
		if (fileUrl.endsWith(".mp3")) {
			attachBean.setCorrectAudioUrl(fileUrl);
			audioButton.setVisibility(View.VISIBLE);
		} else if (fileUrl.endsWith(".jpg")) {
			CommonUtils.showShortToast(TeacherCorrectWrittenHomeworkActivity.this, "保存成功");
			attachBean.setUrl(fileUrl);
			Bundle bundle = new Bundle();
			bundle.putParcelable("AttachBean", attachBean);
			bundle.putInt("position", attachPos);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onCompletion(String audioPath) {

		audioButton.setImageResource(R.drawable.do_oral_with_record_voice);
	}

	@Override
	public void onStartPrepared(String audioPath) {

	}

	@Override
	public void onPrepared(String audioPath, int duration, int currentduration) {
		audioButton.setImageResource(R.drawable.do_oral_pause_record_voice);

	}

	@Override
	public void onSeekComplete(String audioPath) {

	}

	@Override
	public void onError(String audioPath, String msg) {
		audioButton.setImageResource(R.drawable.do_oral_with_record_voice);

	}

	@Override
	public void onMediaPause(String audioPath) {
		audioButton.setImageResource(R.drawable.do_oral_with_record_voice);

	}

	@Override
	public void onMediaPlay(String audioPath) {
		audioButton.setImageResource(R.drawable.do_oral_pause_record_voice);

	}

	/**
	 * Confirm uploads the same file again. Cancel shows the audio and text buttons again, which
	 * were hidden before the capture.
	 */
	public void showReUploadPermissionDialog(Context context, final String filePath) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(context);
		mMaterialDialog.setTitle("提示");
		mMaterialDialog.setMessage("上传失败，是否要重新上传");
		mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFile(filePath);
				mMaterialDialog.dismiss();
			}
		});
		mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(attachBean.getCorrectAudioUrl())) {
					audioButton.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(attachBean.getCorrectText())) {
					textButton.setVisibility(View.VISIBLE);
				}
				mMaterialDialog.dismiss();

			}
		});
		mMaterialDialog.show();
	}

	/**
	 * Every upload shows the progress dialog. Both onUpLoadSuccess and onUpLoadFailure dismiss it.
	 */
	private void uploadFile(String filePath) {
		upLoadFileManager.upLoadFile(this, filePath, "");
		showProgressDialog(this, "正在上传，请稍后...");
	}

	/**
	 * Passes the current correction text, if any, and the mode, so RecordTextActivity can prefill
	 * its content. The answer comes back in onActivityResult under Record_Text_Request.
	 */
	private void recordText() {
		Bundle bundle = new Bundle();
		String teacherCorrectText = attachBean.getCorrectText();
		if (!TextUtils.isEmpty(teacherCorrectText)) {
			bundle.putString("TeacherCorrectText", teacherCorrectText);
		}
		bundle.putBoolean("ImageOperate", imageOperate);
		openActivityForResult(RecordTextActivity.class, bundle, Record_Text_Request);
	}

	/**
	 * Captures, writes the bitmap to a new file path and uploads it. The screen closes only once
	 * the .jpg upload succeeds.
	 */
	private void savePictureToFile() {
		Bitmap bitmap = captureScreen(this);
		String filePath = CommonUtils.getBitmapFilePath();
		BitMapUtil.savePic(bitmap, filePath);
		uploadFile(filePath);

	}

	/**
	 * Crops the decor view's drawing cache to drop the title bar and the bottom toolbar. If the
	 * scaled values stayed 170 and 110 on a 1920 px tall display, the bitmap would start at y 170
	 * and be 1640 px tall.
	 */
	public Bitmap captureScreen(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.buildDrawingCache();

		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int top = AutoUtils.transformValue(170);// 顶部标题栏高度
		int toolbar_bottom = AutoUtils.transformValue(110);
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // 屏幕宽，单位为pixel
		int height = display.getHeight(); // 屏幕高，单位为pixel
		// 截取时去除顶部标题栏和底部工具栏
		view.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, top, width, height - toolbar_bottom - top);
		view.destroyDrawingCache();

		return bmp;
	}

	@Override
	protected void onPause() {
		// Stopping here releases the player, so the next tap starts playback again from a fresh
		// PlayAudioManager.
		super.onPause();
		stopPlayRecord();
	}

}
