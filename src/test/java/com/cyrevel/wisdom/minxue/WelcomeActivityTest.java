/*
 * Checks the splash screen and the first-start database. Each routing test builds WelcomeActivity
 * and lets next run the main looper for 600 ms. It then reads which activity the splash started:
 * LoginActivity when no user is stored, otherwise the home screen for the stored userType. The
 * table test polls the application's database until the region table holds more than 30 rows, then
 * checks the region flag, four more tables and sample region rows.
 */
package com.cyrevel.wisdom.minxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.bean.RegionBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceDownloadBean;
import com.cyrevel.wisdom.bean.SearchRecordBean;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import java.time.Duration;
import java.util.List;
import launcher.PhoneTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A01: the first start makes the app's tables, and the splash routes by the stored user. */
@RunWith(PhoneTestRunner.class)
public class WelcomeActivityTest {

  private static String next(WelcomeActivity a) {
    // Advances the paused main looper by 600 ms so the splash's delayed step runs. By then the
    // activity must be finishing and must have started its next screen.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    assertTrue(a.isFinishing());
    Intent intent = shadowOf(a).getNextStartedActivity();
    return intent.getComponent().getClassName();
  }

  @Test
  public void nobodyLoggedInOpensLogin() {
    WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    assertEquals(LoginActivity.class.getName(), next(a));
  }

  @Test
  public void storedUserOpensTheHomeOfItsType() {
    // The stored JSON's userType picks the home screen. The second store replaces the first before
    // a new splash is built.
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
        "{\"userId\":2001,\"userType\":\"teacher\",\"userName\":\"王老师\"}");
    assertEquals(TeacherHomeActivity.class.getName(), next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));

    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
        "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"李小明\"}");
    assertEquals(StudentHomeActivity.class.getName(), next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
  }

  private static int regions(WisDomApplication app) {
    try {
      return app.getDbUtils().findAll(RegionBean.class).size();
    } catch (DbException e) {
      // A DbException counts as zero rows, so the await above keeps polling rather than throwing.
      return 0;
    }
  }

  @Test
  public void firstStartCreatesTheTablesAndFillsTheRegionsFromRaw() throws Exception {
    WisDomApplication app = WisDomApplication.getInstance();
    StandIn.await(() -> regions(app) > 30);
    assertTrue(app.hasRegionDateBase());
    for (Class<?> table : new Class<?>[] {ResourceBean.class, ResourceDownloadBean.class, BookMarkBean.class, SearchRecordBean.class}) {
      assertTrue(table.getSimpleName(), app.getDbUtils().tableIsExist(table));
    }
    // Child regions are those whose parent_region column holds 110000, and at least one must
    // exist.
    List<RegionBean> cities = app.getDbUtils().findAll(Selector.from(RegionBean.class).where("parent_region", "=", "110000"));
    assertEquals("北京市", ((RegionBean) app.getDbUtils().findById(RegionBean.class, 1)).getName());
    assertTrue(cities.size() > 0);
  }
}
