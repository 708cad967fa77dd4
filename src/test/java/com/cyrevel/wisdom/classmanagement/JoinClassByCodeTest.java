/*
 * Tests joining a class by invite code. A teacher uses the control activity opened from the join
 * button with FragmentState 1 and must enter a code and pick at least one subject. A student uses
 * the class entry on the profile screen. After a successful join the request is recorded and the
 * app starts the user-refresh service; the test runs that service and checks the new class in the
 * user module and on screen. The last test has a student back out before the answer arrives.
 */
package com.cyrevel.wisdom.classmanagement;

import static com.cyrevel.wisdom.classmanagement.ClassManagementSeed.texts;
import static com.cyrevel.wisdom.classmanagement.ClassManagementSeed.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.wisdom.minxue.UserInfoActivity;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.TeacherHomeActivity;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A32 a teacher joins a class by its invite code with chosen subjects; A33 a student joins by code. */
@RunWith(PhoneTestRunner.class)
public class JoinClassByCodeTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassManagementSeed.SEED);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  @Test
  public void teacherJoinsWithSubjectsAndTheClassListRefreshes() {
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER, "teacher1", "654321");
    ActivityController<TeacherHomeActivity> home = Robolectric.buildActivity(TeacherHomeActivity.class, new Intent()).setup();
    TeacherHomeActivity h = home.get();
    h.findViewById(R.id.class_button_view).performClick();
    StandIn.run(300);
    h.findViewById(R.id.class_management).performClick();
    StandIn.run(300);
    View classes = h.findViewById(R.id.class_management_recycler_view);
    // Waits for class 11's entry, so the list has loaded before the join button is tapped.
    StandIn.await(() -> texts(classes).contains("三年级(1)班 邀请码：318801"));
    h.findViewById(R.id.join_class_button).performClick();
    StandIn.run(300);
    // Captures the join intent and stops the home activity, so it can be resumed later to show the
    // refreshed list.
    Intent join = shadowOf(h).getNextStartedActivity();
    home.pause().stop();

    TeacherClassManagementControlActivity a =
        Robolectric.buildActivity(TeacherClassManagementControlActivity.class, join).setup().get();
    ((EditText) a.findViewById(R.id.enter_active_code)).setText("418801");
    View subjects = a.findViewById(R.id.teacher_choose_discipline_recycler_view);
    // Subjects are chosen by tapping their rows. The request sends their codes as a JSON array in
    // tap order, together with code 418801, which belongs to seeded class 13.
    rowWithText(subjects, "语文", R.id.discipline_view).performClick();
    rowWithText(subjects, "英语", R.id.discipline_view).performClick();
    a.findViewById(R.id.next_step).performClick();
    StandIn.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(a.isFinishing());
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/school/activeCodeToClassInfo")
        && r.contains("disciplineCode=[\"Chinese\",\"English\"]") && r.contains("activeCode=418801")));

    // Runs the refresh service the join started. The user module then holds class 13 and its name.
    ClassManagementSeed.runUpdateUserService(shadowOf(app()).getNextStartedService());
    StandIn.await(() -> WisDomApplication.getInstance().getUserModule().getClassId() == 13);
    assertEquals("四年级(1)班", WisDomApplication.getInstance().getUserModule().getClassName());

    // After resuming, the home list shows classes 11, 12 and 13, each with its invite code.
    home.start().resume();
    StandIn.await(() -> texts(classes).contains("四年级(1)班 邀请码：418801"));
    assertEquals(3, texts(classes).stream().filter(t -> t.contains("邀请码")).count());
  }

  private long joinCalls() {
    return server.received.stream().filter(r -> r.startsWith("hyun/school/activeCodeToClassInfo")).count();
  }

  @Test
  public void teacherWithoutSubjectOrCodeSendsNothing() {
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER, "teacher1", "654321");
    Intent join = new Intent(app(), TeacherClassManagementControlActivity.class).putExtra("FragmentState", 1);
    TeacherClassManagementControlActivity a = Robolectric.buildActivity(TeacherClassManagementControlActivity.class, join).setup().get();
    // The code is checked before the subjects, and each failed check toasts without delay. The
    // final 300 ms confirms that no join request was sent afterwards.
    a.findViewById(R.id.next_step).performClick();
    assertEquals("请先输入邀请码", ShadowToast.getTextOfLatestToast());
    ((EditText) a.findViewById(R.id.enter_active_code)).setText("418801");
    a.findViewById(R.id.next_step).performClick();
    assertEquals("请先选择学科", ShadowToast.getTextOfLatestToast());
    StandIn.run(300);
    assertEquals(0, joinCalls());
  }

  @Test
  public void studentJoinsByCodeFromTheProfileAndSeesTheNewClass() {
    ClassManagementSeed.logIn(ClassManagementSeed.STUDENT, "student1", "123456");
    UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup().get();
    a.findViewById(R.id.class_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.enter_active_code) != null);
    EditText code = a.findViewById(R.id.enter_active_code);
    // Drains every service the profile screen started on its own. After this, the next started
    // service can only come from the join.
    while (shadowOf(app()).getNextStartedService() != null) {
      // the services the profile screen started by itself
    }

    // Code 318802 belongs to class 12, whose joinStatus is 0. The join is refused and no refresh
    // service is started.
    code.setText("318802");
    a.findViewById(R.id.next_step).performClick();
    StandIn.await(() -> "该班级暂不允许加入".equals(ShadowToast.getTextOfLatestToast()));
    assertNull(shadowOf(app()).getNextStartedService());

    code.setText("418801");
    a.findViewById(R.id.next_step).performClick();
    StandIn.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    // A student's request carries its own userId and the code, with an empty disciplineCode.
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/school/activeCodeToClassInfo")
        && r.contains("userId=1001") && r.contains("activeCode=418801") && r.contains("disciplineCode=,")));
    // After a successful join, the code entry is removed from the profile screen.
    StandIn.await(() -> a.findViewById(R.id.enter_active_code) == null);

    // Running the refresh service updates both the profile's class label and the user module to
    // class 13.
    ClassManagementSeed.runUpdateUserService(shadowOf(app()).getNextStartedService());
    StandIn.await(() -> "四年级(1)班".equals(((TextView) a.findViewById(R.id.class_text)).getText().toString()));
    assertEquals(13, WisDomApplication.getInstance().getUserModule().getClassId());
  }

  @Test
  public void aStudentWhoLeavesBeforeTheAnswerIsNotFollowedByIt() {
    ClassManagementSeed.logIn(ClassManagementSeed.STUDENT, "student1", "123456");
    UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup().get();
    a.findViewById(R.id.class_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.enter_active_code) != null);
    ((EditText) a.findViewById(R.id.enter_active_code)).setText("418801");
    // Sends the join and presses back straight away, before any answer arrives.
    a.findViewById(R.id.next_step).performClick();
    a.onBackPressed();
    // Waits for the request to reach the server, then runs 500 ms so the answer is handled. The
    // code entry must still be absent, so the answer does not bring back the screen the student
    // left.
    StandIn.await(() -> server.received.stream().anyMatch(r -> r.startsWith("hyun/school/activeCodeToClassInfo")));
    StandIn.run(500);
    assertNull(a.findViewById(R.id.enter_active_code));
  }
}
