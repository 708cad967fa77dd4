/*
 * Opens an oral homework task from the list against a seeded StandInServer, checks the teacher's
 * correction and the layout of the student's recording row and of the + menu, then resubmits with
 * new text and a photo. The photo's path goes in through the takephoto.images system property,
 * which tearDown clears. The upload the app asks for is run by runUploads, and the test waits
 * until the server has stored one file before confirming. At the end record 24 must hold the new
 * content and an attachment URL on the server, and a saveRecordInfo request for id 24 with
 * recordStatus=2 must have been sent.
 */
package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UploadService;
import com.cyrevel.wisdom.student.activity.HomeWorkMainActivity;
import com.cyrevel.wisdom.student.activity.StudentDoOralHomeworkActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import java.io.File;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** S4: oral homework, the teacher's correction shown, resubmitted with a photo uploaded. */
@RunWith(PhoneTestRunner.class)
public class OralHomeworkTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StudentHomeworkSeed.start();
    StudentHomeworkSeed.logIn(server, "1001");
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("takephoto.images");
  }

  /** The list's row of that title, tapped: the activity it opens, with the extras it put. */
  static Activity openTask(String title) {
    HomeWorkMainActivity main = Robolectric.buildActivity(HomeWorkMainActivity.class).setup().get();
    RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.tasklist_recyclerview)).getRefreshableView();
    StandIn.await(() -> list.getAdapter().getItemCount() > 0);
    // Unlike the objective helper, this one scrolls through the list until the title is on screen,
    // stopping after the last position.
    for (int i = 0; StudentHomeworkSeed.find(list, title) == null && i < list.getAdapter().getItemCount(); i++) {
      list.scrollToPosition(i);
      StandIn.run(100);
    }
    View row = StudentHomeworkSeed.find(list, title);
    while (row.getId() != R.id.homework_item_view) row = (View) row.getParent();
    row.performClick();
    StandIn.run(300);
    Intent next = shadowOf(main).getNextStartedActivity();
    try {
      // The class to build is read from the intent, since the row may open any activity; a class
      // that cannot be found becomes a test failure.
      return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Runs the upload service for each upload the app asked for, as the system would. */
  static void runUploads() {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    // Drains every started service intent in turn; only those aimed at UploadService are run, the
    // rest are just taken off the queue.
    for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
      if (i.getComponent().getClassName().equals(UploadService.class.getName())) {
        // Each upload runs with no flags and start id 1.
        Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
      }
    }
  }

  /** Taps the item of the "+" menu, opened. */
  static void tapMenuItem(View menu, int index) {
    StandIn.openMenu(menu).getChildAt(index).performClick();
    StandIn.run(300);
  }

  /** How many files the stand-in's upload has stored. */
  static long uploaded(StandInServer server) {
    // Counts regular files at any depth under the server's files folder, leaving directories out;
    // try-with-resources closes the walk's stream.
    try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(server.files().toPath())) {
      return files.filter(Files::isRegularFile).count();
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  static File photo() throws Exception {
    File photo = File.createTempFile("page", ".jpg");
    byte[] bytes = new byte[5000];
    // Mixing in nanoTime gives each call different bytes: byte i is the low 8 bits of i * 3 +
    // seed, so with a seed of 0 the file would run 0, 3, 6 and so on.
    long seed = System.nanoTime();
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 3 + seed);
    Files.write(photo.toPath(), bytes);
    return photo;
  }

  static void confirm(Activity activity) {
    // Unlike ObjectiveHomeworkTest.submit this does not wait for the screen to close; the caller
    // does.
    activity.findViewById(R.id.submit_button).performClick();
    StandIn.run(300);
    Dialog dialog = ShadowDialog.getLatestDialog();
    StudentHomeworkSeed.tap(dialog.getWindow().getDecorView(), "确认");
  }

  @Test
  public void showsTheCorrectionAndResubmitsWithAnUploadedPhoto() throws Exception {
    Activity oral = openTask("背诵古诗《静夜思》");
    assertTrue(oral instanceof StudentDoOralHomeworkActivity);
    StandIn.await(() -> StudentHomeworkSeed.find(oral.getWindow().getDecorView(), "评分：B") != null);
    assertNotNull(StudentHomeworkSeed.find(oral.getWindow().getDecorView(), "第三句读错了，请重新录音"));
    assertNotNull(StudentHomeworkSeed.find(oral.getWindow().getDecorView(), "背诵并录音上传"));
    assertFalse(oral.findViewById(R.id.remark).isShown()); // 评语 is the teacher's

    // the earlier recording's 播放 shows whole
    View mine = oral.findViewById(R.id.student_homework_container);
    // Child 0 of the student's attachment list is the earlier recording's row.
    View row = ((RecyclerView) mine.findViewById(R.id.attach_recycler_view)).getChildAt(0);
    View play = row.findViewById(R.id.play_bt_image);
    Rect seen = new Rect();
    // The play button must be laid out and its visible rect as tall as the view itself, so no part
    // of it is hidden.
    assertTrue(play.getHeight() > 0 && play.getGlobalVisibleRect(seen) && seen.height() == play.getHeight());

    EditText content = oral.findViewById(R.id.enter_content_edit_text);
    content.setText("重新背了一遍");
    // Set before the menu is used; tearDown clears it again.
    System.setProperty("takephoto.images", photo().getPath());
    ViewGroup menu = oral.findViewById(R.id.tool_arc_menu);
    ViewGroup items = StandIn.openMenu(menu);
    // The loop runs one past the last item: index items.getChildCount() checks the whole menu
    // instead of an item.
    for (int i = 0; i <= items.getChildCount(); i++) {
      // each item of the open menu, and the whole menu with the × that closes it, shows whole on the screen
      Rect shown = new Rect();
      View item = i < items.getChildCount() ? items.getChildAt(i) : menu;
      assertTrue("item " + i, item.getGlobalVisibleRect(shown) && shown.width() == item.getWidth() && shown.height() == item.getHeight());
    }
    // the recording's row stays while the menu is open and after its × closes it
    assertTrue(row.getHeight() > 0);
    // Child 1 of the menu itself is tapped while it is open, closing it; then the menu is opened
    // again and child 1 of its items is tapped, after which the upload is run.
    menu.getChildAt(1).performClick();
    StandIn.run(300);
    assertTrue(row.getHeight() > 0);
    StandIn.openMenu(menu).getChildAt(1).performClick();
    StandIn.run(300);
    runUploads();
    // One stored file on the server means the photo went up.
    StandIn.await(() -> uploaded(server) == 1);
    StandIn.run(1000);

    confirm(oral);
    StandIn.await(oral::isFinishing);
    assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    JsonObject record = server.find("taskRecords", "id", "24");
    assertEquals(1, record.get("recordStatus").getAsInt());
    assertEquals("重新背了一遍", record.get("content").getAsString());
    assertTrue(record.get("attachUrl").getAsString(), record.get("attachUrl").getAsString().contains(server.url()));
    // Both sides are checked: the stored record's status, content and an attachUrl on the server,
    // and a saveRecordInfo request for id 24 carrying recordStatus=2.
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/saveRecordInfo") && r.contains("recordStatus=2") && r.contains("id=24")));
  }
}
