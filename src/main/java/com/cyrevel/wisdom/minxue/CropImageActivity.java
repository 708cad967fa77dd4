/*
 * Shows an image from a file path passed in the intent, lets the user choose a square crop area,
 * and returns the cropped image's saved file path to the caller. Saving runs on a worker thread,
 * and the handler brings the outcome back to the activity. Every exit returns RESULT_OK: a
 * cancelled crop carries an empty path under CropFilePath, and a finished crop carries the saved
 * file's path.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.CropImageView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.PictureUtils;
import com.cyrevel.wisdom.application.BaseActivity;

public class CropImageActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Intent extra keys: CropFilePath names the source file on input and the result file on
     * output; CropSize is the side length of the square crop area.
     */
    public static final String CropFilePath = "CropFilePath";
    public static final String CropSize = "CropSize";
    public static final int ActivityResultCode = 0x41;

    @BindView(R.id.cropImg)
    CropImageView mCropImageView;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.confirm_button)
    TextView confirmButton;

    private String filePath = "";
    private String resultFilePath = "";
    /**
     * Used when the caller does not supply both extras.
     */
    private int cropSize = 150;

    /**
     * Built during field initialisation, on the thread that creates the activity, so handleMessage
     * runs there and can touch the dialog and views.
     */
    private Handler mhandler = new Handler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        ButterKnife.bind(this);
        checkBundleExtras();
        initViews();
        bindClicks();
    }

    public boolean checkBundleExtras() {
        boolean result = false;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Both extras must be present for either one to be used. The method still returns
                // true for any extras bundle, even when the keys are missing and the defaults stay
                // in place.
                if (bundle.containsKey(CropFilePath) && bundle.containsKey(CropSize)) {
                    filePath = bundle.getString(CropFilePath);
                    cropSize = bundle.getInt(CropSize);
                }
                result = true;
            }
        }
        return result;
    }


    private void initViews() {
        // The screen width is passed for both the width and height bounds when the bitmap is
        // decoded.
        Bitmap mPhoto = PictureUtils.getBitmapFromFile(filePath, CommonUtils.getDisplayMetricsWidth(this),
                CommonUtils.getDisplayMetricsWidth(this));
        BitmapDrawable drawable = new BitmapDrawable(mPhoto);
        mCropImageView.setDrawable(drawable, cropSize, cropSize);

    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                setActivityResult("");
                break;
            case R.id.confirm_button:
                saveBitmapToFile();
                break;
        }
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
    }

    private void saveBitmapToFile() {
        showProgressDialog(this, "正在保存图片,请稍后...");
        // The crop and file write run off the main thread. Message 0 reports success after
        // resultFilePath is set; any exception sends -1 instead.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap mPhoto = mCropImageView.getCropImage();
                    resultFilePath = CommonUtils.getBitmapFilePath();
                    PictureUtils.bitmapToFile(mPhoto, resultFilePath);
                    mhandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    mhandler.sendEmptyMessage(-1);
                }
            }
        });
        thread.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The progress dialog is dismissed on both outcomes. After a failure the screen stays open
        // so the user can try again.
        dismissProgressDialog();
        switch (msg.what) {
            case 0:
                setActivityResult(resultFilePath);
                break;
            case -1:
                CommonUtils.showShortToast(this, "图片保存失败");
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setActivityResult("");
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * RESULT_OK is set even for an empty path, so the caller has to check the returned path to
     * tell a cancel from a finished crop.
     */
    private void setActivityResult(String filePath) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(CropFilePath, filePath);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
