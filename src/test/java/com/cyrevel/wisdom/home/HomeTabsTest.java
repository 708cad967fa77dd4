/*
 * Tests the student home's learn and mine tabs under Robolectric against a StandIn server seeded
 * with RECOMMENDS. Every test calls open, which starts the server, stores a student with the
 * chosen isVip and builds StudentHomeActivity. tearDown stops that server, so each test must call
 * open first. The tap helper clicks a view, lets queued work run and pops the next started
 * activity, so each tap reads and removes one started screen. withText finds a dialog button by
 * its label. TeacherHomeTest and UpgradeTest reuse both helpers.
 */
package com.cyrevel.wisdom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.course.activity.StudentCourseCatalogActivity;
import com.cyrevel.wisdom.minxue.ActiveCenterActivity;
import com.cyrevel.wisdom.minxue.MemberCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.StudentHomeActivity;
import com.cyrevel.wisdom.preferences.ActivePopHistoryPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.HomeWorkMainActivity;
import com.cyrevel.wisdom.student.activity.StudentSelfTestingActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A07 the student learn tab and A09 the student mine tab. */
@RunWith(PhoneTestRunner.class)
public class HomeTabsTest {
  /** Recommended items as CoursePaths answers them: a recommendation (its id) of a product. */
  static final String RECOMMENDS = "\"products\":["
      + "{\"id\":501,\"productName\":\"春季读书会\",\"productType\":\"topic\",\"linkUrl\":\"https://example.org/t501\"},"
      + "{\"id\":502,\"productName\":\"口语大赛\",\"productType\":\"topic\",\"linkUrl\":\"https://example.org/t502\"},"
      + "{\"id\":503,\"productName\":\"安全教育\",\"productType\":\"link\",\"linkUrl\":\"https://example.org/a\"},"
      + "{\"id\":504,\"productName\":\"英语绘本\",\"productType\":\"ebook\"}],"
      + "\"recommends\":[{\"id\":7,\"modelType\":\"active\",\"productId\":501,\"bannerUrl\":\"\"},"
      + "{\"id\":9,\"modelType\":\"active\",\"productId\":502},{\"id\":12,\"modelType\":\"active\",\"productId\":503},"
      + "{\"id\":30,\"modelType\":\"course\",\"productId\":504}]";

  /**
   * Set only in open; tearDown calls stop on it, so a test that skipped open would fail there.
   */
  private StandInServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * The server is started before the user is stored and the activity is built, so the home's first
   * requests reach it.
   */
  private StudentHomeActivity open(int isVip) throws Exception {
    server = StandIn.start("{" + RECOMMENDS + "}");
    // STUDENT holds the exact text "isVip":1, so open(0) turns it into "isVip":0 and open(1)
    // leaves the user unchanged.
    UserSharedPreferences.catchUserBean(app, StudentHomeTest.STUDENT.replace("\"isVip\":1", "\"isVip\":" + isVip));
    return Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
  }

  /** Taps a view and gives the screen it opened (null when none). */
  static String tap(Activity a, int id) {
    // performClick runs the listener at once, but whatever it posts or loads in the background has
    // not run yet; StandIn.run(300) on the next line gives it that time.
    a.findViewById(id).performClick();
    StandIn.run(300);
    // getNextStartedActivity removes the intent it returns, so consecutive taps each see their own
    // screen. An intent still queued from earlier code would be returned here instead of null.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  /**
   * Searches depth first and returns the first TextView (buttons included, as Button extends
   * TextView) whose whole text equals the label, or null. Callers click the result directly, so a
   * missing label ends in a NullPointerException.
   */
  static View withText(View v, String text) {
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = withText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void learnTabShowsTheNewActivityBadgeUntilTheCentreIsOpened() throws Exception {
    StudentHomeActivity home = open(1);
    // The recommend list arrives asynchronously, so the test waits for the badge rather than
    // checking it right after setup.
    StandIn.await(() -> home.findViewById(R.id.new_active_tip).getVisibility() == View.VISIBLE);
    assertTrue(ShadowToast.showedToast("有新的活动啦!!!"));

    assertEquals(ActiveCenterActivity.class.getName(), tap(home, R.id.home_activity_image));
    assertEquals(View.GONE, home.findViewById(R.id.new_active_tip).getVisibility());
    // In RECOMMENDS, ids 7 and 9 are "active" recommendations of topic products 501 and 502, while
    // id 12 is "active" but its product 503 has type "link". Opening the centre records 7 and 9
    // but not 12.
    assertTrue(ActivePopHistoryPreferences.hasSameActiveInList(app, "7"));
    assertTrue(ActivePopHistoryPreferences.hasSameActiveInList(app, "9"));
    assertFalse(ActivePopHistoryPreferences.hasSameActiveInList(app, "12"));
  }

  @Test
  public void seenTopicsShowNoBadge() throws Exception {
    UserSharedPreferences.catchUserBean(app, StudentHomeTest.STUDENT);
    // Recording 7 and 9 beforehand marks both topic recommendations as seen, so the list holds
    // nothing new.
    ActivePopHistoryPreferences.catchActiveId(app, "7");
    ActivePopHistoryPreferences.catchActiveId(app, "9");
    StudentHomeActivity home = open(1);
    // Waits until the recommend request has reached the server. The following StandIn.run(1000)
    // then lets its response be handled, so the two negative checks after it do not pass just
    // because nothing has arrived yet.
    StandIn.await(() -> server.received.stream().anyMatch(r -> r.startsWith("hyun/product/getRecommendList")));
    StandIn.run(1000);
    assertFalse(ShadowToast.showedToast("有新的活动啦!!!"));
    assertEquals(View.GONE, home.findViewById(R.id.new_active_tip).getVisibility());
  }

  @Test
  public void vipStudentOpensHomeworkTestAndSelfStudy() throws Exception {
    // With isVip 1 all three tiles open their screens directly.
    StudentHomeActivity home = open(1);
    assertEquals(HomeWorkMainActivity.class.getName(), tap(home, R.id.home_homework_image));
    assertEquals(StudentSelfTestingActivity.class.getName(), tap(home, R.id.home_test_image));
    assertEquals(StudentCourseCatalogActivity.class.getName(), tap(home, R.id.home_selfstudy_image));
  }

  @Test
  public void otherStudentGetsTheVipDialogLeadingToTheMemberCentre() throws Exception {
    StudentHomeActivity home = open(0);
    // For a non-VIP student the test tile starts nothing and shows a dialog instead.
    assertNull(tap(home, R.id.home_test_image));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    withText(dialog.getWindow().getDecorView(), "确认").performClick();
    // The confirm click goes through the dialog rather than tap, so the started screen is read
    // from the application shadow here.
    assertEquals(MemberCenterActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    // Self-study stays open to a non-VIP student.
    assertEquals(StudentCourseCatalogActivity.class.getName(), tap(home, R.id.home_selfstudy_image));
  }

  @Test
  public void mineTabShowsTheStudentAndOpensEachRow() throws Exception {
    StudentHomeActivity home = open(1);
    home.findViewById(R.id.home_bottom_mine).performClick();
    ViewPager pager = home.findViewById(R.id.home_viewPager);
    // The mine page's views exist only once the pager has built page 2, so the wait checks both
    // the index and that class_info_text is present.
    StandIn.await(() -> pager.getCurrentItem() == 2 && home.findViewById(R.id.class_info_text) != null);
    // School and class names from STUDENT, joined by a newline.
    assertEquals("实验小学\n三年级(1)班", ((TextView) home.findViewById(R.id.class_info_text)).getText().toString());
    assertEquals("李小明", ((TextView) home.findViewById(R.id.student_name)).getText().toString());
    String[][] rows = {
        {"schedule_view", "com.cyrevel.wisdom.minxue.ScheduleActivity"},
        {"share_view", "com.cyrevel.wisdom.student.activity.StudentShareForPresentsActivity"},
        {"setting_view", "com.cyrevel.wisdom.minxue.SettingActivity"},
        {"class_info_view", "com.cyrevel.wisdom.minxue.UserInfoActivity"},
        {"wrong_collection_view", "com.cyrevel.wisdom.student.activity.StudentWrongCollectionActivity"},
        {"study_record_view", "com.cyrevel.wisdom.student.activity.StudentStudyRecordActivity"},
        {"growth_world_view", "com.cyrevel.wisdom.student.activity.StudentGrowthWorldActivity"},
        {"local_resource_view", "com.cyrevel.wisdom.minxue.LocalFileActivity"},
        {"history_browse_view", "com.cyrevel.wisdom.minxue.BrowseHistoryActivity"},
        {"member_center_view", "com.cyrevel.wisdom.minxue.MemberCenterActivity"},
        {"card_holder_view", "com.cyrevel.wisdom.student.activity.StudentCardHolderActivity"}};
    for (String[] row : rows) {
      // Row ids are resolved by name at run time. The id name is the assertion message, so a
      // failure names its row. An unknown name yields id 0, and tap then fails on the null view.
      int id = home.getResources().getIdentifier(row[0], "id", home.getPackageName());
      assertEquals(row[0], row[1], tap(home, id));
    }
  }
}
