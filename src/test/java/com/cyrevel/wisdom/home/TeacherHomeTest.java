/*
 * Tests the teacher home: how a homework push passed in the starting intent is routed, and the
 * home and mine tabs. setUp seeds the server with HomeTabsTest.RECOMMENDS so the new-activity
 * badge appears, and stores TEACHER; tearDown stops the server. Screens are checked through
 * HomeTabsTest.tap.
 */
package com.cyrevel.wisdom.home;

import static com.cyrevel.wisdom.home.HomeTabsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.TeacherHomeActivity;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.service.CheckAppUpdateService;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCheckTaskDetailActivity;
import com.qq.xg.push.QQMessageBean;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A06 the teacher home, A08 its home tab and A10 its mine tab. */
@RunWith(PhoneTestRunner.class)
public class TeacherHomeTest {
  /**
   * PushTest also stores this user, so that a background notification opens the teacher home.
   */
  static final String TEACHER = "{\"userId\":2001,\"userCode\":\"teacher1\",\"userName\":\"王老师\",\"userType\":\"teacher\","
      + "\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"isVip\":1}";

  private StandInServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = StandIn.start("{" + HomeTabsTest.RECOMMENDS + "}");
    UserSharedPreferences.catchUserBean(app, TEACHER);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void homeworkPushOpensTheTaskDetail() {
    QQMessageBean message = new QQMessageBean();
    message.setPushType("homework");
    message.setObjectId(35);
    // The message travels as a parcelable extra named "QQMessageBean", as a tapped notification
    // delivers it.
    Intent intent = new Intent(app, TeacherHomeActivity.class).putExtra("QQMessageBean", message);
    Robolectric.buildActivity(TeacherHomeActivity.class, intent).setup();
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(TeacherCheckTaskDetailActivity.class.getName(), next.getComponent().getClassName());
    // The task detail gets a HomeworkTaskInfoBean whose id is the message's objectId, 35.
    assertEquals(35, ((HomeworkTaskInfoBean) next.getParcelableExtra("HomeworkTaskInfoBean")).getId());
    // Even when it forwards straight to a task, the home still starts the automatic update check.
    Intent check = shadowOf(app).getNextStartedService();
    assertEquals(CheckAppUpdateService.class.getName(), check.getComponent().getClassName());
    // -1 as the default tells a missing extra apart from a real state.
    assertEquals(CheckAppUpdateService.UPDATE_AUTO, check.getIntExtra("UpdateState", -1));
  }

  @Test
  public void tabsSwitchAndEachHomeTileOpensItsScreen() {
    TeacherHomeActivity home = Robolectric.buildActivity(TeacherHomeActivity.class).setup().get();
    // The badge comes from RECOMMENDS, as on the student home.
    StandIn.await(() -> home.findViewById(R.id.new_active_tip).getVisibility() == View.VISIBLE);
    String[][] tiles = {
        {"study_record_view", "com.cyrevel.wisdom.minxue.TeacherStudyRecordActivity"},
        {"teacher_home_homework_view", "com.cyrevel.wisdom.teacher.homework.activity.TeacherHomeWorkMainActivity"},
        {"teacher_home_course_view", "com.cyrevel.wisdom.course.activity.TeacherCourseCatalogActivity"},
        {"teacher_home_schedule_view", "com.cyrevel.wisdom.minxue.ScheduleActivity"},
        {"teacher_home_activity_view", "com.cyrevel.wisdom.minxue.ActiveCenterActivity"}};
    for (String[] tile : tiles) {
      int id = home.getResources().getIdentifier(tile[0], "id", home.getPackageName());
      // The last tile opens the activity centre, which is why the badge is gone afterwards.
      assertEquals(tile[0], tile[1], tap(home, id));
    }
    assertEquals(View.GONE, home.findViewById(R.id.new_active_tip).getVisibility());
    // The prize tile opens nothing and only shows a toast.
    assertNull(tap(home, R.id.teacher_home_prize_view));
    assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

    ViewPager pager = home.findViewById(R.id.teacher_home_viewPager);
    home.findViewById(R.id.mine_button_view).performClick();
    StandIn.await(() -> pager.getCurrentItem() == 2);
    assertEquals(1.0f, home.findViewById(R.id.mine_button_view).getAlpha(), 0);
    assertEquals(0.5f, home.findViewById(R.id.home_button_view).getAlpha(), 0);
    // Name and school come from TEACHER.
    assertEquals("王老师", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
    assertEquals("实验小学", ((TextView) home.findViewById(R.id.user_school)).getText().toString());
    String[][] rows = {
        {"user_photo", "com.cyrevel.wisdom.minxue.UserInfoActivity"},
        {"setting_view", "com.cyrevel.wisdom.minxue.SettingActivity"},
        {"local_resource_view", "com.cyrevel.wisdom.minxue.LocalFileActivity"},
        {"history_browse_view", "com.cyrevel.wisdom.minxue.BrowseHistoryActivity"},
        {"self_test_records_view", "com.cyrevel.wisdom.minxue.SelfTestRecordsActivity"}};
    for (String[] row : rows) {
      int id = home.getResources().getIdentifier(row[0], "id", home.getPackageName());
      // The same tap-and-check loop as the home tiles, over the mine tab's rows.
      assertEquals(row[0], row[1], tap(home, id));
    }
    home.findViewById(R.id.class_button_view).performClick();
    // The class tab is page 1.
    StandIn.await(() -> pager.getCurrentItem() == 1);
  }
}
