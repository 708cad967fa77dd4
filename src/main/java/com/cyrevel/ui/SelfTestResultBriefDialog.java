/*
 * Shows a centred result dialog that lights zero to three stars for a self-test and offers two
 * exits. The close icon and the check-answer text both dismiss the dialog first. They then tell
 * the listener which one was tapped: true for check-answer, false for close.
 */
package com.cyrevel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.wisdom.minxue.R;

public class SelfTestResultBriefDialog extends AlertDialog {
	private ImageView iconImage;
	private ImageView star1, star2, star3, close;
	private TextView checkAnswer;
	private int starNum = 0;// 用户得到星星数

	public SelfTestResultBriefDialog(Context context, int starNum) {
		super(context);
		this.starNum = starNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_self_test_result_layout);
		iconImage = (ImageView) findViewById(R.id.icon_image);
		star1 = (ImageView) findViewById(R.id.self_test_star1);
		star2 = (ImageView) findViewById(R.id.self_test_star2);
		star3 = (ImageView) findViewById(R.id.self_test_star3);
		checkAnswer = (TextView) findViewById(R.id.self_test_check_answer);
		close = (ImageView) findViewById(R.id.self_test_close);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelfTestResultBriefDialog.this.dismiss();
				if (listener != null) {
					listener.onClick(false,SelfTestResultBriefDialog.this);
				}
			}
		});
		checkAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelfTestResultBriefDialog.this.dismiss();
				if (listener != null) {
					listener.onClick(true,SelfTestResultBriefDialog.this);
				}
			}
		});
		// Each case lights stars 1 through starNum in order. One and two stars share the same
		// large icon. A value outside 0–3 leaves every star and the icon untouched.
		if (starNum == 0) {
			iconImage.setImageResource(R.drawable.self_test_icon_star1);
		} else if (starNum == 1) {
			star1.setImageResource(R.drawable.self_test_star_light);
			iconImage.setImageResource(R.drawable.self_test_icon_star2);
		} else if (starNum == 2) {
			star1.setImageResource(R.drawable.self_test_star_light);
			star2.setImageResource(R.drawable.self_test_star_light);
			iconImage.setImageResource(R.drawable.self_test_icon_star2);
		} else if (starNum == 3) {
			star1.setImageResource(R.drawable.self_test_star_light);
			star2.setImageResource(R.drawable.self_test_star_light);
			star3.setImageResource(R.drawable.self_test_star_light);
			iconImage.setImageResource(R.drawable.self_test_icon_star3);
		}
		setDialogAttributes();
	}

	/**
	 * 设置弹框的背景和位置
	 */
	public void setDialogAttributes() {
		Window dialogWindow = getWindow();
		// A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows around
		// the content.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * This is read at click time, so it may be set after the dialog is shown. When it is null, a
	 * tap only dismisses.
	 */
	private SelfTestResultBriefDialogListener listener ;

	public void setListener(SelfTestResultBriefDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * dismiss() has already been called on the dialog by the time onClick runs.
	 */
	public static interface SelfTestResultBriefDialogListener {
		void onClick( boolean isCheckAnswer,SelfTestResultBriefDialog dialog);
	}
}
