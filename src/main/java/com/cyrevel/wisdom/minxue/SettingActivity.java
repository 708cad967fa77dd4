/*
 * Settings screen with password change, cache clearing, about page, update check and logout. The
 * layout depends on whether the user type is "teacher". Both layouts are bound to the same view
 * fields, so each must contain all the bound IDs. Taps go through onClick to onViewClick. Cache
 * clearing runs on a background thread and reports back through mHandler, whose handleMessage
 * hides the progress dialog and clears the size label.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lidroid.xutils.DbUtils;
import com.tencent.android.tpush.XGPushManager;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.UserAccountManage;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.entry.AboutUsEntry;
import com.cyrevel.wisdom.fragment.AlterPasswordFragment;

public class SettingActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	@BindView(R.id.back_arrow)
	ImageView backArrow;
	@BindView(R.id.modify_password_view)
	AutoRelativeLayout modifyPasswordView;
	@BindView(R.id.clear_cache_view)
	AutoRelativeLayout clearCacheView;
	@BindView(R.id.clear_cache_text)
	TextView clearCacheText;
	@BindView(R.id.about_us_view)
	AutoRelativeLayout aboutUsView;
	@BindView(R.id.log_out_button)
	TextView logOutButton;
	@BindView(R.id.check_update_view)
	AutoRelativeLayout checkUpdateView;
	@BindView(R.id.feedback_view)
	AutoRelativeLayout feedbackView;

	private DbUtils dbUtils;
	private AlterPasswordFragment alterPasswordFragment;
	/**
	 * Created with this activity as callback, so every message it delivers runs handleMessage,
	 * whatever its what value.
	 */
	private Handler mHandler = new Handler(this);
	private AboutUsEntry aboutUsEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getUserModule().getUserType().equals("teacher")){
			setContentView(R.layout.activity_teacher_setting_layout);
		}else {
			setContentView(R.layout.activity_student_setting_layout);
		}
		ButterKnife.bind(this);

		getBundleExtras();
		initViews();
		bindClick();
	}

	private void getBundleExtras() {
		getIntent().getExtras();
	}

	private void initViews() {
		aboutUsEntry = new AboutUsEntry(this);
		dbUtils = WisDomApplication.getInstance().getDbUtils();
		updateMemory();
	}

	public void bindClick() {
		backArrow.setOnClickListener(this);
		modifyPasswordView.setOnClickListener(this);
		clearCacheView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		logOutButton.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		onClickViewAnimal(view);
	}

	/**
	 * Time of the last accepted update check, used to drop repeat taps.
	 */
	private long clickTime=0;
	protected void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.back_arrow:
				finish();
				break;
			case R.id.modify_password_view:
				showAlterPasswordFragment();
				break;
			case R.id.clear_cache_view:
				deleteCacheFile();
				break;
			case R.id.about_us_view:
				ResourceBean resourceBean = new ResourceBean();
				resourceBean.setProductType("link");
				resourceBean.setLinkUrl(aboutUsEntry.getAboutUsUrl());
				resourceBean.setProductName("关于我们");
				ProductOperationUtils.openProductResource(this, resourceBean, false);
				break;
			case R.id.check_update_view:
				// Accepts at most one check per 3000 ms: after a check at 10000, a tap at 12000 is
				// ignored and one at 13000 runs.
				if (System.currentTimeMillis() - clickTime >= 3000) {
					clickTime = System.currentTimeMillis();
					checkAppUpdate(1);
				}
				break;
			case R.id.log_out_button:
				// Clears the account, stops push messages and finishes every open activity, then
				// opens the login screen.
				UserAccountManage.exitUserAccount(this);
				XGPushManager.unregisterPush(this);
				WisDomApplication.getInstance().getActivityManager().finishAllActivity();
				UserAccountManage.startLoginActivity(this, TeacherHomeActivity.class.getSimpleName(), true);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 删除文件
	 */
	private void deleteCacheFile() {
		showProgressDialog(this, "正在清理缓存，请稍后...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If there is no file manager, nothing is deleted and no message is sent.
				SDFileManager mSDFileManager = WisDomApplication.getInstance().getSDFileManager();
				if (mSDFileManager != null) {
					CommonUtils.deleteCacheFile(mSDFileManager.getLoaclCachePath());
					// The 1500 ms delay keeps the progress dialog up for a moment even when
					// deletion is quick. The message is handled on the thread that created
					// mHandler.
					mHandler.sendEmptyMessageDelayed(0, 1500);
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		// The size label is emptied without measuring the folder again.
		clearCacheText.setText("");
		return false;
	}

	public void updateMemory() {
		String filePath = WisDomApplication.getInstance().getSDFileManager().getLoaclCachePath();
		long cacheSize = CommonUtils.getFolderSize(filePath);
		// Sizes of 1024 or less show no text, the same state as after clearing.
		if (cacheSize <= 1024) {
			clearCacheText.setText("");
		} else {
			String sizeStr = CommonUtils.convertStorage(cacheSize);
			clearCacheText.setText(sizeStr);
		}
	}

	public void showAlterPasswordFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Uses commit rather than commitAllowingStateLoss, so it throws if called after the
		// activity's state has been saved.
		alterPasswordFragment = AlterPasswordFragment.newInstance();
		ft.add(R.id.fragment_container, alterPasswordFragment);
		ft.addToBackStack(null);
		ft.commit();
	}
}
