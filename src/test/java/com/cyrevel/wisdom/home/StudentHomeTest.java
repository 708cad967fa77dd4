/*
 * Tests how the student home opens: the requests and screens it starts, tab switching, routing a
 * newly registered student without a school, and the double-back exit. setUp starts the server
 * with SEED and stores the student and its login account; tearDown stops it. runStartedServices is
 * shared with PushTest. It drains the application's started-service queue and calls each service's
 * callbacks directly.
 */
package com.cyrevel.wisdom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.ActiveCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.StudentHomeActivity;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.preferences.StudentRegisterPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import com.cyrevel.wisdom.upgrade.UpgradeActivity;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import server.StandInServer;

/** A05 the student home: tabs, and the checks it starts on opening (A21, A22, A23). */
@RunWith(PhoneTestRunner.class)
public class StudentHomeTest {
  /**
   * Shared by other tests, which change it with String.replace on exact fragments such as
   * "isVip":1 or "schoolId":1. Those fragments must stay as written.
   */
  static final String STUDENT = "{\"userId\":1001,\"userCode\":\"student1\",\"userName\":\"李小明\",\"userType\":\"student\","
      + "\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"isVip\":1}";
  /**
   * STUDENT contains a single closing brace, so replacing "}" adds password and userEngName inside
   * the same user object. The version list offers 1.1.
   */
  static final String SEED = "{\"users\":[" + STUDENT.replace("}", ",\"password\":\"123456\",\"userEngName\":\"Tom\"}") + "],"
      + "\"appVersions\":[{\"clientPackage\":\"com.cyrevel.wisdom.minxue\",\"appVersion\":\"1.1\",\"appDesc\":\"修复问题\","
      + "\"forceUpgrade\":0,\"remark\":\"https://m.learning-app.example/apk/minxue.apk\"}]}";

  private StandInServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SEED);
    UserSharedPreferences.catchUserBean(app, STUDENT);
    // The account matches the seeded user's userCode and password.
    AccountLoginPreferences.catchAccount(app, "student1", "123456");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Runs the services the app started, as the system would, one intent each. The controllers' own
   * create() idles the main looper, which never ends under the home's animations, so the service is
   * only attached by its controller and its callbacks are called here.
   */
  @SuppressWarnings("unchecked")
  static void runStartedServices() {
    // Each call removes one intent. The loop reads again until the queue is empty, so services
    // started while others run are handled too.
    for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
      try {
        // A class that cannot be loaded is rethrown as AssertionError, which fails the test.
        Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
        ServiceController<? extends Service> controller = Robolectric.buildService(c, i);
        ReflectionHelpers.callInstanceMethod(controller, "attach");
        Service service = controller.get();
        service.onCreate();
        // onHandleIntent is protected and is called here on the test thread, so the service's work
        // ends before the loop moves on. Other services get onStartCommand with flags 0 and
        // startId 1.
        if (service instanceof IntentService) {
          ReflectionHelpers.callInstanceMethod(IntentService.class, service, "onHandleIntent",
              ReflectionHelpers.ClassParameter.from(Intent.class, i));
        } else {
          service.onStartCommand(i, 0, 1);
        }
      } catch (ClassNotFoundException e) {
        throw new AssertionError(e);
      }
    }
  }

  @Test
  public void opensWithItsChecksAndSwitchesTabs() {
    StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
    runStartedServices();
    // Waits for three requests, a started screen, and the English name "Tom". STUDENT has no
    // userEngName, so "Tom" can only come from the seeded user on the server.
    StandIn.await(() -> server.received.size() >= 3
        && shadowOf(app).peekNextStartedActivity() != null
        && "Tom".equals(UserSharedPreferences.getUserModule(app).getUserEngName()));
    assertEquals("openApp", server.data().getAsJsonArray("optLogs").get(0).getAsJsonObject().get("actionCode").getAsString());
    Intent upgrade = shadowOf(app).getNextStartedActivity();
    assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
    // The seed's newer version 1.1 makes the home open UpgradeActivity with UpdateState 1.
    assertEquals(1, upgrade.getIntExtra("UpdateState", 0));

    ViewPager pager = home.findViewById(R.id.home_viewPager);
    home.findViewById(R.id.home_bottom_mine).performClick();
    StandIn.await(() -> pager.getCurrentItem() == 2);
    // The selected tab is drawn at full alpha and the others at 0.5.
    assertEquals(1.0f, home.findViewById(R.id.home_bottom_mine).getAlpha(), 0);
    assertEquals(0.5f, home.findViewById(R.id.home_bottom_learn).getAlpha(), 0);
    home.findViewById(R.id.home_bottom_class).performClick();
    StandIn.await(() -> pager.getCurrentItem() == 1);
  }

  @Test
  public void aNewlyRegisteredStudentWithoutASchoolIsSentToChooseOne() {
    // schoolId -9, together with the new-register flag set under the user's name, sends the
    // student to pick a school.
    UserSharedPreferences.catchUserBean(app, STUDENT.replace("\"schoolId\":1", "\"schoolId\":-9"));
    StudentRegisterPreferences.catchNewStudentRegister(app, "李小明", true);
    Robolectric.buildActivity(StudentHomeActivity.class).setup();
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(TeacherClassManagementControlActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(2, next.getIntExtra("FragmentState", 0));
    // The flag is cleared, so this routing happens only once.
    assertFalse(StudentRegisterPreferences.getNewStudentRegister(app, "李小明"));
  }

  @Test
  public void aSecondBackWithinTwoSecondsLeaves() {
    // Built before the home so the test can check that exiting also finishes other open
    // activities.
    Activity earlier = Robolectric.buildActivity(ActiveCenterActivity.class).setup().get();
    StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
    // The first back press is consumed: it shows a toast and leaves the home running.
    assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    assertFalse(home.isFinishing());
    // The second press must come inside the window the test name gives. StandIn.run(1500) moves
    // time on without crossing it.
    StandIn.run(1500);

    // exitApp ends with System.exit: refused here, so the test JVM lives on.
    final List<Integer> exits = new ArrayList<>();
    // Every permission check passes, so only exit is caught. Its status is recorded and a
    // SecurityException stops the exit.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission perm) { }
      @Override public void checkPermission(Permission perm, Object context) { }
      @Override public void checkExit(int status) {
        exits.add(status);
        throw new SecurityException("exit refused in the test");
      }
    });
    try {
      home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    } finally {
      // Cleared in finally so later tests run without this manager even if onKeyDown throws.
      System.setSecurityManager(null);
    }
    // Exactly one exit was attempted, with status 0.
    assertEquals(Collections.singletonList(0), exits);
    assertTrue(home.isFinishing());
    assertTrue(earlier.isFinishing());
  }
}
