/*
 * Posts homework through the post screen. The file also holds helpers other tests in the package
 * use: popup() for the newest PopupWindow, chooseGradeAndSubject for the grade-and-subject picker,
 * and runUploads for running the queued UploadService starts. open() starts the screen with a
 * HomeworkType extra and lets its first loading run. The first test goes end to end: attach a
 * photo, upload it, fill the fields, choose a class and a student, confirm the deadline, post, and
 * read the server's tasks and taskRecords. The second test checks the order of the validation
 * toasts and how class tiles react to taps.
 */
package com.cyrevel.wisdom.teacherhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.wisdom.minxue.upload.UploadService;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.shadows.ShadowApplication;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherPostHomeWorkActivity;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import android.widget.PopupWindow;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** T2: posting oral, written or objective homework to chosen students, with a deadline. */
@RunWith(PhoneTestRunner.class)
public class TeacherPostHomeworkTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(TeacherSeed.json());
    TeacherSeed.logIn(server, "2001");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private Activity open(String type) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherPostHomeWorkActivity.class);
    // HomeworkType is "oral" or "written" in these tests. The posted task's taskType comes back as
    // this value.
    intent.putExtra("HomeworkType", type);
    Activity activity = Robolectric.buildActivity(TeacherPostHomeWorkActivity.class, intent).setup().get();
    // Lets the screen's first requests and posting run before the test uses it.
    StandIn.run(300);
    return activity;
  }

  static PopupWindow popup() {
    // The newest popup shown anywhere in the app, or null if none has been shown. An older popup
    // can still be returned, so callers also check its contents.
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
  }

  /** Picks a grade and subject in the popup the screen shows, then waits for its classes' students. */
  static void chooseGradeAndSubject(Activity activity, String text, String student) {
    activity.findViewById(R.id.grade_and_subject).performClick();
    StandIn.await(() -> popup() != null
        && TeacherSeed.find(popup().getContentView(), text) != null);
    // the teacher's three classes and subjects are two grades and subjects: 三年级数学 (two classes), 三年级语文
    assertEquals(2, ((RecyclerView) popup().getContentView().findViewById(R.id.discipline_recycler_view)).getAdapter().getItemCount());
    TeacherSeed.tap(popup().getContentView(), text);
    // Picking an entry loads that entry's classes. This waits until the given student appears.
    StandIn.await(() -> TeacherSeed.find(activity.findViewById(R.id.student_recycler_view), student) != null);
  }

  /** Runs the upload service for each upload the app asked for, as the system would. */
  static void runUploads() {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    // Each getNextStartedService call takes the next queued start and removes it. Starts for other
    // services are dropped and cannot be run later.
    for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
      if (i.getComponent().getClassName().equals(UploadService.class.getName())) {
        // Creates the service and calls startCommand with flags 0 and start id 1, as the system
        // would for one start.
        Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
      }
    }
  }

  @Test
  public void postsOralHomeworkWithAPhotoToTheChosenStudents() throws Exception {
    File photo = File.createTempFile("poem", ".jpg");
    Files.write(photo.toPath(), new byte[4096]);
    // Names the 4096-byte temporary file for the photo step to return.
    System.setProperty("takephoto.images", photo.getPath());
    Activity activity = open("oral");
    // Child index 2 of the arc menu adds a photo.
    StandIn.openMenu(activity.findViewById(R.id.tool_arc_menu)).getChildAt(2).performClick();
    StandIn.await(() -> ((RecyclerView) activity.findViewById(R.id.attach_recycler_view)).getAdapter().getItemCount() == 1);
    runUploads();
    // The upload must reach the server before posting, so the task stores its server URL.
    StandIn.await(() -> server.files().list().length == 1);
    ((EditText) activity.findViewById(R.id.enter_title_edit_text)).setText("背诵古诗");
    ((EditText) activity.findViewById(R.id.enter_content_edit_text)).setText("背诵《静夜思》并录音");
    chooseGradeAndSubject(activity, "三年级语文", "张小红");
    // Ticks the one student who is to receive the task.
    TeacherSeed.tap(activity.findViewById(R.id.student_recycler_view), "张小红");
    activity.findViewById(R.id.end_date).performClick();
    StandIn.run(300);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    activity.findViewById(R.id.post_homework_button).performClick();
    // The post is done when the toast shows.
    StandIn.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    System.clearProperty("takephoto.images");

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    JsonObject task = server.find("tasks", "title", "背诵古诗");
    assertEquals("oral", task.get("taskType").getAsString());
    assertEquals("语文", task.get("disciplineName").getAsString());
    // attachUrl is a JSON array in string form. Its first entry is the photo.
    JsonObject attach = JsonParser.parseString(task.get("attachUrl").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
    String url = attach.get("url").getAsString();
    assertTrue(url, url.startsWith(server.url() + "/"));
    // Removes the server URL and the slash to get the stored file's path. For example,
    // server.url() + "/a.jpg" gives "a.jpg", which must hold all 4096 bytes.
    assertEquals(4096, new File(server.files(), url.substring(server.url().length() + 1)).length());
    Calendar in2Days = Calendar.getInstance();
    in2Days.add(Calendar.DATE, 2);
    assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in2Days.getTime()), task.get("finishDate").getAsString());
    JsonObject record = server.find("taskRecords", "taskId", task.get("id").getAsString());
    assertEquals(1002, record.get("userId").getAsInt());
    // Exactly one record is made for the new task, and only for the ticked student, user 1002.
    assertEquals(1, java.util.stream.StreamSupport.stream(server.list("taskRecords").spliterator(), false)
        .filter(r -> r.getAsJsonObject().get("taskId").getAsInt() == task.get("id").getAsInt()).count());
  }

  @Test
  public void withoutATitleOrAStudentNothingIsPostedAndTheTappedClassCountsItsStudents() {
    Activity activity = open("written");
    // Validation runs in order: title first, then grade and subject, then student. Each click
    // stops at the first missing item.
    activity.findViewById(R.id.post_homework_button).performClick();
    StandIn.run(300);
    assertEquals("请输入作业标题", ShadowToast.getTextOfLatestToast());
    ((EditText) activity.findViewById(R.id.enter_title_edit_text)).setText("练习册第5页");
    activity.findViewById(R.id.post_homework_button).performClick();
    StandIn.run(300);
    assertEquals("没有选择年级学科", ShadowToast.getTextOfLatestToast());
    chooseGradeAndSubject(activity, "三年级数学", "李小明");
    activity.findViewById(R.id.post_homework_button).performClick();
    StandIn.run(300);
    assertEquals("没有选择学生", ShadowToast.getTextOfLatestToast());
    // No save request is sent for any of the three refused posts.
    assertTrue(server.received.stream().noneMatch(r -> r.startsWith("hyun/homework/saveTaskInfo")));

    // the second class of the grade and subject is highlighted when tapped, and counts its ticked student
    ((RecyclerView) activity.findViewById(R.id.class_recycler_view)).scrollToPosition(1);
    StandIn.run(300);
    TeacherSeed.tap(activity.findViewById(R.id.class_recycler_view), "三年级(2)班");
    TeacherSeed.tap(activity.findViewById(R.id.student_recycler_view), "赵小刚");
    // The class name's parent is the whole tile, where the name and count views live.
    View tile = (View) TeacherSeed.find(activity.findViewById(R.id.class_recycler_view), "三年级(2)班").getParent();
    // White name text marks the tapped class.
    assertEquals(Color.WHITE, ((TextView) tile.findViewById(R.id.homework_class_name)).getCurrentTextColor());
    // The count shows the one ticked student in that class.
    assertEquals("1", ((TextView) tile.findViewById(R.id.homework_icon_num)).getText().toString());
  }
}
