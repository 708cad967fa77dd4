/*
 * Opens the student home screen as user 1001 and switches to the class tab in setUp. One test
 * checks the class feed's order and time text, then taps the new-message tip and checks that it
 * starts the replies screen. The other opens the classmates grid, checks that the logged-in user
 * is left out, and taps a classmate to check the growth page and the StudentBean it receives.
 */
package com.cyrevel.wisdom.classdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.StudentBean;
import com.cyrevel.wisdom.minxue.ClassDynamicReplyActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.StudentHomeActivity;
import com.cyrevel.wisdom.student.activity.StudentGrowthWorldActivity;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StandInServer;

/** A11 the student's class tab: C29 the class feed with its new-replies tip (opening C32), and the classmates grid. */
@RunWith(PhoneTestRunner.class)
public class StudentClassTabTest {
  private StandInServer server;
  /**
   * Built and switched to the class tab in setUp, before each test.
   */
  private StudentHomeActivity home;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassDynamicSeed.SEED);
    ClassDynamicSeed.logIn(ClassDynamicSeed.STUDENT);
    home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
    home.findViewById(R.id.home_bottom_class).performClick();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * The pull-to-refresh wrapper holds the RecyclerView. It returns null until the tab's views
   * exist, which the awaits rely on.
   */
  private RecyclerView feed() {
    PullToRefreshRecyclerView list = home.findViewById(R.id.notification_recycler_view);
    return list == null ? null : list.getRefreshableView();
  }

  @Test
  public void theFeedListsTheClassEventsNewestFirstAndTheTipCountsNewReplies() {
    // All three seeded events are in class 11, so the full feed has three items.
    StandIn.await(() -> feed() != null && feed().getAdapter() != null && feed().getAdapter().getItemCount() == 3);
    String shown = ClassDynamicSeed.texts(feed());
    // Event 3 has the latest createTime, so it leads, and event 2 follows it.
    assertTrue(shown, shown.startsWith("周末做了什么|") && shown.indexOf("你最喜欢的一本书") > 0);
    // an event at 18:00 shows its time of day on the 24-hour clock
    assertTrue(shown, shown.contains("2026-12-14 18:00:00"));
    // student1's reply got a comment from the teacher
    View tip = home.findViewById(R.id.topic_tip);
    // The tip text stays empty until its count has loaded.
    StandIn.await(() -> ((android.widget.TextView) tip).getText().length() > 0);
    assertEquals("您有1条新消息", ((android.widget.TextView) tip).getText().toString());
    tip.performClick();
    // peek leaves the intent in place so getNextStartedActivity can still read it.
    StandIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
    assertEquals(ClassDynamicReplyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void theClassmatesGridLeavesOutTheUserAndOpensAClassmatesGrowthPage() {
    StandIn.await(() -> home.findViewById(R.id.junior_partner_view) != null);
    // Lets the tab finish its own loading before the grid is opened.
    StandIn.run(300);
    home.findViewById(R.id.junior_partner_view).performClick();
    StandIn.await(() -> {
      RecyclerView grid = home.findViewById(R.id.junior_partner_recycler_view);
      // The classmates of class 11 other than user 1001 are users 1002 and 1004, and user 1003 is
      // in class 12, so the count is 2.
      return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2;
    });
    RecyclerView grid = home.findViewById(R.id.junior_partner_recycler_view);
    String shown = ClassDynamicSeed.texts(grid);
    assertTrue(shown, shown.contains("张小红") && shown.contains("孙小丽") && !shown.contains("李小明"));
    // The assertion below expects the second cell to be user 1004, the later of the two in seed
    // order.
    grid.getChildAt(1).findViewById(R.id.user_photo).performClick();
    StandIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(StudentGrowthWorldActivity.class.getName(), next.getComponent().getClassName());
    StudentBean student = next.getExtras().getParcelable("StudentBean");
    assertEquals(1004, student.getUserId());
  }
}
