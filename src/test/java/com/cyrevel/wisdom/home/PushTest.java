/*
 * Tests how push messages are handled and the activity popup they lead to. start seeds the server,
 * writes PNG under the server's files at the same path as SPRING's imgUrl, and stores the user.
 * push sends the broadcast the push service would deliver. nextScreen keeps running the services
 * the app starts until an activity is started, because the image download happens in those
 * services. tearDown stops the server set by start.
 */
package com.cyrevel.wisdom.home;

import static com.cyrevel.wisdom.home.StudentHomeTest.runStartedServices;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import com.cyrevel.wisdom.StandIn;
import com.nineoldandroids.animation.ValueAnimator;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.ActivePopupActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.StudentHomeActivity;
import com.cyrevel.wisdom.minxue.TeacherHomeActivity;
import com.cyrevel.wisdom.minxue.WebViewActivity;
import com.cyrevel.wisdom.preferences.NotificationHistoryPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.qq.xg.push.QQMessageBean;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A24 push messages and A25 the home's activity popup. */
@RunWith(PhoneTestRunner.class)
public class PushTest {
  /**
   * A link push with id 3 and objectId 501. It seeds pushMessages in one test and is broadcast as
   * custom_content in another.
   */
  static final String SPRING = "{\"id\":3,\"pushType\":\"link\",\"imgUrl\":\"https://m.edu-service.example/push/spring.png\","
      + "\"linkUrl\":\"https://example.org/spring\",\"title\":\"春季活动\",\"objectId\":501}";
  /**
   * The bytes served as the push image, compared byte for byte with the file the app caches.
   */
  static final byte[] PNG = Base64.decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT);

  private StandInServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void tearDown() {
    server.stop();
  }

  private void start(String seed, String user) throws Exception {
    server = StandIn.start(seed);
    File image = new File(server.files(), "push/spring.png");
    // Files.write does not create missing directories, so the push folder is made first.
    image.getParentFile().mkdirs();
    Files.write(image.toPath(), PNG);
    UserSharedPreferences.catchUserBean(app, user);
  }

  /** What the push service hands the app's receiver when a message is shown. */
  private void push(String customContent) {
    // The receiver gets the action, a "type" of "showed" and the message JSON as "custom_content",
    // then StandIn.run(100) lets it act.
    app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
        .putExtra("type", "showed").putExtra("custom_content", customContent));
    StandIn.run(100);
  }

  /** Lets the app's downloads run until it opens a screen. */
  private Intent nextScreen() {
    // Each poll first runs any newly started services, which carry the downloads, then peeks
    // without consuming. This lets the getNextStartedActivity after the wait return that same
    // intent.
    StandIn.await(() -> {
      runStartedServices();
      return shadowOf(app).peekNextStartedActivity() != null;
    });
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void latestPushImageIsFetchedPoppedOnceAndItsTapOpensTheLink() throws Exception {
    start("{\"pushMessages\":[" + SPRING + "]}", StudentHomeTest.STUDENT);
    Robolectric.buildActivity(StudentHomeActivity.class).setup();
    Intent popup = nextScreen();
    assertEquals(ActivePopupActivity.class.getName(), popup.getComponent().getClassName());
    // The cached file takes the last path segment of imgUrl as its name.
    File cached = new File(WisDomApplication.getInstance().getSDFileManager().getLoaclCachePath(), "spring.png");
    assertArrayEquals(PNG, Files.readAllBytes(cached.toPath()));

    // The popup covers the home: its endless animations stop (the activity controllers idle the
    // looper until nothing is left to run).
    ValueAnimator.clearAllAnimations();
    ActivePopupActivity active = Robolectric.buildActivity(ActivePopupActivity.class, popup).setup().get();
    // After the popup is shown, nothing remains waiting to pop, so the message pops only once.
    assertTrue(NotificationHistoryPreferences.getUnpopList(app).isEmpty());
    active.findViewById(R.id.active_pic).performClick();
    StandIn.await(() -> active.isFinishing());
    Intent link = shadowOf(app).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
    // The link reaches WebViewActivity inside the parcelable ResourceBean extra.
    assertEquals("https://example.org/spring", ((ResourceBean) link.getParcelableExtra("ResourceBean")).getLinkUrl());

  }

  @Test
  public void inTheForegroundALinkPopsUpAndHomeworkIsToasted() throws Exception {
    start("{}", StudentHomeTest.STUDENT);
    Robolectric.buildActivity(StudentHomeActivity.class).setup();
    // Lets the home's startup work settle so later toasts and screens come only from the pushes.
    StandIn.run(1000);
    push(SPRING);
    // Even in the foreground the message is added to history, with its title taken from the JSON.
    List<QQMessageBean> history = NotificationHistoryPreferences.getHistoryList(app);
    assertEquals("春季活动", history.get(0).getTitle());
    assertEquals(ActivePopupActivity.class.getName(), nextScreen().getComponent().getClassName());

    push("{\"id\":4,\"pushType\":\"homework\",\"objectId\":35}");
    assertEquals("您有一个新的作业", ShadowToast.getTextOfLatestToast());
    push("{\"id\":5,\"pushType\":\"notice\"}");
    assertEquals("您有一个新的消息", ShadowToast.getTextOfLatestToast());
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // In the foreground a homework push and a notice push give toasts and post no notification.
    assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
  }

  @Test
  public void inTheBackgroundANotificationOpensTheHomeOfTheUser() throws Exception {
    // No activity is built here, so the app is in the background. TEACHER is stored so the
    // notification should open the teacher home.
    start("{}", TeacherHomeTest.TEACHER);
    push("{\"id\":4,\"pushType\":\"homework\",\"objectId\":35}");
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is looked up by 4, which is the message's id.
    Notification n = shadowOf(nm).getNotification(4);
    assertEquals("您有一个作业推送", shadowOf(n).getContentText().toString());
    assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
    Intent open = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(TeacherHomeActivity.class.getName(), open.getComponent().getClassName());
    // The notification's intent carries the message, so its objectId of 35 survives to the home it
    // opens.
    assertEquals(35, ((QQMessageBean) open.getParcelableExtra("QQMessageBean")).getObjectId());
    // In the background the message is not added to history.
    assertTrue(NotificationHistoryPreferences.getHistoryList(app).isEmpty());
  }
}
