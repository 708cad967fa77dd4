/*
 * Drives the student and teacher course catalog screens against the seeded server. The tests check
 * the grade label, which packages a subject shows, the query sent for them, the grade saved per
 * user, and that a banner page opens its resource. shows searches the visible TextView texts of
 * the whole window. lastCall returns the latest recorded request for a path, so a later request
 * with that path replaces an earlier one.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.course.activity.StudentCourseCatalogActivity;
import com.cyrevel.wisdom.course.activity.TeacherCourseCatalogActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.ChooseGradePreferences;
import java.util.List;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** C1 the course catalog (subject and grade) and C2 a subject's packages, textbook and extracurricular, with the banner. */
@RunWith(PhoneTestRunner.class)
public class CourseCatalogTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static boolean shows(android.app.Activity a, String text) {
    return CourseSeed.texts(a.getWindow().getDecorView()).contains(text);
  }

  /**
   * Recorded requests begin with the path and a space, so matching path plus a space keeps a
   * longer path that shares the prefix from counting; the result is null when the path was never
   * asked.
   */
  private String lastCall(String path) {
    String last = null;
    for (String r : server.received) if (r.startsWith(path + " ")) last = r;
    return last;
  }

  @Test
  public void studentOpensChineseAndSeesTheTextbookAndExtracurricularPackages() {
    CourseSeed.login(server, 1001);
    StudentCourseCatalogActivity a = Robolectric.buildActivity(StudentCourseCatalogActivity.class).setup().get();
    assertEquals("三年级", ((TextView) a.findViewById(R.id.grade_choose)).getText().toString());
    a.findViewById(R.id.chinese_image).performClick();
    // Only the second-term package is awaited; once it shows, the first-term one must be there as
    // well, and the extracurricular package must still be hidden on the textbook view.
    StandIn.await(() -> shows(a, "三年级语文(下)"));
    assertTrue(shows(a, "三年级语文(上)"));
    assertFalse(shows(a, "语文课外阅读"));
    String call = lastCall("hyun/product/getPackageList");
    // The call string is the assertion message, so a failure prints the query actually sent;
    // grade=3 agrees with the 三年级 label checked at the start.
    assertTrue(call, call.contains("disciplineCode=Chinese") && call.contains("grade=3") && call.contains("sourceType=kb"));
    assertTrue(lastCall("hyun/product/getRecommendList").contains("modelType=product"));

    a.findViewById(R.id.course_extras).performClick();
    StandIn.await(() -> shows(a, "语文课外阅读"));
    assertFalse(shows(a, "三年级语文(上)"));
  }

  @Test
  public void theChosenGradeIsKeptAndAsked() {
    CourseSeed.login(server, 1001);
    StudentCourseCatalogActivity a = Robolectric.buildActivity(StudentCourseCatalogActivity.class).setup().get();
    a.findViewById(R.id.grade_choose).performClick();
    StandIn.run(300);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ListView grades = popup.getContentView().findViewById(R.id.remark_list);
    // performItemClick takes the position and id; with the title at row 0, position 4 is the
    // fourth grade, which the next lines expect both as the label and as the value "4" stored for
    // user 1001.
    grades.performItemClick(null, 4, 4); // row 0 is the title
    assertEquals("四年级", ((TextView) a.findViewById(R.id.grade_choose)).getText().toString());
    assertEquals("4", ChooseGradePreferences.getGradeChosen(RuntimeEnvironment.getApplication(), "1001"));

    a.findViewById(R.id.chinese_image).performClick();
    StandIn.await(() -> shows(a, "四年级语文(上)"));
    assertFalse(shows(a, "三年级语文(上)"));

    // A new instance of the screen reads the grade saved in ChooseGradePreferences, so the choice
    // outlives the screen that made it.
    StudentCourseCatalogActivity again = Robolectric.buildActivity(StudentCourseCatalogActivity.class).setup().get();
    assertEquals("四年级", ((TextView) again.findViewById(R.id.grade_choose)).getText().toString());
  }

  @Test
  public void teacherOpensEnglishAndABannerOpensItsResource() {
    CourseSeed.login(server, 2001);
    TeacherCourseCatalogActivity a = Robolectric.buildActivity(TeacherCourseCatalogActivity.class).setup().get();
    assertEquals("一年级", ((TextView) a.findViewById(R.id.grade_choose)).getText().toString());
    a.findViewById(R.id.grade_choose).performClick();
    StandIn.run(300);
    ListView grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remark_list);
    // Position 3 selects the third grade, which is why the English package awaited next is the
    // third-grade one.
    grades.performItemClick(null, 3, 3);
    a.findViewById(R.id.english_view).performClick();
    StandIn.await(() -> shows(a, "三年级英语听说"));
    // the banner's one page (product 102, a micro-lesson) opens the micro-lesson screen
    android.support.v4.view.ViewPager pager = findPager(a.findViewById(R.id.convenient_banner));
    // The banner's pages are added after its data loads, so a child must exist before the first
    // page is tapped.
    StandIn.await(() -> pager.getChildCount() > 0);
    pager.getChildAt(0).performClick();
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.course.activity.TeacherCourseMircoVideoActivity", next.getComponent().getClassName());
  }

  /**
   * Depth-first search, v included, returning the first ViewPager found or null; the test reaches
   * the pager through the convenient_banner view.
   */
  private static android.support.v4.view.ViewPager findPager(android.view.View v) {
    if (v instanceof android.support.v4.view.ViewPager) return (android.support.v4.view.ViewPager) v;
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        android.support.v4.view.ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
        if (p != null) return p;
      }
    }
    return null;
  }
}
