/*
 * Drives the oral-homework check screen the way a teacher reaches it. setUp starts a StandInServer
 * from the seed, stores teacher 2001 as the logged-in user, and opens the check screen by tapping
 * a student on task 1's detail screen. Each test fills the comment and score fields through
 * correct(), taps pass or revise, and then reads the server's task records and its log of received
 * requests. openFromDetail is also used by the written-homework test, with another screen class
 * and another view id to wait for.
 */
package com.cyrevel.wisdom.teacherhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCheckOralHomeworkActivity;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** T7: correcting oral homework, one student after another. */
@RunWith(PhoneTestRunner.class)
public class TeacherCorrectOralHomeworkTest {
  /**
   * Each setUp starts a new server. Its find(), files() and received show what the app stored,
   * uploaded and requested.
   */
  private StandInServer server;
  /**
   * The check screen opened for the first student of task 1. correct() and the assertions act on
   * it.
   */
  private Activity check;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(TeacherSeed.json());
    // Runs before any screen is built, so the screens opened below find a logged-in teacher.
    TeacherSeed.logIn(server, "2001");
    check = openFromDetail(1, "李小明", TeacherCheckOralHomeworkActivity.class);
  }

  @After
  public void tearDown() {
    // Stops the server so the next setUp can start a new one from the seed.
    server.stop();
  }

  /** Taps the student on the task's detail screen and opens the screen it starts, with its extras. */
  static Activity openFromDetail(int taskId, String student, Class<? extends Activity> screen) {
    // By default it waits for the comment field, which the oral check screen shows.
    return openFromDetail(taskId, student, screen, R.id.enter_content_edit_text);
  }

  /** The same, waiting until the opened screen shows the view of that id. */
  static Activity openFromDetail(int taskId, String student, Class<? extends Activity> screen, int shown) {
    Activity detail = TeacherCheckTaskDetailTest.openDetail(taskId);
    // find returns the name's TextView, so the loop climbs from it to the row with id item_view,
    // and that row is clicked. If the name is absent, cell is null and the loop throws.
    View cell = TeacherSeed.find(detail.findViewById(R.id.student_recycler_view), student);
    while (cell.getId() != R.id.item_view) cell = (View) cell.getParent();
    cell.performClick();
    // Lets the click's posted work run before the started intent is read.
    StandIn.run(300);
    Intent next = shadowOf(detail).getNextStartedActivity();
    // The new screen is built from the intent the detail screen started, so it gets that intent's
    // extras.
    Activity activity = Robolectric.buildActivity(screen, next).setup().get();
    // isShown needs the view and all its ancestors to be visible, so this waits until the loaded
    // content is on screen.
    StandIn.await(() -> activity.findViewById(shown) != null && activity.findViewById(shown).isShown());
    return activity;
  }

  /**
   * The button is R.id.pass or R.id.revise. An empty string leaves that field blank, which the
   * third test uses to check validation.
   */
  private void correct(String comment, String score, int button) {
    ((EditText) check.findViewById(R.id.enter_content_edit_text)).setText(comment);
    ((EditText) check.findViewById(R.id.score_edit_text)).setText(score);
    check.findViewById(button).performClick();
  }

  @Test
  public void passesOneStudentAndAsksTheNextToRevise() throws Exception {
    // Waits for the first student's answer text, so the correction applies to the first record.
    StandIn.await(() -> TeacherSeed.find(check.findViewById(R.id.student_homework_container), "我读完了") != null);
    File photo = File.createTempFile("remark", ".jpg");
    Files.write(photo.toPath(), new byte[3000]);
    // Names a 3000-byte temporary file for the photo step. It is cleared once the attachment
    // appears, so it cannot affect a later photo step.
    System.setProperty("takephoto.images", photo.getPath());
    View correction = check.findViewById(R.id.teacher_correct_container);
    // Child index 2 of the arc menu is the photo entry. The post screen's test taps the same
    // index.
    StandIn.openMenu(correction.findViewById(R.id.tool_arc_menu)).getChildAt(2).performClick();
    StandIn.await(() -> ((RecyclerView) correction.findViewById(R.id.attach_recycler_view)).getAdapter().getItemCount() == 1);
    System.clearProperty("takephoto.images");
    TeacherPostHomeworkTest.runUploads();
    // runUploads only runs the uploads. This waits until the server holds exactly one file.
    StandIn.await(() -> server.files().list().length == 1);
    StandIn.run(300);
    correct("读得很流利", "A", R.id.pass);
    // After a pass the screen does not close. Instead, the title switches to the second student.
    StandIn.await(() -> "张小红".equals(((TextView) check.findViewById(com.jph.takephoto.R.id.title)).getText().toString()));
    JsonObject first = server.find("taskRecords", "id", "1");
    // Status 3 is what the server stores after a pass. The revise below stores 2.
    assertEquals(3, first.get("recordStatus").getAsInt());
    assertEquals("读得很流利", first.getAsJsonObject("teacherCorrectInfo").get("content").getAsString());
    assertEquals("A", first.getAsJsonObject("teacherCorrectInfo").get("score").getAsString());
    String attachUrl = first.getAsJsonObject("teacherCorrectInfo").get("attachUrl").getAsString();
    // The attachment URL must point into the server's own URL space, so the uploaded photo's
    // address was saved.
    assertTrue(attachUrl, attachUrl.contains(server.url() + "/"));

    StandIn.await(() -> TeacherSeed.find(check.findViewById(R.id.student_homework_container), "老师请听") != null);
    // A revise with only a comment is accepted. Only a form with both fields empty is refused.
    correct("声音再大一些", "", R.id.revise);
    // After the last student the screen finishes, and it reports RESULT_OK to the detail screen.
    StandIn.await(() -> check.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    assertEquals(2, server.find("taskRecords", "id", "2").get("recordStatus").getAsInt());
  }

  @Test
  public void theNextStudentStartsWithAnEmptyScore() {
    StandIn.await(() -> TeacherSeed.find(check.findViewById(R.id.student_homework_container), "我读完了") != null);
    correct("读得很流利", "A", R.id.pass);
    StandIn.await(() -> TeacherSeed.find(check.findViewById(R.id.student_homework_container), "老师请听") != null);
    // The score typed for the first student must not carry over to the second.
    assertEquals("", ((EditText) check.findViewById(R.id.score_edit_text)).getText().toString());
  }

  @Test
  public void withNeitherCommentNorScoreNothingIsSent() {
    correct("", "", R.id.pass);
    // Lets the toast post before it is read.
    StandIn.run(300);
    assertEquals("请填写评语或打分", ShadowToast.getTextOfLatestToast());
    // Request entries start with the path and no leading slash, so a save would show up as
    // "hyun/homework/saveCorrectInfo...".
    assertFalse(server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/saveCorrectInfo")));
    assertTrue(!check.isFinishing());
  }
}
