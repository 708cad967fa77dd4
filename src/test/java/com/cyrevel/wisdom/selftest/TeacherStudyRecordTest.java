/*
 * Checks TeacherStudyRecordActivity for a teacher whose class list spans two classes and two
 * subjects, then follows one student into StudentStudyRecordActivity. setUp gives both students of
 * class 11 a finished self-test created now, so the class chart's first self-test value is 2 and a
 * single student's value is 1. selfTests reads that value from the fragment container it is given,
 * which lets the same helper serve both screens.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.TeacherStudyRecordActivity;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.StudentStudyRecordActivity;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.Date;
import launcher.PhoneTestRunner;
import lecho.lib.hellocharts.view.ColumnChartView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** T9 a teacher's class study records, then one student's. */
@RunWith(PhoneTestRunner.class)
public class TeacherStudyRecordTest {
  /**
   * String.replace changes every closing brace, so this appends classInfoList only while
   * SelfTestSeed.TEACHER is a flat object with its one brace at the end. The three entries name
   * only classIds 11 and 12, with class 11 listed once per subject, and the class list is expected
   * to show 2 rows.
   */
  static final String TEACHER = SelfTestSeed.TEACHER.replace("}", ",\"classInfoList\":["
      + "{\"classId\":11,\"className\":\"三年级(1)班\",\"disciplineCode\":\"math\"},"
      + "{\"classId\":12,\"className\":\"三年级(2)班\",\"disciplineCode\":\"math\"},"
      + "{\"classId\":11,\"className\":\"三年级(1)班\",\"disciplineCode\":\"chinese\"}]}");

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SelfTestSeed.SEED);
    // The user is stored with the extended class list instead of the seed's own teacher.
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), TEACHER);
    // Today both students of class 1 did a self-test.
    String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    server.data().remove("selfExams");
    // Each self-test reuses its user id as its record id, which keeps the two ids distinct.
    for (int user : new int[] {1001, 1002}) {
      server.list("selfExams").add(JsonParser.parseString(
          "{\"id\":" + user + ",\"userId\":" + user + ",\"status\":1,\"createTime\":\"" + now + "\"}"));
    }
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Returns -1 while the fragment, its view or its chart is missing. The awaited values are 2 and
   * 1, so -1 only means the chart is not ready.
   */
  private static float selfTests(Activity a, int container) {
    Fragment f = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(container);
    if (f == null || f.getView() == null || f.getView().findViewById(R.id.column_chart) == null) return -1;
    return ((ColumnChartView) f.getView().findViewById(R.id.column_chart)).getColumnChartData()
        .getColumns().get(0).getValues().get(0).getValue();
  }

  @Test
  public void classThenOneStudent() {
    TeacherStudyRecordActivity a = Robolectric.buildActivity(TeacherStudyRecordActivity.class).setup().get();
    StandIn.await(() -> selfTests(a, R.id.statistic_fragment_container) == 2f);
    assertEquals(2, ((RecyclerView) a.findViewById(R.id.class_recycler_view)).getAdapter().getItemCount());
    // The first request must be for class 11, the class of the first entry.
    assertEquals(true, server.received.get(0).contains("classId=11"));

    a.findViewById(R.id.check_student).performClick();
    RecyclerView[] students = new RecyclerView[1];
    StandIn.await(() -> (students[0] = (RecyclerView) a.findViewById(R.id.student_list_recycler_view)) != null
        && students[0].getChildCount() == 2);
    // The second row is tapped, and its student is expected to be user 1002.
    students[0].getChildAt(1).findViewById(R.id.number_photo).performClick();
    Intent[] started = new Intent[1];
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    HKStudentBean student = started[0].getParcelableExtra("HKStudentBean");
    assertEquals(1002, student.getUserId());

    // The started intent is fed back in to build the student screen, so that screen receives the
    // HKStudentBean extra the teacher screen set.
    StudentStudyRecordActivity records = Robolectric.buildActivity(StudentStudyRecordActivity.class, started[0]).setup().get();
    // Only user 1002's self-test is counted here, so the value drops from the class's 2 to 1.
    StandIn.await(() -> selfTests(records, R.id.fragment_container) == 1f);
  }
}
