/*
 * Tests RecordVideoActivity as RichMediaToolsUtils starts it from the teacher post screen, with
 * Robolectric's camera, camcorder profile and surface shadows in place of the device and
 * DeviceRecorder in place of MediaRecorder. setUp registers one back camera with a 480p profile
 * and resets DeviceRecorder's static bytes and last instance. The open helper builds the screen
 * and fires surfaceCreated itself, since the fake holder does not. Tests check the recorder's
 * settings, the file written on stop, the result intent and how the post screen takes it, and the
 * cases of no frames and a lost surface.
 */
package com.cyrevel.wisdom.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import com.cyrevel.utils.RichMediaToolsUtils;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.RecordVideoActivity;
import com.cyrevel.wisdom.minxue.TeacherPostNotificationActivity;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import server.StandInServer;

/** C27: a video attachment recorded with the camera and handed back to the post screen. */
@RunWith(PhoneTestRunner.class)
@Config(shadows = RecordVideoTest.DeviceRecorder.class)
public class RecordVideoTest {
  /**
   * A teacher with a single class, used as the server seed and the stored user.
   */
  private static final String TEACHER = "{\"userId\":2001,\"userCode\":\"teacher1\",\"userType\":\"teacher\","
      + "\"userName\":\"王老师\",\"token\":\"t2001\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,"
      + "\"className\":\"三年级(1)班\",\"grade\":3,\"isVip\":1,\"classInfoList\":[{\"classId\":11,"
      + "\"className\":\"三年级(1)班\",\"grade\":3}]}";

  /**
   * The phone's recorder: what Robolectric's MediaRecorder does, and on stop the encoded video is in
   * the output file (these bytes; none when the camera gave no frames).
   */
  @Implements(MediaRecorder.class)
  public static class DeviceRecorder extends ShadowMediaRecorder {
    /**
     * Static because Robolectric makes the shadow itself; null makes stop leave an empty file.
     */
    static byte[] video;
    /**
     * The shadow whose start ran most recently, which lets tests reach the recorder the activity
     * built.
     */
    static DeviceRecorder last;

    @Implementation
    @Override
    protected void start() {
      // super first, so the state is already recording when the shadow is exposed.
      super.start();
      last = this;
    }

    @Implementation
    @Override
    protected void stop() {
      super.stop();
      // Writes after super.stop; FileOutputStream creates or truncates the file, so with null
      // bytes it exists but has length 0.
      try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
        if (video != null) out.write(video);
      } catch (IOException e) {
        // stop() cannot throw IOException, so the failure is rethrown unchecked.
        throw new IllegalStateException(e);
      }
    }
  }

  private StandInServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start("{\"users\":[" + TEACHER + "]}");
    app = RuntimeEnvironment.getApplication();
    UserSharedPreferences.catchUserBean(app, TEACHER);
    // The phone has a back camera that records 480p at 60 frames a second.
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    // Profile for camera 0: MPEG-4 file (2), H.264 video (2) at 2,000,000 bit/s and 60 frame/s,
    // 720x480, AAC audio (3) at 96000 bit/s, 44100 Hz, 2 channels.
    ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
        0, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 60, 720, 480, 3, 96000, 44100, 2));
    // ISO-8859-1 gives one byte per character, so the length check after stop matches this array.
    DeviceRecorder.video = "\0\0\0\030ftypmp42 a recorded video".getBytes("ISO-8859-1");
    // Cleared so no shadow from an earlier test is read.
    DeviceRecorder.last = null;
  }

  @After
  public void tearDown() {
    // Both registries are static and would otherwise carry over into the next test.
    ShadowCamera.clearCameraInfo();
    ShadowCamcorderProfile.reset();
    server.stop();
  }

  /** The recording screen as the post screen's media tools start it, its surface made by the system. */
  private ShadowActivity.IntentForResult startFrom(Activity host) {
    // Starts the recording screen for a result from the host, as the post screen's media tools do.
    new RichMediaToolsUtils(host).cameraShooting();
    return shadowOf(host).getNextStartedActivityForResult();
  }

  private static RecordVideoActivity open(ShadowActivity.IntentForResult started) {
    assertEquals(RecordVideoActivity.class.getName(), started.intent.getComponent().getClassName());
    RecordVideoActivity screen = Robolectric.buildActivity(RecordVideoActivity.class, started.intent).setup().get();
    SurfaceView surface = screen.findViewById(R.id.record_video_surface);
    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
    // Calls surfaceCreated on every registered callback, which the fake holder does not do by
    // itself.
    for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
    return screen;
  }

  private static String buttonText(Activity screen) {
    return ((TextView) screen.findViewById(R.id.record_video_button)).getText().toString();
  }

  @Test
  public void recordsAVideoAndHandsItToThePost() {
    TeacherPostNotificationActivity host = Robolectric.buildActivity(TeacherPostNotificationActivity.class,
        new Intent(app, TeacherPostNotificationActivity.class).putExtra("EventType", "normal")).setup().get();
    ShadowActivity.IntentForResult started = startFrom(host);
    RecordVideoActivity screen = open(started);

    screen.findViewById(R.id.record_video_button).performClick();
    StandIn.run(100);
    assertEquals("停止录制", buttonText(screen));
    DeviceRecorder recorder = DeviceRecorder.last;
    assertNotNull(recorder);
    assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
    // The previewing camera is handed to the recorder.
    assertTrue(shadowOf(recorder.getCamera()).isPreviewing());
    // MPEG-4 with H.264 at the profile's size; the frame rate is capped at 30.
    assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
    assertEquals(MediaRecorder.VideoEncoder.H264, recorder.getVideoEncoder());
    assertEquals(720, recorder.getVideoWidth());
    assertEquals(480, recorder.getVideoHeight());
    // The profile offers 60 frames a second, but the recorder is set to 30.
    assertEquals(30, recorder.getVideoFrameRate());
    assertEquals(2000000, recorder.getVideoEncodingBitRate());
    String path = recorder.getOutputPath();
    // The path is the failure message, so a wrong name shows in the report.
    assertTrue(path, path.endsWith(".mp4") && new File(path).getName().startsWith("cyrevel_"));

    screen.findViewById(R.id.record_video_button).performClick();
    StandIn.run(100);
    assertTrue(screen.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    Intent result = shadowOf(screen).getResultIntent();
    assertEquals(path, result.getStringExtra(RecordVideoActivity.VideoPath));
    // The file holds exactly the bytes DeviceRecorder wrote on stop.
    assertEquals(DeviceRecorder.video.length, new File(path).length());

    // The post screen takes the video as its attachment and starts uploading it.
    shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
    RecyclerView attachments = host.findViewById(R.id.attach_recycler_view);
    // The video becomes the post's only attachment.
    assertEquals(1, attachments.getAdapter().getItemCount());
    // Upload is found through the audio test's helper, by the same upload action.
    assertEquals(path, RecordAudioTest.uploading(app));
  }

  @Test
  public void aRecordingWithoutFramesIsNotHandedBackAndBackReturnsNothing() {
    // No frames: stop leaves a 0-byte file.
    DeviceRecorder.video = null;
    // The host is built with no EventType extra here.
    Activity host = Robolectric.buildActivity(TeacherPostNotificationActivity.class).setup().get();
    RecordVideoActivity screen = open(startFrom(host));
    screen.findViewById(R.id.record_video_button).performClick();
    StandIn.run(100);
    screen.findViewById(R.id.record_video_button).performClick();
    StandIn.run(100);
    // The empty recording is not handed back; the button returns to its start label.
    assertEquals("开始录制", buttonText(screen));
    assertFalse(screen.isFinishing());

    screen.findViewById(R.id.back_arrow).performClick();
    assertTrue(screen.isFinishing());
    // The back arrow finishes with RESULT_CANCELED.
    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
  }

  @Test
  public void losingTheSurfaceStopsTheRecordingAndFreesTheCamera() {
    Activity host = Robolectric.buildActivity(TeacherPostNotificationActivity.class).setup().get();
    RecordVideoActivity screen = open(startFrom(host));
    screen.findViewById(R.id.record_video_button).performClick();
    StandIn.run(100);
    DeviceRecorder recorder = DeviceRecorder.last;
    Camera camera = recorder.getCamera();

    SurfaceView surface = screen.findViewById(R.id.record_video_surface);
    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
    // Destroying the surface on every callback releases the recorder and the camera during
    // recording.
    for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
    assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    assertTrue(shadowOf(camera).isReleased());
    // The stopped recording is still handed back.
    StandIn.run(100);
    assertTrue(screen.isFinishing());
    assertEquals(recorder.getOutputPath(), shadowOf(screen).getResultIntent().getStringExtra(RecordVideoActivity.VideoPath));
  }
}
