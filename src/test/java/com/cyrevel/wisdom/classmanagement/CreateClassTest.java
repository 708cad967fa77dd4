/*
 * Covers creating classes from the teacher home's class list. The create button starts the control
 * activity with FragmentState 3, where the grade picker already counts the teacher's existing
 * classes. Confirming sends one createActiveCode request carrying every ticked class, and the
 * resumed home list then shows the new class's invite code. A second test confirms a directly
 * opened create screen straight away and expects a toast and no request.
 */
package com.cyrevel.wisdom.classmanagement;

import static com.cyrevel.wisdom.classmanagement.ClassManagementSeed.rowWithText;
import static com.cyrevel.wisdom.classmanagement.ClassManagementSeed.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.TeacherHomeActivity;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import com.google.gson.JsonObject;
import java.util.Arrays;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A35: a teacher with a school creates classes and their invite codes; A30's create and join buttons route by the user. */
@RunWith(PhoneTestRunner.class)
public class CreateClassTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassManagementSeed.SEED);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Taps the class tab and then the class-management entry, allowing 300 ms after each tap, and
   * returns the list of class entries.
   */
  private static View classList(TeacherHomeActivity h) {
    h.findViewById(R.id.class_button_view).performClick();
    StandIn.run(300);
    h.findViewById(R.id.class_management).performClick();
    StandIn.run(300);
    return h.findViewById(R.id.class_management_recycler_view);
  }

  /**
   * Taps the row that owns the label, found by climbing to its row id, then allows 300 ms for the
   * selection to apply.
   */
  private static void tap(TeacherClassManagementControlActivity a, int list, String text, int row) {
    rowWithText(a.findViewById(list), text, row).performClick();
    StandIn.run(300);
  }

  @Test
  public void existingClassesArePreTickedAndNewClassesGetCodes() {
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER, "teacher1", "654321");
    ActivityController<TeacherHomeActivity> home = Robolectric.buildActivity(TeacherHomeActivity.class, new Intent()).setup();
    View classes = classList(home.get());
    // Waits for class 12's entry, so the list has loaded before the create button is used.
    StandIn.await(() -> texts(classes).contains("三年级(2)班 邀请码：318802"));
    home.get().findViewById(R.id.create_class_button).performClick();
    StandIn.run(300);
    // The started intent is captured rather than launched. The home activity is paused and stopped
    // so that resuming it later behaves like coming back to it.
    Intent create = shadowOf(home.get()).getNextStartedActivity();
    assertEquals(3, create.getIntExtra("FragmentState", -1));
    home.pause().stop();

    TeacherClassManagementControlActivity a =
        Robolectric.buildActivity(TeacherClassManagementControlActivity.class, create).setup().get();
    StandIn.run(300);
    // Two classes are already ticked: teacher 2001's seeded classes 11 and 12, both in third
    // grade.
    assertTrue(texts(a.findViewById(R.id.grade_recycler_view)).containsAll(Arrays.asList("已选2班", "三年级")));
    // Picks fifth grade, class (3), and the English and Art subjects. The class list then reports
    // two chosen subjects.
    tap(a, R.id.grade_recycler_view, "五年级", R.id.grade_view);
    tap(a, R.id.class_recycler_view, "(3)班", R.id.grade_view);
    tap(a, R.id.discipline_recycler_view, "英语", R.id.discipline_view);
    tap(a, R.id.discipline_recycler_view, "美术", R.id.discipline_view);
    assertTrue(texts(a.findViewById(R.id.class_recycler_view)).contains("已选2科"));
    a.findViewById(R.id.confirm_button).performClick();
    StandIn.await(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(a.isFinishing());
    // The request sends school 1 and three entries: the two existing classes with their seeded
    // subjects, and the new class with English and Art.
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/school/createActiveCode") && r.contains("schoolId=1")
        && r.contains("{\"grade\":3,\"className\":\"(1)班\",\"classId\":1,\"disciplineCode\":[\"Chinese\",\"Math\"]}")
        && r.contains("{\"grade\":3,\"className\":\"(2)班\",\"classId\":2,\"disciplineCode\":[\"Chinese\"]}")
        && r.contains("{\"grade\":5,\"className\":\"(3)班\",\"classId\":3,\"disciplineCode\":[\"English\",\"Art\"]}")));
    // The server stored the new class under grade plus class name, and the test reads back the
    // invite code it was given.
    JsonObject created = server.find("activeClasses", "className", "五年级(3)班");
    String code = created.get("activeCode").getAsString();

    // On resume the home list reloads and must show the new code, giving three invite-code entries
    // in all.
    home.start().resume();
    StandIn.await(() -> texts(classes).contains("五年级(3)班 邀请码：" + code));
    assertEquals(3, texts(classes).stream().filter(t -> t.contains("邀请码")).count());
  }

  @Test
  public void nothingTickedSendsNothing() {
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER, "teacher1", "654321");
    // Builds the create intent directly, with no trip through the home screen.
    Intent create = new Intent().setClassName("com.cyrevel.wisdom.minxue", TeacherClassManagementControlActivity.class.getName())
        .putExtra("FragmentState", 3);
    TeacherClassManagementControlActivity a =
        Robolectric.buildActivity(TeacherClassManagementControlActivity.class, create).setup().get();
    a.findViewById(R.id.confirm_button).performClick();
    StandIn.run(300);
    // With nothing ticked, confirming only toasts and records no createActiveCode request.
    assertEquals("请先选择班级信息", ShadowToast.getTextOfLatestToast());
    assertTrue(server.received.stream().noneMatch(r -> r.startsWith("hyun/school/createActiveCode")));
  }
}
