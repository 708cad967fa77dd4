/*
 * Tests SettingActivity and the rows it opens: password change, cache clearing, the about page and
 * log-out. open stores a user and its account credentials, then builds the screen; StandInServer
 * records each request, so tests can check what was sent, or that nothing was. The password tests
 * compare the server's MD5 hash with the stored plain password. One test also registers this test
 * object on EventBus to catch the update event from a silent refresh, then checks which login that
 * refresh sent.
 */
package com.cyrevel.wisdom.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.http.OkHttp3Utils;
import com.cyrevel.utils.MD5Util;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.event.UpdateUserInfoEventMessage;
import com.cyrevel.wisdom.minxue.LoginActivity;
import com.cyrevel.wisdom.minxue.MemberCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.SettingActivity;
import com.cyrevel.wisdom.minxue.WebViewActivity;
import com.cyrevel.wisdom.minxue.WelcomeActivity;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.service.UpdateUserInformationService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import launcher.PhoneTestRunner;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A13 settings and its rows: A14 change password, A15 clear cache, A16 about us, A17 log out. */
@RunWith(PhoneTestRunner.class)
public class SettingActivityTest {
  static final String STUDENT = "{\"userId\":1001,\"userCode\":\"student1\",\"userName\":\"李小明\",\"userType\":\"student\","
      + "\"mobile\":\"13800000001\",\"mobileStatus\":1,\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\"}";
  static final String TEACHER = "{\"userId\":2001,\"userCode\":\"teacher1\",\"userName\":\"王老师\",\"userType\":\"teacher\","
      + "\"mobile\":\"13800000002\",\"mobileStatus\":1,\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\"}";
  /**
   * Each user string ends in its only closing brace, so replace adds a plain password to the
   * server copies only.
   */
  static final String SEED = "{\"users\":["
      + STUDENT.replace("}", ",\"password\":\"123456\"}") + ","
      + TEACHER.replace("}", ",\"password\":\"654321\"}") + "]}";

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    // No user is stored here, because each test picks its own through open or stores one directly.
    server = StandIn.start(SEED);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Stores the user and the account before the screen is built, so the screen and any later
   * refresh read that account.
   */
  private static SettingActivity open(String user, String account, String password) {
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), user);
    AccountLoginPreferences.catchAccount(RuntimeEnvironment.getApplication(), account, password);
    return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
  }

  private static void type(SettingActivity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /**
   * Collects the what code of each UpdateUserInfoEventMessage, but only while this test object is
   * registered on EventBus.
   */
  private final List<Integer> events = new ArrayList<>();

  @Subscribe
  public void onUserUpdated(UpdateUserInfoEventMessage m) {
    events.add(m.getWhat());
  }

  @Test
  public void afterTheChangeOnlyTheNewPasswordLogsInAndTheSilentRefreshStillWorks() {
    SettingActivity a = open(STUDENT, "student1", "123456");
    a.findViewById(R.id.modify_password_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.old_psd_edit_text) != null);
    type(a, R.id.old_psd_edit_text, "123456");
    type(a, R.id.new_psd_edit_text, "newpass1");
    type(a, R.id.new_password_ag_text, "newpass1");
    a.findViewById(R.id.confirm_button).performClick();
    StandIn.await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
    // The server keeps the MD5 of the new password under pwd, and the account store holds the new
    // plain password.
    assertEquals(MD5Util.getMD5Code("newpass1"), server.find("users", "userId", "1001").get("pwd").getAsString());
    assertEquals("newpass1", AccountLoginPreferences.getPassword(a));
    StandIn.run(300);

    // The default EventBus is shared by the whole process, so the registration is undone in
    // finally even when the await fails.
    EventBus.getDefault().register(this);
    try {
      // Runs the silent refresh directly; the first event it posts ends the wait.
      Robolectric.buildService(UpdateUserInformationService.class, new Intent()).create().startCommand(0, 1);
      StandIn.await(() -> !events.isEmpty());
    } finally {
      EventBus.getDefault().unregister(this);
    }
    // The last request must be the refresh's login, and it must carry the MD5 of the new password
    // rather than the old one.
    String login = server.received.get(server.received.size() - 1);
    assertTrue(login, login.startsWith("hyun/auth/login") && login.contains(MD5Util.getMD5Code("newpass1")));
  }

  @Test
  public void wrongOldPasswordShowsTheServersMessageAndKeepsThePassword() {
    SettingActivity a = open(TEACHER, "teacher1", "654321");
    a.findViewById(R.id.modify_password_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.old_psd_edit_text) != null);
    type(a, R.id.old_psd_edit_text, "111111");
    type(a, R.id.new_psd_edit_text, "newpass1");
    type(a, R.id.new_password_ag_text, "newpass1");
    a.findViewById(R.id.confirm_button).performClick();
    // The server's own message is shown, and both the stored hash and the account password stay as
    // they were.
    StandIn.await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(MD5Util.getMD5Code("654321"), server.find("users", "userId", "2001").get("pwd").getAsString());
    assertEquals("654321", AccountLoginPreferences.getPassword(a));
  }

  @Test
  public void shortOrUnconfirmedNewPasswordSendsNothing() {
    SettingActivity a = open(STUDENT, "student1", "123456");
    a.findViewById(R.id.modify_password_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.old_psd_edit_text) != null);
    type(a, R.id.old_psd_edit_text, "123456");
    // Three characters fall below the six-character minimum.
    type(a, R.id.new_psd_edit_text, "abc");
    type(a, R.id.new_password_ag_text, "abc");
    a.findViewById(R.id.confirm_button).performClick();
    StandIn.await(() -> "密码长度必须在6-20之间".equals(ShadowToast.getTextOfLatestToast()));
    type(a, R.id.new_psd_edit_text, "abcdef");
    // Both entries have a valid length and differ only in their last character, so only the
    // confirmation check fails.
    type(a, R.id.new_password_ag_text, "abcdeg");
    a.findViewById(R.id.confirm_button).performClick();
    StandIn.await(() -> "确认密码与新密码不一致".equals(ShadowToast.getTextOfLatestToast()));
    // Neither attempt reached the server.
    assertTrue(server.received.isEmpty());
  }

  @Test
  public void clearCacheShowsTheSizeAndEmptiesTheUsersCacheFolder() throws Exception {
    // Only the user is stored here; this test does not open the screen through open.
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), STUDENT);
    File cache = new File(WisDomApplication.getInstance().getSDFileManager().getLoaclCachePath());
    // SDFileManager.rootPath is fixed at the first load, and Robolectric gives each test a new storage folder.
    new File(cache, "engineAudio").mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(cache, "page.jpg"))) {
      // A 300 KB file, together with an empty file in a subfolder, makes a cache whose size label
      // must not be empty.
      out.write(new byte[300 * 1024]);
    }
    new File(cache, "engineAudio/a.mp3").createNewFile();
    SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
    TextView size = a.findViewById(R.id.clear_cache_text);
    assertFalse(size.getText().toString().isEmpty());

    a.findViewById(R.id.clear_cache_view).performClick();
    // Clearing empties the label and removes the top-level file, and the next assertion checks the
    // nested folder's file too.
    StandIn.await(() -> size.getText().length() == 0 && !new File(cache, "page.jpg").exists());
    assertFalse(new File(cache, "engineAudio/a.mp3").exists());
  }

  @Test
  public void aboutUsOpensItsPageWithTheAppendedParameters() throws Exception {
    SettingActivity a = open(TEACHER, "teacher1", "654321");
    a.findViewById(R.id.about_us_view).performClick();
    StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
    // The about page is passed to WebViewActivity inside a ResourceBean.
    ResourceBean bean = next.getParcelableExtra("ResourceBean");
    assertTrue(bean.getLinkUrl(), bean.getLinkUrl().startsWith("https://m.learnapp.example/hyun/auth/about?"));

    WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
    assertEquals("关于我们", ((TextView) web.findViewById(R.id.titlename)).getText().toString());
    String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    // userId and operatorId both carry the teacher's id, 2001.
    assertTrue(loaded, loaded.startsWith(bean.getLinkUrl() + "&") && loaded.contains("userId=2001") && loaded.contains("operatorId=2001"));
    // the server answers that address with the page (the app's client, pointed at the stand-in)
    try (Response page = OkHttp3Utils.getClient().newCall(new Request.Builder().url(loaded).build()).execute()) {
      // A 200 answer whose body contains the page heading shows that the appended parameters still
      // reach a served page.
      assertEquals(200, page.code());
      assertTrue(page.body().string().contains("<h1>关于我们</h1>"));
    }
  }

  @Test
  public void logOutClearsTheUserClosesTheScreensAndOpensLogin() {
    SettingActivity a = open(STUDENT, "student1", "123456");
    // A second screen is open underneath, so the test can see log-out finishing other activities
    // as well.
    MemberCenterActivity below = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup().get();
    a.findViewById(R.id.log_out_button).performClick();
    StandIn.await(() -> a.isFinishing());
    assertTrue(below.isFinishing());
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    // The login screen is asked to show its back button.
    assertTrue(next.getBooleanExtra("hasBackButton", false));
    // The default "x" tells an emptied entry from a missing one: the json key must exist and hold
    // an empty string.
    assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("json", "x"));
    // The application's in-memory user no longer has id 1001.
    assertFalse(WisDomApplication.getInstance().getUserModule().getUserId() == 1001);

    // A new WelcomeActivity must go straight to login, which shows that the sign-out persisted.
    WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    StandIn.await(() -> again.isFinishing());
    assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
  }
}
