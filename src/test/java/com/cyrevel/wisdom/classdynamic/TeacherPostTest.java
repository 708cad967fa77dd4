/*
 * Logs in as user 2001, opens the teacher home screen and its class tab, and waits for the three
 * seeded events in setUp. openPost expands the "+" menu, taps an item and replays the started
 * intent into a built post activity. One test posts a topic to class 12, then checks the server
 * record, the toast, and the reloaded feed after pause and resume. The other checks that missing
 * fields only raise toasts. sent counts requests by path.
 */
package com.cyrevel.wisdom.classdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.capricorn.RayMenu;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.TeacherHomeActivity;
import com.cyrevel.wisdom.minxue.TeacherPostNotificationActivity;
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

/** A12 the teacher's class tab and C33 a teacher posting a topic to a class, which then shows in the feed. */
@RunWith(PhoneTestRunner.class)
public class TeacherPostTest {
  private StandInServer server;
  /**
   * Kept so the test can pause and resume the home activity to bring the feed back.
   */
  private ActivityController<TeacherHomeActivity> homeController;
  private TeacherHomeActivity home;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassDynamicSeed.SEED);
    ClassDynamicSeed.logIn(ClassDynamicSeed.TEACHER);
    homeController = Robolectric.buildActivity(TeacherHomeActivity.class).setup();
    home = homeController.get();
    home.findViewById(R.id.class_button_view).performClick();
    StandIn.await(() -> feed() != null && feed().getAdapter() != null && feed().getAdapter().getItemCount() == 3);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private RecyclerView feed() {
    PullToRefreshRecyclerView list = home.findViewById(R.id.notification_recycler_view);
    return list == null ? null : list.getRefreshableView();
  }

  /** Opens the "+" menu and taps its item (0 notice, 1 topic); returns the post screen it starts. */
  private TeacherPostNotificationActivity openPost(int item) {
    RayMenu menu = home.findViewById(R.id.notification_ray_menu);
    LinearLayout items = null;
    // Children other than the LinearLayout are clicked, which expands the menu. The LinearLayout
    // is kept as the container of the item views.
    for (int i = 0; i < menu.getChildCount(); i++) {
      if (menu.getChildAt(i) instanceof LinearLayout) items = (LinearLayout) menu.getChildAt(i);
      else menu.getChildAt(i).performClick();
    }
    items.getChildAt(item).performClick();
    StandIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertEquals(TeacherPostNotificationActivity.class.getName(), intent.getComponent().getClassName());
    // Robolectric only records the start, so the recorded intent is used to build the post screen
    // for real.
    return Robolectric.buildActivity(TeacherPostNotificationActivity.class, intent).setup().get();
  }

  private void tap(TeacherPostNotificationActivity post, int id) {
    post.findViewById(id).performClick();
    // Runs 300 ms so the tap's effects, such as a popup or toast, are in place.
    StandIn.run(300);
  }

  /**
   * Counts requests whose line starts with path and a space, as in the other tests.
   */
  private int sent(String path) {
    int n = 0;
    for (String r : server.received) if (r.startsWith(path + " ")) n++;
    return n;
  }

  @Test
  public void aTeacherPostsATopicToTheClassAndTheFeedShowsIt() {
    TeacherPostNotificationActivity post = openPost(1);
    // Waits for the post screen's student query to be sent, so typing follows its setup.
    StandIn.await(() -> sent("hyun/user/queryStudentsByTeacherId") == 1);
    StandIn.run(300);
    ((EditText) post.findViewById(R.id.enter_title_edit_text)).setText("寒假计划");
    ((EditText) post.findViewById(R.id.enter_content_edit_text)).setText("说说你的寒假打算。");
    tap(post, R.id.select_class_text);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ListView classes = popup.getContentView().findViewById(R.id.remark_list);
    // classInfoList has three entries but two distinct classes, and the picker is expected to list
    // two.
    assertEquals(2, classes.getAdapter().getCount());
    // 三年级(2)班, the second of the teacher's classes
    classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
    StandIn.run(300);
    tap(post, R.id.post_button);
    // The screen finishes after a successful post.
    StandIn.await(() -> post.isFinishing());
    assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    JsonObject event = server.find("events", "topic", "寒假计划");
    assertEquals("topic", event.get("eventType").getAsString());
    // Class 12 is stored, following the pick at position 1.
    assertEquals(12, event.get("classId").getAsInt());
    assertEquals("说说你的寒假打算。", event.get("content").getAsString());

    // back on the class tab, the feed reloads and shows the new topic first
    homeController.pause().resume();
    // After the resume, the feed is expected to reload with four items, the new topic laid out
    // first.
    StandIn.await(() -> feed().getAdapter().getItemCount() == 4 && feed().getChildCount() > 0
        && ClassDynamicSeed.texts(feed().getChildAt(0)).contains("寒假计划"));
  }

  @Test
  public void aPostWithoutTitleOrClassSendsNothing() {
    TeacherPostNotificationActivity post = openPost(0);
    StandIn.await(() -> sent("hyun/user/queryStudentsByTeacherId") == 1);
    StandIn.run(300);
    // With no title, content or class, the title check fires first.
    tap(post, R.id.post_button);
    assertEquals("请填写标题和内容", ShadowToast.getTextOfLatestToast());
    ((EditText) post.findViewById(R.id.enter_title_edit_text)).setText("家长会");
    ((EditText) post.findViewById(R.id.enter_content_edit_text)).setText("周五下午三点开家长会。");
    tap(post, R.id.post_button);
    // Once the title and content are filled, the missing class is reported next.
    assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
    // Neither rejected tap sent the save request.
    assertEquals(0, sent("hyun/event/saveClassBigEvent"));
  }
}
