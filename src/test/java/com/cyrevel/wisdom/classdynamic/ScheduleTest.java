/*
 * Drives the timetable screen as user 1001. The seeded schedule content maps cell keys to a text
 * and a color. The first test fills an empty cell, picks a color, saves, and builds a new activity
 * to see the cell reloaded. The second replaces the save handler so the first save fails, then
 * checks that the next save still carries the cell's earlier course. saved reads back the content
 * string the server holds.
 */
package com.cyrevel.wisdom.classdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.ScheduleActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C34 the timetable: the week's cells from the server, a cell edited and saved, shown after reopening. */
@RunWith(PhoneTestRunner.class)
public class ScheduleTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassDynamicSeed.SEED);
    ClassDynamicSeed.logIn(ClassDynamicSeed.STUDENT);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Reads a cell's shown text; a cell with no seeded entry reads as "".
   */
  private static String cell(ScheduleActivity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** Taps a cell and types the course name into the editor it opens. */
  private static void typeCourse(ScheduleActivity a, int cellId, String name) {
    // The editor appears after the tap, so the test waits for course_name to be in the view tree
    // before typing.
    a.findViewById(cellId).performClick();
    StandIn.await(() -> a.findViewById(R.id.course_name) != null);
    ((EditText) a.findViewById(R.id.course_name)).setText(name);
  }

  /**
   * Returns the schedule content string stored for user 1001. It changes only when a save reaches
   * the server.
   */
  private String saved() {
    return server.find("schedules", "userId", "1001").get("content").getAsString();
  }

  @Test
  public void aStudentFillsAnEmptyCellAndSeesItAfterReopening() {
    ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
    // Waiting on the first cell waits for the load. The seed's keys 101, 102 and 201 show in
    // course11, course12 and course21, and course13 has no entry.
    StandIn.await(() -> cell(schedule, R.id.course11).equals("语文"));
    assertEquals("数学", cell(schedule, R.id.course12));
    assertEquals("英语", cell(schedule, R.id.course21));
    assertEquals("", cell(schedule, R.id.course13));

    typeCourse(schedule, R.id.course13, "美术");
    schedule.findViewById(R.id.purple_color).performClick();
    schedule.findViewById(R.id.save_button).performClick();
    StandIn.await(() -> saved().contains("美术"));
    String saved = saved();
    // The new cell is stored under key 103 with the picked color. Untouched cell 101 is expected
    // in the same content, so a save keeps cells the user did not edit.
    assertTrue(saved, saved.contains("\"103\":{\"text\":\"美术\",\"color\":\"8d54e3\"}"));
    assertTrue(saved, saved.contains("\"101\":{\"text\":\"语文\",\"color\":\"fec02f\"}"));

    // A second activity reads the schedule back from the server rather than from the first screen.
    ScheduleActivity reopened = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
    StandIn.await(() -> cell(reopened, R.id.course13).equals("美术"));
    assertEquals("语文", cell(reopened, R.id.course11));
  }

  @Test
  public void aFailedSaveOfAFilledCellDoesNotDropItsCourseFromTheNextSave() {
    // A one-element array lets the handler flip the flag from inside the lambda. The first call
    // fails, and every later call stores the posted content and succeeds.
    boolean[] failed = {false};
    server.add("hyun/user/saveClassSchedule", (s, p) -> {
      if (!failed[0]) {
        failed[0] = true;
        return StandInServer.fail("保存失败");
      }
      // Writes the posted content into user 1001's schedule record, so saved() sees what was sent.
      s.find("schedules", "userId", "1001").addProperty("content", p.get("content"));
      return StandInServer.ok("保存成功");
    });
    ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
    StandIn.await(() -> cell(schedule, R.id.course11).equals("语文"));

    // the first save, of the filled cell, fails
    typeCourse(schedule, R.id.course11, "体育");
    // This save fails, and the failure toast is the only visible result.
    schedule.findViewById(R.id.save_button).performClick();
    StandIn.await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));

    // the next save still sends the course the cell had
    typeCourse(schedule, R.id.course13, "美术");
    schedule.findViewById(R.id.purple_color).performClick();
    schedule.findViewById(R.id.save_button).performClick();
    StandIn.await(() -> saved().contains("美术"));
    String saved = saved();
    // Cell 101 was edited to another course only in the failed save. The next save is expected to
    // send its earlier value and color instead of leaving the key out.
    assertTrue(saved, saved.contains("\"101\":{\"text\":\"语文\",\"color\":\"fec02f\"}"));
  }
}
