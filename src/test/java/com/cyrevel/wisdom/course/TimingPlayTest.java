/*
 * Walks the timed playback screen through its save checks one field at a time, where each missing
 * choice is answered by a toast, and then saves for real. It then reads back the stored setting
 * and the scheduled alarm, fires the alarm, and runs the sound book it opens. The saved
 * TimingPlayBean ties these steps together: it is stored per user id, its calendar time is the
 * alarm's trigger, and the intent the alarm starts carries it to TeacherCourseSoundBookActivity.
 * That activity plays the chosen chapter through an AudioService bound the same way as in
 * SoundBookTest.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.TimingPlayBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity;
import com.cyrevel.wisdom.minxue.TimingPlayActivity;
import com.cyrevel.wisdom.minxue.audiorecord.AudioService;
import com.cyrevel.wisdom.minxue.audiorecord.MP3FileBean;
import com.cyrevel.wisdom.preferences.TimingPlayCachePreferences;
import java.util.ArrayList;
import java.util.Calendar;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C12 timed playback: the setting saved, the alarm set, and when it fires the sound book opening and playing. */
@RunWith(PhoneTestRunner.class)
public class TimingPlayTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The screen as the package screen opens it, with the package's sound books. */
  private TimingPlayActivity open() {
    ResourceBean book = new ResourceBean();
    book.setId(103);
    book.setProductName("英语有声故事");
    book.setProductType("sound");
    ArrayList<ResourceBean> books = new ArrayList<>();
    books.add(book);
    Bundle b = new Bundle();
    b.putParcelableArrayList("SoundBookList", books);
    return Robolectric.buildActivity(TimingPlayActivity.class, new Intent().putExtras(b)).setup().get();
  }

  /**
   * Each tap is followed by 300 ms, so any dialog or toast it causes is in place before the next
   * check.
   */
  private static void tap(TimingPlayActivity a, int id) {
    a.findViewById(id).performClick();
    StandIn.run(300);
  }

  @Test
  public void theSettingIsSavedTheAlarmSetAndItsFiringPlaysTheChosenChapter() throws Exception {
    CourseSeed.login(server, 1001);
    TimingPlayActivity a = open();
    // Switching the setting on shows the settings, including the book name taken from
    // SoundBookList.
    tap(a, R.id.switch_button_view);
    assertTrue(CourseSeed.texts(a.getWindow().getDecorView()).contains("英语有声故事"));

    // Saving with nothing chosen gives the play-mode toast; each later save fails on the next
    // unset field, in the order mode, repeat days, chapter, so these steps must keep this order.
    tap(a, R.id.save_button);
    assertEquals("请选择播放模式", ShadowToast.getTextOfLatestToast());

    tap(a, R.id.mode_view);
    android.support.v7.app.AlertDialog mode = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    // Picks list item 1, which is read back later as play mode 1.
    mode.getListView().performItemClick(null, 1, 1);

    tap(a, R.id.time_view);
    TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
    // Setting 7:30 and pressing the positive button is what the saved calendar is later checked
    // against: hour 7, minute 30.
    time.updateTime(7, 30);
    time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    tap(a, R.id.save_button);
    assertEquals("请选择重复时间", ShadowToast.getTextOfLatestToast());

    tap(a, R.id.repeat_view);
    android.support.v7.app.AlertDialog days = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    // Clicking items 0 to 6 ticks all seven days before the choice is confirmed.
    for (int day = 0; day < 7; day++) days.getListView().performItemClick(null, day, day);
    days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    tap(a, R.id.save_button);
    assertEquals("请选择章节", ShadowToast.getTextOfLatestToast());

    tap(a, R.id.choose_catalog_view);
    // The chapters appear only after the catalog load, so the test waits for The Big Dog's text
    // before it searches the rows.
    StandIn.await(() -> CourseSeed.withText(a.getWindow().getDecorView(), "The Big Dog") != null);
    RecyclerView chapters = a.findViewById(R.id.recycler_view);
    for (int i = 0; i < chapters.getChildCount(); i++) {
      if (CourseSeed.withText(chapters.getChildAt(i), "The Big Dog") != null) {
        chapters.getChildAt(i).findViewById(R.id.item_view).performClick();
      }
    }
    StandIn.run(300);
    assertTrue(CourseSeed.texts(a.getWindow().getDecorView()).contains("The Big Dog"));

    tap(a, R.id.save_button);
    // A save with every field set asks for confirmation in a dialog, and its confirm button is
    // found by its text.
    Dialog confirm = ShadowDialog.getLatestDialog();
    CourseSeed.withText(confirm.getWindow().getDecorView(), "确认").performClick();
    StandIn.run(300);
    assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

    Context app = RuntimeEnvironment.getApplication();
    // The setting is stored under the user id 1001 that was logged in.
    TimingPlayBean saved = TimingPlayCachePreferences.getTimingPlaySetting(app, "1001");
    assertEquals(1, saved.getPlayMode());
    assertEquals("The Big Dog", saved.getSoundCatalog().getSourceName());
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(saved.getCalendarTimeInMillis());
    assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, at.get(Calendar.MINUTE));
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // The alarm's trigger time must equal the saved calendar time exactly.
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
    assertEquals(saved.getCalendarTimeInMillis(), alarm.getTriggerAtMs());

    // the alarm goes off (the receiver only refuses one more than a minute late), the app in the foreground
    alarm.operation.send();
    StandIn.run(300);
    // The start is looked up on the application, because the alarm's receiver starts the book, not
    // the timing screen.
    Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull(opened);
    assertEquals("com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity", opened.getComponent().getClassName());
    TimingPlayBean fired = opened.getParcelableExtra("TimingPlayBean");
    assertEquals("The Big Dog", fired.getSoundCatalog().getSourceName());

    // the sound book it opens plays the chosen chapter in the background service
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("http://m.learning-app.example/res/sound/dog.mp3")),
        new ShadowMediaPlayer.MediaInfo(60000, 0));
    // Media info is registered for both the server URL and the downloaded path, so playback works
    // whichever source the book uses for the chapter.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WisDomApplication.getInstance().getSDFileManager().getDownLoadPath() + "/103/dog.mp3"),
        new ShadowMediaPlayer.MediaInfo(60000, 0));
    AudioService service = Robolectric.buildService(AudioService.class).create().get();
    AudioService.MusicPlaybackLocalBinder binder = (AudioService.MusicPlaybackLocalBinder) service.onBind(new Intent(app, AudioService.class));
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), binder);
    // The fired intent is replayed into the book activity; with its TimingPlayBean extra the book
    // reaches state 2 without a play tap.
    Robolectric.buildActivity(TeacherCourseSoundBookActivity.class, opened).setup();
    StandIn.await(() -> binder.getCurrentPlayMP3FileState() == 2);
    MP3FileBean playing = binder.getCurrentPlayMP3FileBean().getParcelable("MP3FileBean");
    assertEquals("The Big Dog", playing.getTextBookChapterBean().getPname());
  }
}
