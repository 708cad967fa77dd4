/*
 * Shows the camera preview on a SurfaceView and toggles a recording through MP4Recorder. The
 * camera's lifetime follows the surface: it is opened in surfaceCreated and released in
 * surfaceDestroyed. The recorder is created lazily on the first tap and dropped whenever the
 * camera is reopened. Recorder events come back as messages through recordHandler, and only a stop
 * message with a non-empty file sets the result and closes the screen.
 */
package com.cyrevel.wisdom.minxue;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.videorecord.MP4Recorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records a video with the back camera. The first tap starts, the second stops; the finished file
 * is returned under "VideoPath".
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback,
        View.OnClickListener {

    public static final String VideoPath = "VideoPath";

    private SurfaceView surfaceView;
    private TextView recordButton;
    private ImageView backArrow;

    private Camera camera;
    private MP4Recorder mp4Recorder;
    /**
     * Built in a field initializer, so it uses the looper of the thread that creates the activity,
     * which is the main thread. handleMessage can therefore change views.
     */
    private Handler recordHandler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back camera's picture is landscape, so the screen follows it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_record_video_layout);
        surfaceView = (SurfaceView) findViewById(R.id.record_video_surface);
        recordButton = (TextView) findViewById(R.id.record_video_button);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        surfaceView.getHolder().addCallback(this);
        recordButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getVideoFileName() {
        // Timestamp to the second, giving names of the form cyrevel_ plus fourteen digits plus
        // .mp4.
        return "cyrevel_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // A recorder from an earlier surface was built on the released camera, so it is
            // discarded and rebuilt on the next tap.
            mp4Recorder = null;
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            CommonUtils.showShortToast(this, "无法打开摄像头");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder was created on this camera, so a running recording is stopped before the
        // camera is released.
        if (mp4Recorder != null && mp4Recorder.isRecording()) {
            mp4Recorder.stopRecording();
        }
        releaseCamera();
    }

    /**
     * Does nothing when no camera is held. Setting camera to null afterwards makes record taps be
     * ignored until the surface is created again.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_video_button:
                // Taps before the surface exists, after opening failed, or after the surface is
                // gone are ignored.
                if (camera == null) {
                    return;
                }
                if (mp4Recorder == null) {
                    mp4Recorder = new MP4Recorder(camera, recordHandler, getVideoFileName());
                }
                // The same button toggles: a running recording is stopped, otherwise a new one
                // starts.
                if (mp4Recorder.isRecording()) {
                    mp4Recorder.stopRecording();
                } else {
                    // Prefers the 480p profile and falls back to the lowest one. The frame rate,
                    // width and height passed on all come from whichever profile was chosen.
                    CamcorderProfile profile = CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                            ? CamcorderProfile.get(CamcorderProfile.QUALITY_480P)
                            : CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
                    mp4Recorder.startRecording(profile, surfaceView, profile.videoFrameRate,
                            profile.videoFrameWidth, profile.videoFrameHeight);
                }
                break;
            case R.id.back_arrow:
                finish();
                break;
        }
    }

    /**
     * Messages from MP4Recorder, with its text in obj.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MP4Recorder.start:
                recordButton.setText("停止录制");
                break;
            // The button text is reset first. Only an existing file longer than zero bytes is
            // returned with RESULT_OK; otherwise the screen stays open for another attempt.
            case MP4Recorder.stop:
                recordButton.setText("开始录制");
                File file = new File(mp4Recorder.getLastFilePath());
                if (file.exists() && file.length() > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(VideoPath, file.getAbsolutePath());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case MP4Recorder.error:
                // The error text is expected as a String in obj.
                CommonUtils.showShortToast(this, (String) msg.obj);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued recorder messages so a late stop cannot set a result or finish the
        // destroyed activity.
        recordHandler.removeCallbacksAndMessages(null);
    }
}
