/*
 * Checks the activity centre screen against a server started from CourseSeed's data. As user 1001,
 * the test loads ActiveCenterActivity and waits for its list. It checks that the recommend-list
 * request asked for modelType=active, then taps the first item's image and expects a sound-book
 * screen for resource 103. setUp gives each test its own server, and tearDown stops it.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.ActiveCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StandInServer;

/** C21 the activity centre, from the course side: its items open their resources. */
@RunWith(PhoneTestRunner.class)
public class ActiveCenterTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void theActivitiesAreListedAndOneOpensItsSoundBook() {
    CourseSeed.login(server, 1001);
    Activity a = Robolectric.buildActivity(ActiveCenterActivity.class).setup().get();
    RecyclerView list = a.findViewById(R.id.recycler_view);
    // Both parts of the condition matter: the adapter can report two items before the RecyclerView
    // has laid out a row, and getChildAt(0) below needs a laid-out row.
    StandIn.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/product/getRecommendList ") && r.contains("modelType=active")));
    list.getChildAt(0).findViewById(R.id.active_image).performClick();
    StandIn.run(300);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity", next.getComponent().getClassName());
    assertEquals(103, ((ResourceBean) next.getParcelableExtra("ResourceBean")).getId());
  }
}
