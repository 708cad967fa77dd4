/*
 * Exercises the sound book screen for product 103 with a real AudioService, whose binder is handed
 * to Robolectric so that the screen's bindService reaches the same service the test inspects.
 * setUp registers media info for every chapter twice, once at its server URL and once at its path
 * under the download folder's 103 directory, because playback may use either source. Tests follow
 * playback through the binder: state 2 while playing, state 3 after a pause, and the current
 * chapter's name through playing. The download test drives the download screen that the book
 * starts, then checks the file on disk, the chapter record and the product record in the database.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceDownloadBean;
import com.cyrevel.wisdom.course.activity.TeacherCourseDownLoadActivity;
import com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.audiorecord.AudioService;
import com.cyrevel.wisdom.minxue.audiorecord.MP3FileBean;
import java.io.File;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import server.StandInServer;

/**
 * C10 the sound book: chapters played in the background service, pause, next, the notification, a downloaded
 * chapter from its file; C11 downloading its chapters, with the download manager, listed afterwards.
 */
@RunWith(PhoneTestRunner.class)
public class SoundBookTest {
  /**
   * Base of the chapter URLs; the names appended in setUp must match the seeded chapters, or no
   * media info is registered for the source the player is given.
   */
  private static final String SOUND = "http://m.learning-app.example/res/sound/";
  private StandInServer server;
  private AudioService service;
  /**
   * Taken from onBind, so tests read the play state and the current chapter straight from the
   * service.
   */
  private AudioService.MusicPlaybackLocalBinder binder;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
    // Runs before each test; the tests write files under the download folder's 103 directory.
    CourseSeed.freshDownloads();
    Context app = RuntimeEnvironment.getApplication();
    for (String name : new String[]{"cat.mp3", "dog.mp3", "bird.mp3"}) {
      // MediaInfo(60000, 0) gives the source a 60 000 ms length and no preparation delay; the seek
      // bar check divides by that length.
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SOUND + name)), new ShadowMediaPlayer.MediaInfo(60000, 0));
      // a chapter an earlier test downloaded plays from the download folder
      String local = WisDomApplication.getInstance().getSDFileManager().getDownLoadPath() + "/103/" + name;
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }
    // the system: binding the app's AudioService gives its binder
    service = Robolectric.buildService(AudioService.class).create().get();
    binder = (AudioService.MusicPlaybackLocalBinder) service.onBind(new Intent(app, AudioService.class));
    // Without this mapping, Robolectric's bindService would not connect the screen to the service
    // created above.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), binder);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Only id 103 and the type sound are sent, so the screen loads its catalog itself, and open
   * returns only once that load has filled the adapter.
   */
  private static Activity open() {
    ResourceBean r = new ResourceBean();
    r.setId(103);
    r.setProductType("sound");
    Bundle b = new Bundle();
    b.putParcelable("ResourceBean", r);
    Activity a = Robolectric.buildActivity(TeacherCourseSoundBookActivity.class, new Intent().putExtras(b)).setup().get();
    // two catalog rows and three chapters
    StandIn.await(() -> ((RecyclerView) a.findViewById(R.id.resource_recycler_view)).getAdapter().getItemCount() == 5);
    return a;
  }

  /**
   * Returns null when no bean is current, otherwise the chapter's pname, which is the title the
   * tests compare against.
   */
  private String playing() {
    MP3FileBean bean = binder.getCurrentPlayMP3FileBean().getParcelable("MP3FileBean");
    return bean == null ? null : bean.getTextBookChapterBean().getPname();
  }

  @Test
  public void chaptersPlayPauseAndGoOnWithTheNotificationPosted() {
    CourseSeed.login(server, 1001);
    Activity a = open();
    // The first play tap starts the first chapter in the service, which also posts a foreground
    // notification for it.
    a.findViewById(R.id.play_song).performClick();
    StandIn.await(() -> binder.getCurrentPlayMP3FileState() == 2);
    assertEquals("The Little Cat", playing());
    assertNotNull(shadowOf(service).getLastForegroundNotification());
    // 10 s into the 60 s chapter both bars, the screen's and the player's, stand at a sixth
    StandIn.run(10000);
    // The round icon brings up the player inside sound_fragment_container; the loop checks the
    // first audio_seekbar under the whole window and the one under that container, each within
    // 0.02 of the ratio.
    a.findViewById(R.id.resource_circle_icon).performClick();
    StandIn.run(600);
    for (View root : new View[] {a.getWindow().getDecorView(), a.findViewById(R.id.sound_fragment_container)}) {
      SeekBar bar = root.findViewById(R.id.audio_seekbar);
      assertEquals(1 / 6.0, bar.getProgress() / (double) bar.getMax(), 0.02);
    }

    a.findViewById(R.id.play_song).performClick();
    StandIn.run(300);
    // The pause tap is sent to the service as a start request; the loop skips any requests without
    // an action that were queued before it.
    Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    while (pause != null && pause.getAction() == null) pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals("com.cyrevel.audiorecord.action.PAUSE", pause.getAction());
    // Robolectric records the start request but does not deliver it, so the test hands it to
    // onStartCommand itself; state 3 then shows the pause.
    service.onStartCommand(pause, 0, 2);
    StandIn.await(() -> binder.getCurrentPlayMP3FileState() == 3);

    // Next moves on from the first chapter to the second and leaves it in state 2, playing.
    a.findViewById(R.id.next_song).performClick();
    StandIn.await(() -> "The Big Dog".equals(playing()) && binder.getCurrentPlayMP3FileState() == 2);
  }

  @Test
  public void aDownloadedChapterPlaysFromItsFile() throws Exception {
    // Three bytes are enough because the shadow player never reads the content; the path already
    // has media info from setUp.
    File local = new File(WisDomApplication.getInstance().getSDFileManager().getDownLoadPath(), "103/bird.mp3");
    local.getParentFile().mkdirs();
    Files.write(local.toPath(), new byte[]{1, 2, 3});
    CourseSeed.login(server, 1001);
    Activity a = open();
    RecyclerView chapters = a.findViewById(R.id.resource_recycler_view);
    // Red Bird is the last of the five items, and only bound rows are children, so the list is
    // scrolled to position 4 before the children are searched.
    chapters.scrollToPosition(4);
    StandIn.run(300);
    for (int i = 0; i < chapters.getChildCount(); i++) {
      if (CourseSeed.withText(chapters.getChildAt(i), "Red Bird") != null) chapters.getChildAt(i).findViewById(R.id.item_view).performClick();
    }
    StandIn.await(() -> "Red Bird".equals(playing()) && binder.getCurrentPlayMP3FileState() == 2);
    MP3FileBean bean = binder.getCurrentPlayMP3FileBean().getParcelable("MP3FileBean");
    // The current chapter's file path equals the local file, which shows the screen picked the
    // download over the server URL.
    assertEquals(local.getPath(), bean.getResourceFilePath());
    assertTrue(CourseSeed.texts(a.getWindow().getDecorView()).contains("Red Bird"));
  }

  /**
   * Scans the bound rows for one titled The Big Dog whose alpha is exactly 1 and returns its
   * download_state view. A row with any other alpha is skipped, the last match wins, and null
   * means no such row is bound.
   */
  private static View dogState(RecyclerView rows) {
    View dog = null;
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (CourseSeed.withText(rows.getChildAt(i), "The Big Dog") != null && rows.getChildAt(i).getAlpha() == 1f) dog = rows.getChildAt(i).findViewById(R.id.download_state);
    }
    return dog;
  }

  @Test
  public void aChapterIsDownloadedIntoTheBooksFolderAndKept() throws Exception {
    // The server serves four bytes at res/sound/dog.mp3, so a downloaded file of length 4 proves
    // it came from there.
    File served = new File(server.files(), "res/sound/dog.mp3");
    served.getParentFile().mkdirs();
    Files.write(served.toPath(), new byte[]{9, 8, 7, 6});
    CourseSeed.login(server, 1001);
    Activity book = open();
    book.findViewById(R.id.download_button).performClick();
    StandIn.run(300);
    // The book's download button asks for the download screen; Robolectric only records that
    // start, so the intent is replayed into a real activity.
    Intent asked = shadowOf(book).getNextStartedActivity();
    Activity a = Robolectric.buildActivity(TeacherCourseDownLoadActivity.class, asked).setup().get();
    StandIn.run(300);
    RecyclerView rows = a.findViewById(R.id.download_recycler_view);
    // The dog chapter is scrolled into view, and its state label first shows the not-downloaded
    // text.
    rows.scrollToPosition(2);
    StandIn.run(300);
    assertEquals("下载", ((TextView) dogState(rows)).getText().toString());
    dogState(rows).performClick();
    StandIn.run(300);
    // The click only asks for the download; runDownloadService is called to carry it out before
    // the wait for the row's downloaded text.
    ResourceIntroduceTest.runDownloadService();
    // a changed row may be drawn by a new holder, so the row is looked up again each time
    StandIn.await(() -> "已下载".equals(((TextView) dogState(rows)).getText().toString()));

    File local = new File(WisDomApplication.getInstance().getSDFileManager().getDownLoadPath(), "103/dog.mp3");
    assertEquals(4, local.length());
    // The chapter's record is looked up by its seeded key, and its pid ties it to book 103; the
    // book is also stored with its product name.
    ResourceDownloadBean chapter = WisDomApplication.getInstance().getDbUtils().findById(ResourceDownloadBean.class, 10312);
    assertEquals(103, chapter.getPid());
    assertEquals("The Big Dog", chapter.getResourceName());
    assertEquals("英语有声故事", WisDomApplication.getInstance().getDbUtils().findById(ResourceBean.class, 103).getProductName());
  }
}
