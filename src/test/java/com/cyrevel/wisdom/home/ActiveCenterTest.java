/*
 * Opens the activity centre as the cached student, against a server seeded with the shared
 * recommendations and one class event, and checks where two of its three items lead. A link item
 * opens the web view with its URL. A topic item opens the introduction screen with the event id;
 * that screen fetches the event by id, and its confirm button opens the class event screen marked
 * as coming from the centre.
 */
package com.cyrevel.wisdom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.ActiveCenterActivity;
import com.cyrevel.wisdom.minxue.ActiveIntroduceActivity;
import com.cyrevel.wisdom.minxue.ClassDynamicActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.WebViewActivity;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** A26 the activity centre: the list, and each item opened by its type. */
@RunWith(PhoneTestRunner.class)
public class ActiveCenterTest {
  /**
   * One topic event with id 501; joined with HomeTabsTest.RECOMMENDS into one server seed, it
   * brings the list to three items.
   */
  static final String EVENTS = "\"events\":[{\"id\":501,\"classId\":11,\"userId\":2001,\"userName\":\"王老师\",\"eventType\":\"topic\","
      + "\"topic\":\"春季读书会\",\"content\":\"说说你最近读的一本书\",\"createTime\":\"2026-03-01 10:00:00\"}]";

  private StandInServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = StandIn.start("{" + HomeTabsTest.RECOMMENDS + "," + EVENTS + "}");
    // The student user is cached before any screen is built, so the centre loads as that student.
    UserSharedPreferences.catchUserBean(app, StudentHomeTest.STUDENT);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Finds the row by adapter position rather than child index, clicks its image, waits for a start
   * on the application and takes it, so the next tap is checked against a fresh start.
   */
  private Intent tapItem(RecyclerView list, int position) {
    list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.active_image).performClick();
    StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void itemsOpenByTypeAndATopicLeadsToItsClassEvent() {
    ActiveCenterActivity centre = Robolectric.buildActivity(ActiveCenterActivity.class).setup().get();
    RecyclerView list = centre.findViewById(R.id.recycler_view);
    // Waits until there are three items and position 2 is bound, because tapItem needs that row's
    // holder.
    StandIn.await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);

    Intent link = tapItem(list, 2);
    assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
    assertEquals("https://example.org/a", ((ResourceBean) link.getParcelableExtra("ResourceBean")).getLinkUrl());

    Intent topic = tapItem(list, 0);
    assertEquals(ActiveIntroduceActivity.class.getName(), topic.getComponent().getClassName());
    ResourceBean bean = topic.getParcelableExtra("ResourceBean");
    assertEquals("topic", bean.getProductType());
    assertEquals(501, bean.getId());

    ActiveIntroduceActivity introduce = Robolectric.buildActivity(ActiveIntroduceActivity.class, topic).setup().get();
    // Waits for the by-id request for event 501, then runs 500 ms so the reply is shown before
    // confirm is pressed.
    StandIn.await(() -> server.received.stream().anyMatch(r -> r.startsWith("hyun/event/getClassBigEventById") && r.contains("eventId=501")));
    StandIn.run(500);
    introduce.findViewById(R.id.confirm_button).performClick();
    StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent event = shadowOf(app).getNextStartedActivity();
    assertEquals(ClassDynamicActivity.class.getName(), event.getComponent().getClassName());
    assertEquals("春季读书会", ((EventBriefBean) event.getParcelableExtra("EventBriefBean")).getTopic());
    assertTrue(event.getBooleanExtra("FromActive", false));
  }
}
