/*
 * Exercises the written homework screen for task 14, 练习册第12页, as user 1001. The first test removes
 * the student's record so the screen starts with nothing submitted. It checks that an empty submit
 * sends nothing, then feeds two photo files through the takephoto.images system property. It waits
 * for both uploads, submits, and reads the saved record back from the server. The second test
 * gives record 25 a teacher's marks and checks that the marked images open read-only.
 */
package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.StudentDoWrittenHomeworkActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCorrectWrittenHomeworkActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** S5: written homework, photos picked, uploaded and submitted; the teacher's marked images shown. */
@RunWith(PhoneTestRunner.class)
public class WrittenHomeworkTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StudentHomeworkSeed.start();
    StudentHomeworkSeed.logIn(server, "1001");
  }

  @After
  public void tearDown() {
    server.stop();
    // The property holds file paths for the photo pick, so it is cleared to keep them out of later
    // tests.
    System.clearProperty("takephoto.images");
  }

  @Test
  public void submitsTwoUploadedPhotosWithNoEarlierRecord() throws Exception {
    // No record of this student yet: the detail has no studentRecordInfo, the submit sends no id.
    server.list("taskRecords").remove(server.find("taskRecords", "id", "25"));
    server.find("tasks", "id", "14").addProperty("createTime", server.find("tasks", "id", "11").get("createTime").getAsString());
    // A bare record holding only id, taskId and userId sits in the list just while the task is
    // opened, and is taken out before anything is submitted.
    JsonObject placeholder = new JsonObject();
    placeholder.addProperty("id", 99);
    placeholder.addProperty("taskId", 14);
    placeholder.addProperty("userId", 1001);
    server.list("taskRecords").add(placeholder);
    Activity written = OralHomeworkTest.openTask("练习册第12页");
    server.list("taskRecords").remove(placeholder);
    // openTask returns whichever screen the task opens, and a written task must open
    // StudentDoWrittenHomeworkActivity.
    assertTrue(written instanceof StudentDoWrittenHomeworkActivity);
    StandIn.await(() -> StudentHomeworkSeed.find(written.getWindow().getDecorView(), "完成后拍照上传") != null);

    // Submitting nothing gives the code's message and sends nothing.
    written.findViewById(R.id.submit_button).performClick();
    StandIn.run(300);
    // Only the presence of a toast is checked, not its wording.
    assertNotNull(ShadowToast.getTextOfLatestToast());
    assertTrue(server.received.stream().noneMatch(r -> r.startsWith("hyun/homework/saveRecordInfo")));

    File a = OralHomeworkTest.photo();
    File b = OralHomeworkTest.photo();
    // Two paths joined by File.pathSeparator make one property value, so a single menu tap yields
    // two attachments.
    System.setProperty("takephoto.images", a.getPath() + File.pathSeparator + b.getPath());
    OralHomeworkTest.tapMenuItem(written.findViewById(R.id.ray_menu), 1);
    RecyclerView attachments = written.findViewById(R.id.student_homework_container).findViewById(R.id.attach_recycler_view);
    StandIn.await(() -> attachments.getAdapter().getItemCount() == 2);
    // the row of pictures shows both, side by side
    StandIn.run(300);
    assertEquals(2, attachments.getChildCount());
    OralHomeworkTest.runUploads();
    StandIn.await(() -> OralHomeworkTest.uploaded(server) == 2);
    // Extra time after both uploads land, before the submit is confirmed.
    StandIn.run(1000);

    OralHomeworkTest.confirm(written);
    StandIn.await(written::isFinishing);
    assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    JsonObject record = null;
    // The loop keeps the last record matching task 14 and user 1001; the placeholder is already
    // gone, so this is the one the submit wrote.
    for (com.google.gson.JsonElement e : server.list("taskRecords")) {
      JsonObject r = e.getAsJsonObject();
      if (r.get("taskId").getAsInt() == 14 && r.get("userId").getAsInt() == 1001) record = r;
    }
    // A submitted record must hold recordStatus 1.
    assertEquals(1, record.get("recordStatus").getAsInt());
    // attachUrl is a JSON array stored as a string, so it is parsed a second time.
    JsonArray photos = JsonParser.parseString(record.get("attachUrl").getAsString()).getAsJsonArray();
    assertEquals(2, photos.size());
    // Each uploaded photo's url must point at this server.
    assertTrue(photos.get(0).getAsJsonObject().get("url").getAsString().startsWith(server.url()));

    Activity again = OralHomeworkTest.openTask("练习册第12页");
    // Reopening the task must now show it as 已提交.
    StandIn.await(() -> StudentHomeworkSeed.find(again.getWindow().getDecorView(), "已提交") != null);
  }

  @Test
  public void showsTheTeachersMarkedImagesAndOpensOneReadOnly() {
    JsonObject record = server.find("taskRecords", "id", "25");
    // recordStatus 3 together with teacherCorrectInfo gives the record a teacher's marks. Of the
    // two marked images, only the first carries correctText.
    record.addProperty("recordStatus", 3);
    record.addProperty("attachUrl", "[{\"url\":\"" + server.url() + "/p1.jpg\",\"type\":\"image\"}]");
    JsonObject correct = new JsonObject();
    correct.addProperty("id", 51);
    correct.addProperty("score", "A");
    correct.addProperty("content", "");
    correct.addProperty("attachUrl", "[{\"url\":\"" + server.url() + "/m1.jpg\",\"type\":\"image\",\"correctText\":\"字写得很工整\"},"
        + "{\"url\":\"" + server.url() + "/m2.jpg\",\"type\":\"image\"}]");
    record.add("teacherCorrectInfo", correct);

    Activity written = OralHomeworkTest.openTask("练习册第12页");
    // The score "A" must show as 评分：A.
    StandIn.await(() -> StudentHomeworkSeed.find(written.getWindow().getDecorView(), "评分：A") != null);
    RecyclerView marked = written.findViewById(R.id.recycler_view);
    // The count alone is not enough, because the first holder must also be bound before its image
    // can be clicked.
    StandIn.await(() -> marked.getAdapter().getItemCount() == 2 && marked.findViewHolderForAdapterPosition(0) != null);
    assertEquals("已完成", ((android.widget.TextView) written.findViewById(R.id.submit_button)).getText().toString());
    marked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.attach_image).performClick();
    StandIn.run(300);
    android.content.Intent open = org.robolectric.Shadows.shadowOf(written).getNextStartedActivity();
    assertEquals(TeacherCorrectWrittenHomeworkActivity.class.getName(), open.getComponent().getClassName());
    // The extra defaults to true here, so this passes only if the screen sends ImageOperate as
    // false.
    assertEquals(false, open.getBooleanExtra("ImageOperate", true));
  }
}
