/*
 * Tests the teacher home's class list, where each entry reads as a class name followed by its
 * invite code and is loaded with a getActiveCode request for the logged-in teacher. Tapping an
 * entry opens the member screen, and pulling the list down reloads it. With isClassManage set to
 * 0, the join, create and item taps only toast. A teacher without a school is sent to the school
 * chooser when creating a class.
 */
package com.cyrevel.wisdom.classmanagement;

import static com.cyrevel.wisdom.classmanagement.ClassManagementSeed.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowToast;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.TeacherHomeActivity;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StandInServer;

/** A30: the teacher's class list with its invite codes, reached from the teacher home's class tab. */
@RunWith(PhoneTestRunner.class)
public class TeacherClassManagementTest {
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
   * Opens the class tab and then class management, allowing 300 ms after each tap, as the other
   * class-management tests do.
   */
  private static TeacherHomeActivity openClassManagement() {
    TeacherHomeActivity a = Robolectric.buildActivity(TeacherHomeActivity.class, new Intent()).setup().get();
    a.findViewById(R.id.class_button_view).performClick();
    StandIn.run(300);
    a.findViewById(R.id.class_management).performClick();
    StandIn.run(300);
    return a;
  }


  @Test
  public void listsTheTeachersClassesWithCodesAndOpensMembers() {
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER, "teacher1", "654321");
    TeacherHomeActivity a = openClassManagement();
    View listView = a.findViewById(R.id.class_management_recycler_view);
    StandIn.await(() -> texts(listView).contains("三年级(2)班 邀请码：318802"));
    assertTrue(texts(listView).contains("三年级(1)班 邀请码：318801"));
    // The list request must carry the logged-in teacher's id 2001.
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/school/getActiveCode") && r.contains("userId=2001")));

    // findViewById returns the first entry, class 11. Its intent carries FragmentState 0 and the
    // parcelable bean holding code 318801.
    View item = a.findViewById(R.id.class_item_view);
    item.performClick();
    Intent started = shadowOf(a).getNextStartedActivity();
    assertEquals(TeacherClassManagementControlActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(0, started.getIntExtra("FragmentState", -1));
    ClassActiveCodeBean bean = started.getParcelableExtra("ClassActiveCodeBean");
    assertEquals("318801", bean.getActiveCode());
  }

  /**
   * Sends a long downward drag: down at y 100, moves in 50-pixel steps up to 1500, then up. Every
   * event uses the same timestamp.
   */
  private static void pull(View view) {
    long t = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
    for (int y = 150; y <= 1500; y += 50) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
  }

  @Test
  public void pullingDownReloadsTheList() {
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER, "teacher1", "654321");
    TeacherHomeActivity a = openClassManagement();
    View listView = a.findViewById(R.id.class_management_recycler_view);
    StandIn.await(() -> texts(listView).contains("三年级(2)班 邀请码：318802"));
    // Makes teacher 2001 a member of class 13 on the server after the list has loaded, so only a
    // reload can show class 13.
    JsonObject member = new JsonObject();
    member.addProperty("classId", 13);
    member.addProperty("userId", 2001);
    member.addProperty("userType", "teacher");
    member.addProperty("auditStuatus", 1);
    server.list("classUsers").add(member);
    pull(listView);
    StandIn.await(() -> texts(listView).contains("四年级(1)班 邀请码：418801"));
  }

  @Test
  public void joinAndCreateAreBlockedWhereTheSchoolHasNotOpenedIt() {
    // Turns off class management by editing only the isClassManage field in the stored user JSON.
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER.replace("\"isClassManage\":1", "\"isClassManage\":0"), "teacher1", "654321");
    TeacherHomeActivity a = openClassManagement();
    StandIn.await(() -> texts(a.findViewById(R.id.class_management_recycler_view)).contains("三年级(1)班 邀请码：318801"));
    for (int button : new int[] {R.id.join_class_button, R.id.create_class_button, R.id.class_item_view}) {
      // Resets toasts before each tap, so every check sees the toast from its own button.
      ShadowToast.reset();
      a.findViewById(button).performClick();
      StandIn.run(300);
      assertEquals("您所在的学校未开放此功能", ShadowToast.getTextOfLatestToast());
      // No button may start an activity while the feature is off.
      assertNull(shadowOf(a).getNextStartedActivity());
    }
  }

  @Test
  public void creatingWithoutASchoolGoesToChooseTheSchool() {
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER_NO_SCHOOL, "teacher3", "654321");
    TeacherHomeActivity a = openClassManagement();
    // A teacher without a school has no classes, so the list load ends in the no-class toast.
    StandIn.await(() -> "没有班级信息".equals(ShadowToast.getTextOfLatestToast()));
    a.findViewById(R.id.create_class_button).performClick();
    StandIn.run(300);
    Intent started = shadowOf(a).getNextStartedActivity();
    assertEquals(TeacherClassManagementControlActivity.class.getName(), started.getComponent().getClassName());
    // Creating without a school opens the chooser with FragmentState 2, the screen
    // ChooseSchoolTest drives.
    assertEquals(2, started.getIntExtra("FragmentState", -1));
  }
}
