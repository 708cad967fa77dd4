/*
 * Drives the student's homework task list against a StandInServer seeded by StudentHomeworkSeed.
 * setUp starts the server and stores user 1001 before the activity is built, so the list the
 * screen loads on start belongs to that user. The single test waits for the adapter to fill and
 * reads rows through row. It switches the day filter through chooseDays, then checks both the rows
 * shown and the request strings the server recorded in server.received.
 */
package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.HomeWorkDetailActivity;
import com.cyrevel.wisdom.student.activity.HomeWorkMainActivity;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

/** S1: the student's homework tasks, newest first, filtered by a day range. */
@RunWith(PhoneTestRunner.class)
public class StudentHomeworkListTest {
  private StandInServer server;
  private HomeWorkMainActivity activity;

  @Before
  public void setUp() throws Exception {
    server = StudentHomeworkSeed.start();
    // The user is stored before buildActivity, so the first page request already carries the
    // login.
    StudentHomeworkSeed.logIn(server, "1001");
    activity = Robolectric.buildActivity(HomeWorkMainActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    // Stopping here lets the next test's start load a fresh copy of the seed.
    server.stop();
  }

  private RecyclerView list() {
    // The pull-to-refresh wrapper holds the RecyclerView, and getRefreshableView returns the inner
    // list that owns the adapter.
    return ((PullToRefreshRecyclerView) activity.findViewById(R.id.tasklist_recyclerview)).getRefreshableView();
  }

  private String row(int pos, int id) {
    // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the row
    // is scrolled to and its holder awaited before its text is read.
    list().scrollToPosition(pos);
    StandIn.await(() -> list().findViewHolderForAdapterPosition(pos) != null);
    return ((TextView) list().findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
  }

  @Test
  public void listsTheTasksFiltersThemAndOpensAnObjectiveOne() {
    // All six seeded tasks show before any filter is chosen.
    StandIn.await(() -> list().getAdapter().getItemCount() == 6);
    assertEquals("第三单元 综合练习", row(0, R.id.task_name));
    assertEquals("待做", row(0, R.id.task_info_text1));
    assertEquals("背诵古诗《静夜思》", row(1, R.id.task_name));
    assertEquals("需订正", row(1, R.id.task_info_text1));

    // 近7天 (the popup's first row is its title): the written task of 46 days ago goes.
    chooseDays(1);
    // The seed dates tasks 1, 7, 3, 46, 5 and 20 days back, each moved an hour later. The 7-day
    // task is then 6 days 23 hours old, so 1, 3, 5 and 7 stay and 20 and 46 drop, which leaves 4.
    StandIn.await(() -> list().getAdapter().getItemCount() == 4);
    assertEquals("近7天", ((TextView) activity.findViewById(R.id.select_date)).getText().toString());
    // The newest recorded request is the one the filter just sent.
    assertTrue(server.received.get(server.received.size() - 1).contains("dataNum=7"));
    // the date picker opened and cancelled leaves the filter: the next page is asked for the last 7 days too
    chooseDays(5);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    // The request count is taken before the pull-up, so the await and the check below look only at
    // the next-page request.
    int asked = server.received.size();
    StandIn.pullUp(activity.findViewById(R.id.tasklist_recyclerview));
    StandIn.await(() -> server.received.size() > asked);
    // The request itself is the failure message, so a mismatch shows what was sent.
    assertTrue(server.received.get(asked), server.received.get(asked).contains("dataNum=7"));
    chooseDays(4);
    StandIn.await(() -> list().getAdapter().getItemCount() == 6);
    // With all six back and newest first, the task of 46 days ago sorts last, at position 5.
    assertEquals("练习册第12页", row(5, R.id.task_name));

    // Called only for its scroll and await, so position 0 has a bound holder to click.
    row(0, R.id.task_name);
    list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.homework_item_view).performClick();
    // Lets the click's follow-up work run before the next started intent is read.
    StandIn.run(300);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(HomeWorkDetailActivity.class.getName(), next.getComponent().getClassName());
  }

  private void chooseDays(int row) {
    // Tapping the date label opens the filter popup, which is read below as the latest popup
    // window.
    activity.findViewById(R.id.select_date).performClick();
    StandIn.run(300);
    ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
        .getContentView().findViewById(R.id.remark_list);
    // performItemClick needs the row's view, so the adapter builds one for that row with no view
    // to reuse.
    options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
    StandIn.run(300);
  }
}
