package com.cyrevel.wisdom.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileBean;
import com.cyrevel.wisdom.minxue.TeacherPostNotificationActivity;
import com.cyrevel.wisdom.minxue.audiorecord.RecordAudioActivity;
import com.cyrevel.wisdom.minxue.audiorecord.RecorderService;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C26: an audio attachment recorded from the post screen's tool menu, made MP3 and handed back. */
@RunWith(PhoneTestRunner.class)
public class RecordAudioTest {
  /**
   * A teacher with two classes, used both as the server seed and as the stored logged-in user.
   */
  private static final String TEACHER = "{\"userId\":2001,\"userCode\":\"teacher1\",\"userType\":\"teacher\","
      + "\"userName\":\"王老师\",\"token\":\"t2001\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,"
      + "\"className\":\"三年级(1)班\",\"grade\":3,\"isVip\":1,\"classInfoList\":[{\"classId\":11,"
      + "\"className\":\"三年级(1)班\",\"grade\":3},{\"classId\":12,\"className\":\"三年级(2)班\",\"grade\":3}]}";

  private StandInServer server;
  private Application app;
  /** The system's side of the recorder service: created for the bind, unbound and destroyed. */
  private ServiceController<RecorderService> recorder;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start("{\"users\":[" + TEACHER + "]}");
    app = RuntimeEnvironment.getApplication();
    UserSharedPreferences.catchUserBean(app, TEACHER);
    // create() runs only onCreate; the bind is set up on the next line.
    recorder = Robolectric.buildService(RecorderService.class).create();
    // Maps the service's component name to the binder from onBind, so a bindService for
    // RecorderService gets this very service.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecorderService.class),
        recorder.get().onBind(new Intent(app, RecorderService.class)));
  }

  @After
  public void tearDown() {
    // The system ends the service's bind (its recording) and the service itself.
    recorder.unbind().destroy();
    // The source is held statically by ShadowAudioRecord, so it is cleared; otherwise the next
    // test would inherit this tone.
    ShadowAudioRecord.clearSource();
    server.stop();
  }

  /** The microphone: a 440 Hz tone of this amplitude, given as fast as a 16 kHz one gives it (32 bytes a ms). */
  private static void microphone(final int amplitude) {
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      // Counts samples across reads, so the sine's phase carries on from one call to the next.
      private long sample;
      // Bytes handed out but not yet paid for in sleep time.
      private int owed;

      @Override
      public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
        owed += size;
        // Throttles to real time once 10 ms (320 bytes) are owed: a 1000-byte read sleeps 1000 /
        // 32 = 31 ms and keeps 1000 % 32 = 8 bytes owed for the next read.
        if (owed >= 320) {
          try {
            Thread.sleep(owed / 32);
          } catch (InterruptedException e) {
            // An interrupted read gives no data.
            return 0;
          }
          owed %= 32;
        }
        // Writes 16-bit little-endian PCM, low byte first; with an odd size the last byte is left
        // unwritten.
        for (int i = 0; i + 1 < size; i += 2) {
          // 440 cycles a second over 16000 samples a second, peaking at the given amplitude out of
          // a 16-bit range of 32767.
          short v = (short) (amplitude * Math.sin(2 * Math.PI * 440 * sample++ / 16000));
          data[offset + i] = (byte) v;
          data[offset + i + 1] = (byte) (v >> 8);
        }
        // The full requested size is reported even when an odd last byte was skipped.
        return size;
      }
    });
  }

  /** The post screen, its tool menu opened and the record item tapped. */
  private TeacherPostNotificationActivity tapRecordItem() {
    TeacherPostNotificationActivity host = Robolectric.buildActivity(TeacherPostNotificationActivity.class,
        new Intent(app, TeacherPostNotificationActivity.class).putExtra("EventType", "normal")).setup().get();
    ViewGroup menu = host.findViewById(R.id.tool_arc_menu);
    // Child 1 is tapped first so the menu is open before the item at child 0, position 0, is
    // tapped.
    menu.getChildAt(1).performClick();
    ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
    return host;
  }

  private static RecordAudioActivity openRecorder(ShadowActivity.IntentForResult started) {
    // Checks that the host started the recorder screen, then builds it with that same intent so
    // its extras carry over.
    assertEquals(RecordAudioActivity.class.getName(), started.intent.getComponent().getClassName());
    return Robolectric.buildActivity(RecordAudioActivity.class, started.intent).setup().get();
  }

  private static View button(Activity recorderScreen) {
    return recorderScreen.findViewById(R.id.control_button);
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** The file the recorder writes into: the newest cyrevel_*.mp3 of the app's cache folder. */
  private static File recording(String cacheDir) {
    File newest = null;
    // listFiles returns null when the folder is missing or is not a directory, so the result is
    // null too.
    File[] files = new File(cacheDir).listFiles();
    if (files != null) {
      for (File f : files) {
        // With ">=", the later-listed of two files with equal timestamps wins.
        if (f.getName().startsWith("cyrevel_") && (newest == null || f.lastModified() >= newest.lastModified())) newest = f;
      }
    }
    return newest;
  }

  /** The file the app hands to its upload service. */
  static String uploading(Application app) {
    // Looks at every service start the app made and returns the path of the first one with the
    // upload "add" action.
    for (Intent i : shadowOf(app).getAllStartedServices()) {
      if ("com.cyrevel.upload.add".equals(i.getAction())) {
        return ((UpLoadFileBean) i.getParcelableExtra("com.cyrevel.upload.data")).getFilePath();
      }
    }
    return null;
  }

  private static void sleepUntil(long time) {
    try {
      // Thread.sleep rejects a negative time, so a time already past sleeps 0 ms.
      Thread.sleep(Math.max(0, time - System.currentTimeMillis()));
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  private static String cacheDir() {
    return com.cyrevel.wisdom.application.WisDomApplication.getInstance().getSDFileManager().getLoaclCachePath();
  }

  @Test
  public void recordsAnMp3AndHandsItToThePost() throws IOException {
    microphone(8000);
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    TeacherPostNotificationActivity host = tapRecordItem();
    ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
    // 600000 ms is 10 minutes, hence "10:00" below.
    assertEquals(600000, started.intent.getIntExtra(RecordAudioActivity.RecordAudioMaxTime, 0));
    RecordAudioActivity recorderScreen = openRecorder(started);
    assertEquals("10:00", text(recorderScreen, R.id.record_audio_time));

    // Wall-clock start, because the microphone sleeps in real time while StandIn.run only steps
    // the app's scheduled work.
    long startTime = System.currentTimeMillis();
    button(recorderScreen).performClick();
    StandIn.run(100);
    assertEquals("点击按钮完成录音", text(recorderScreen, R.id.control_button));
    // The countdown from 10 minutes, a tick a second.
    assertEquals("09:59", text(recorderScreen, R.id.record_audio_time));
    // Two more one-second ticks: 09:59 becomes 09:57.
    StandIn.run(2000);
    assertEquals("09:57", text(recorderScreen, R.id.record_audio_time));
    // The music player is paused while recording.
    assertEquals("com.cyrevel.audiorecord.action.PAUSE", shadowOf(app).getNextStartedService().getAction());
    final File mp3 = recording(cacheDir());
    assertNotNull(mp3);
    // Waits until more than 4 KiB is on disk, so encoded frames have been written.
    StandIn.await(() -> mp3.length() > 4 * 1024);
    // The recording is at least 3 s long (by the clock the recorder reads).
    sleepUntil(startTime + 3100);
    // The loud tone's level is the top one.
    ImageView level = recorderScreen.findViewById(R.id.attachment_audio);
    // Amplitude 8000 reaches the highest level image.
    assertEquals(R.drawable.record_voice_decibe6, shadowOf(level.getDrawable()).getCreatedFromResId());

    // Past 3 s, a tap finishes the recording and hands the file back.
    button(recorderScreen).performClick();
    assertTrue(recorderScreen.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(recorderScreen).getResultCode());
    Intent result = shadowOf(recorderScreen).getResultIntent();
    assertEquals(mp3.getAbsolutePath(), result.getStringExtra(RecordAudioActivity.AudioPath));
    // The system ends the bind: the recorder writes the last frames.
    recorder.unbind();
    byte[] head = new byte[2];
    try (InputStream in = new FileInputStream(mp3)) {
      assertEquals(2, in.read(head));
    }
    // An MPEG audio frame: sync bits, MPEG-2 (16 kHz), layer III.
    assertEquals(0xFF, head[0] & 0xFF);
    // The mask drops the protection bit: 0xF2 is the bits 111 (rest of the sync), 10 (MPEG-2) and
    // 01 (layer III).
    assertEquals(0xF2, head[1] & 0xFE);

    // Delivers the recorder's result to the host for the request it made.
    shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
    RecyclerView attachments = host.findViewById(R.id.attach_recycler_view);
    // The new recording is the post's only attachment.
    assertEquals(1, attachments.getAdapter().getItemCount());
    // The post screen starts uploading the new attachment.
    assertEquals(mp3.getAbsolutePath(), uploading(app));
  }

  @Test
  public void stopBeforeThreeSecondsKeepsRecordingAndCancelReturnsNothing() {
    microphone(8000);
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    TeacherPostNotificationActivity host = tapRecordItem();
    RecordAudioActivity recorderScreen = openRecorder(shadowOf(host).getNextStartedActivityForResult());
    button(recorderScreen).performClick();
    StandIn.run(2000);
    // Only 2 s have passed, under the 3 s minimum, so the tap shows a toast and recording goes on.
    button(recorderScreen).performClick();
    assertEquals("音频时长最少3秒", ShadowToast.getTextOfLatestToast());
    assertEquals("点击按钮完成录音", text(recorderScreen, R.id.control_button));
    assertFalse(recorderScreen.isFinishing());

    recorderScreen.findViewById(R.id.record_cancel).performClick();
    assertTrue(recorderScreen.isFinishing());
    // Cancelling finishes with RESULT_CANCELED and no file.
    assertEquals(Activity.RESULT_CANCELED, shadowOf(recorderScreen).getResultCode());
  }

  @Test
  public void aRecordingOfNothingIsNotHandedBack() {
    // The microphone gives no sound data at all.
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
        try {
          // Sleeps 10 ms so the recorder's read loop does not spin while getting zero bytes each
          // time.
          Thread.sleep(10);
        } catch (InterruptedException e) {
          // ends the read
        }
        return 0;
      }
    });
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    TeacherPostNotificationActivity host = tapRecordItem();
    RecordAudioActivity recorderScreen = openRecorder(shadowOf(host).getNextStartedActivityForResult());
    long started = System.currentTimeMillis();
    button(recorderScreen).performClick();
    StandIn.run(100);
    // Waits past 3 s, so the minimum length passes and the empty-data check is the one that fails.
    sleepUntil(started + 3100);
    button(recorderScreen).performClick();
    assertEquals("录音时间数据太少了", ShadowToast.getTextOfLatestToast());
    assertFalse(recorderScreen.isFinishing());
    // The button returns to its start label.
    assertEquals("点击按钮开始录音", text(recorderScreen, R.id.control_button));
    // A new recording may start only 2 s after the last one stopped.
    button(recorderScreen).performClick();
    // The immediate second tap comes within 2 s of the stop, so it only shows a toast.
    assertEquals("少侠，你手速太快了，请温柔点...", ShadowToast.getTextOfLatestToast());
    assertEquals("点击按钮开始录音", text(recorderScreen, R.id.control_button));
  }

  @Test
  public void aRecordingEndsAtItsLongestTime() throws InterruptedException {
    microphone(8000);
    // Built directly with a longest time of 4000 ms, without the post screen.
    RecordAudioActivity recorderScreen = Robolectric.buildActivity(RecordAudioActivity.class,
        new Intent(app, RecordAudioActivity.class).putExtra(RecordAudioActivity.RecordAudioMaxTime, 4000)).setup().get();
    long startTime = System.currentTimeMillis();
    button(recorderScreen).performClick();
    StandIn.run(100);
    // After 100 ms the 4 s countdown shows one tick down, "00:03".
    assertEquals("00:03", text(recorderScreen, R.id.record_audio_time));
    File mp3 = recording(cacheDir());
    assertNotNull(mp3);
    while (mp3.length() <= 4 * 1024 && System.currentTimeMillis() < startTime + 30000) Thread.sleep(50);
    // The last three ticks: at 0 the recording ends and is handed back.
    StandIn.run(3000);
    // Three more one-second ticks take 3 to 0, which ends the recording and hands it back.
    assertEquals("00:00", text(recorderScreen, R.id.record_audio_time));
    assertTrue(recorderScreen.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(recorderScreen).getResultCode());
    assertEquals(mp3.getAbsolutePath(), shadowOf(recorderScreen).getResultIntent().getStringExtra(RecordAudioActivity.AudioPath));
  }

  @Test
  public void withoutTheMicrophonePermissionNothingStarts() {
    // With the microphone permission denied, tapping the record item starts no recorder screen.
    shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
    TeacherPostNotificationActivity host = tapRecordItem();
    assertNull(shadowOf(host).getNextStartedActivityForResult());
    // A dialog is shown instead.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}
