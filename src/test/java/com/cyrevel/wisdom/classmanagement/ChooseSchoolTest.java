/*
 * Exercises the region-then-school chooser of TeacherClassManagementControlActivity, opened with
 * FragmentState 2, against a server started from the shared seed. setUp starts the server and then
 * waits for the application's local RegionBean table to fill, because the city list is read from
 * it. One test walks from city to area to school, confirms the dialog, and then checks both the
 * server's user record and the refreshed user module. The other types into the search box and
 * checks how the city list narrows and comes back.
 */
package com.cyrevel.wisdom.classmanagement;

import static com.cyrevel.wisdom.classmanagement.ClassManagementSeed.texts;
import static com.cyrevel.wisdom.classmanagement.ClassManagementSeed.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.RegionBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import java.util.Arrays;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A34: choose region (the local table from raw/regiondb), area and school; the school is saved to the user. */
@RunWith(PhoneTestRunner.class)
public class ChooseSchoolTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassManagementSeed.SEED);
    // the region table the application fills from raw/regiondb when it starts
    StandIn.await(() -> regions() > 30);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Counts the RegionBean rows in the application's database. Any exception from the lookup, for
   * example while the database is not ready, counts as zero, so the wait in setUp keeps polling
   * instead of failing.
   */
  private static int regions() {
    try {
      return WisDomApplication.getInstance().getDbUtils().findAll(RegionBean.class).size();
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * FragmentState 2 is the value TeacherClassManagementTest sees the create button send for a
   * teacher without a school. setup() drives the activity through create, start and resume, so its
   * views exist on return.
   */
  private static TeacherClassManagementControlActivity openChooseRegion() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherClassManagementControlActivity.class);
    intent.putExtra("FragmentState", 2);
    return Robolectric.buildActivity(TeacherClassManagementControlActivity.class, intent).setup().get();
  }

  @Test
  public void cityThenAreaThenSchoolIsSavedToTheUser() {
    // Logs in the teacher whose seeded schoolId is -9. This makes saving school 2 visible as a
    // change on both the server and the user module.
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER_NO_SCHOOL, "teacher3", "654321");
    TeacherClassManagementControlActivity a = openChooseRegion();
    View cities = a.findViewById(R.id.region_recycler_view);
    // The city list fills asynchronously, so the test waits for a city that sorts late before
    // reading it. The first eight texts are then lowercase letter headers, each followed by its
    // city.
    StandIn.await(() -> texts(cities).contains("深圳市"));
    assertEquals(Arrays.asList("b", "北京市", "c", "成都市", "g", "广州市", "h", "杭州市"), texts(cities).subList(0, 8));

    // A tapped city reuses the same recycler view for its areas, so the view is looked up again
    // rather than reusing the cities reference.
    withText(cities, "北京市").performClick();
    StandIn.await(() -> texts(a.findViewById(R.id.region_recycler_view)).contains("海淀区"));
    // Only the two seeded areas with pid 110100 appear, each under its uppercase first letter. The
    // third area has a different pid and must not show.
    assertEquals(Arrays.asList("D", "东城区", "H", "海淀区"), texts(a.findViewById(R.id.region_recycler_view)));
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/school/getRegionInfoListByPid") && r.contains("pid=110100")));
    withText(a.findViewById(R.id.region_recycler_view), "海淀区").performClick();
    // The school list view may not exist until the area is chosen, so null is checked before
    // reading its texts. The two schools listed are the seeded ones whose regionId is 110108.
    StandIn.await(() -> a.findViewById(R.id.school_recycler_view) != null
        && texts(a.findViewById(R.id.school_recycler_view)).contains("中关村第一小学"));
    assertEquals(Arrays.asList("实验小学", "中关村第一小学"), texts(a.findViewById(R.id.school_recycler_view)));

    withText(a.findViewById(R.id.school_recycler_view), "中关村第一小学").performClick();
    // Tapping a school opens a confirm dialog that names it. The test reads the dialog's whole
    // decor view to find the message and the confirm button.
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertTrue(texts(confirm.getWindow().getDecorView()).contains("选择学校后，学校将无法更改，是否确认选择中关村第一小学?"));
    withText(confirm.getWindow().getDecorView(), "确认").performClick();
    StandIn.await(() -> "选择学校成功".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(a.isFinishing());
    // The server's record for user 2003 must now hold schoolId 2, the seeded id of the chosen
    // school.
    assertEquals("2", server.find("users", "userId", "2003").get("schoolId").getAsString());

    // The app starts the user-refresh service instead of updating the user directly. The test
    // takes that started intent and runs it, then waits for the stored school id to become 2.
    ClassManagementSeed.runUpdateUserService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    StandIn.await(() -> WisDomApplication.getInstance().getUserModule().getSchoolId() == 2);
  }

  @Test
  public void searchNarrowsTheCitiesByPinyinOrName() {
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER_NO_SCHOOL, "teacher3", "654321");
    TeacherClassManagementControlActivity a = openChooseRegion();
    View cities = a.findViewById(R.id.region_recycler_view);
    StandIn.await(() -> texts(cities).contains("深圳市"));
    EditText search = a.findViewById(R.id.search_region_edit);
    // Each search is followed by 300 ms of run time so the filter is applied. The pinyin prefix
    // leaves a single city under its "s" header.
    search.setText("shen");
    StandIn.run(300);
    assertEquals(Arrays.asList("s", "深圳市"), texts(cities));
    // A single character matches every city whose name contains it, still grouped under letter
    // headers in alphabetical order.
    search.setText("州");
    StandIn.run(300);
    assertEquals(Arrays.asList("g", "广州市", "h", "杭州市", "s", "苏州市"), texts(cities));
    // Clearing the text restores the full list, which the test checks by the first city
    // reappearing.
    search.setText("");
    StandIn.run(300);
    assertTrue(texts(cities).contains("北京市"));
  }
}
