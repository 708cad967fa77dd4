/*
 * Drives a homework push through the app's broadcast with the homework list either in front or
 * paused and stopped, and checks the outcome each way. Each test starts a seeded StandInServer and
 * logs in student 1001 in setUp, and tearDown stops it. In front, the server gets a new task 16
 * and its record before the push, so the reload the push causes has a seventh row to show. Behind,
 * the push must instead post notification 7, whose content intent opens StudentHomeActivity.
 */
package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.StudentHomeActivity;
import com.cyrevel.wisdom.student.activity.HomeWorkMainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** X1: a homework push to the student, with the app in front (list refreshed, toast) or behind (notification). */
@RunWith(PhoneTestRunner.class)
public class HomeworkPushTest {
  /**
   * Payload of the push: its id 7 is the notification id looked up in the background test, and
   * objectId 16 matches the task added to the server in the foreground test.
   */
  private static final String PUSH = "{\"pushType\":\"homework\",\"id\":7,\"objectId\":16,\"title\":\"新作业\"}";
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StudentHomeworkSeed.start();
    StudentHomeworkSeed.logIn(server, "1001");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** What the push service sends the app's receiver when it has shown a push. */
  private static void push() {
    // The action, the type extra and the custom_content extra together make the broadcast, and the
    // payload travels in custom_content.
    Intent intent = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
    intent.putExtra("type", "showed");
    intent.putExtra("custom_content", PUSH);
    RuntimeEnvironment.getApplication().sendBroadcast(intent);
    StandIn.run(300);
  }

  @Test
  public void inFrontTheListReloadsWithTheNewTask() {
    HomeWorkMainActivity main = Robolectric.buildActivity(HomeWorkMainActivity.class).setup().get();
    RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.tasklist_recyclerview)).getRefreshableView();
    // Six seeded rows must be on screen first, so the later count of seven shows a reload after
    // the push rather than the first load.
    StandIn.await(() -> list.getAdapter().getItemCount() == 6);

    // Task 13 and record 25 are copied so the new task 16 and record 40 carry every field of a
    // real row with only new ids and title; deepCopy leaves the seeded originals as they were, and
    // taskId 16 ties the record to the new task.
    JsonObject task = server.find("tasks", "id", "13").deepCopy();
    task.addProperty("id", 16);
    task.addProperty("title", "朗读第五课");
    server.list("tasks").add(task);
    JsonObject record = server.find("taskRecords", "id", "25").deepCopy();
    record.addProperty("id", 40);
    record.addProperty("taskId", 16);
    server.list("taskRecords").add(record);

    push();
    // In front the push shows a toast and reloads the list, which now returns the added task: 6 +
    // 1 = 7 rows.
    assertEquals("您有一个新的作业", ShadowToast.getTextOfLatestToast());
    StandIn.await(() -> list.getAdapter().getItemCount() == 7);
  }

  @Test
  public void behindANotificationOpensTheStudentHome() {
    ActivityController<HomeWorkMainActivity> c = Robolectric.buildActivity(HomeWorkMainActivity.class).setup();
    // Pausing and stopping puts the screen behind, the case where the push must become a
    // notification instead of a toast.
    c.pause().stop();
    push();
    NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is fetched by the push's id 7, and its saved intent must name
    // StudentHomeActivity.
    Notification n = shadowOf(nm).getNotification(7);
    assertEquals("您有一个作业推送", shadowOf(n).getContentText().toString());
    Intent open = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(StudentHomeActivity.class.getName(), open.getComponent().getClassName());
  }
}
