/*
 * Checks the teacher's task list screen: the rows loaded from the seed, deleting a task by a long
 * press, and the date filter popup. list() unwraps the pull-to-refresh wrapper to reach the inner
 * RecyclerView, whose adapter counts the rows. The date test edits a seeded task's createTime on
 * the server directly, so the server's filtering is what drops it. It then checks the dataNum
 * parameter the app sends on later requests.
 */
package com.cyrevel.wisdom.teacherhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherHomeWorkMainActivity;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** T1: the teacher's posted tasks, filtered by date, and deleting one. */
@RunWith(PhoneTestRunner.class)
public class TeacherHomeworkListTest {
  private StandInServer server;
  private TeacherHomeWorkMainActivity activity;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(TeacherSeed.json());
    TeacherSeed.logIn(server, "2001");
    activity = Robolectric.buildActivity(TeacherHomeWorkMainActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private RecyclerView list() {
    // Looks the list up again on every call, because it is used inside await lambdas that poll
    // repeatedly.
    return ((PullToRefreshRecyclerView) activity.findViewById(R.id.tasklist_recyclerview)).getRefreshableView();
  }

  @Test
  public void listsTheTasksAndDeletesOneOnALongPress() {
    // The seed gives this teacher three tasks.
    StandIn.await(() -> list().getAdapter().getItemCount() == 3);
    RecyclerView.ViewHolder first = list().findViewHolderForAdapterPosition(0);
    assertEquals("抄写生字", ((TextView) first.itemView.findViewById(R.id.task_name)).getText().toString());
    // The first row's pending count comes from the seed's record statuses.
    assertEquals("待批 1", ((TextView) first.itemView.findViewById(R.id.task_info_text2)).getText().toString());

    first.itemView.findViewById(R.id.homework_item_view).performLongClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Taps the text "确认" anywhere in the latest dialog's window.
    TeacherSeed.tap(dialog.getWindow().getDecorView(), "确认");
    StandIn.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(2, list().getAdapter().getItemCount());
    assertNull(server.find("tasks", "id", "2"));
    // The first row is task 2. The delete request carries it as taskId=2, and the server's tasks
    // no longer include it.
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/deleteTaskInfo") && r.contains("taskId=2")));
  }

  @Test
  public void theDateFilterKeepsTheTasksOfTheLast30Days() {
    StandIn.await(() -> list().getAdapter().getItemCount() == 3);
    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    // 40 days back is 40 × 86400000 ms = 3,456,000,000. That exceeds the int maximum of
    // 2,147,483,647, so the L makes the product a long.
    server.find("tasks", "id", "3").addProperty("createTime", time.format(new Date(System.currentTimeMillis() - 40 * 86400000L)));
    activity.findViewById(R.id.select_date).performClick();
    StandIn.await(() -> TeacherPostHomeworkTest.popup() != null);
    ListView choices = (ListView) TeacherPostHomeworkTest.popup().getContentView().findViewById(R.id.remark_list);
    // Builds row 2 only to read its text. Clicking needs the position passed to performItemClick.
    View row = choices.getAdapter().getView(2, null, choices); // row 0 is the title 选择时间
    assertEquals("近30天", ((TextView) TeacherSeed.find(row, "近30天")).getText().toString());
    choices.performItemClick(row, 2, 2);
    // Waits until the newest request asks for 30 days.
    StandIn.await(() -> server.received.get(server.received.size() - 1).contains("dataNum=30"));
    // The task moved 40 days back drops out, leaving two.
    StandIn.await(() -> list().getAdapter().getItemCount() == 2);
    assertEquals("近30天", ((TextView) activity.findViewById(R.id.select_date)).getText().toString());

    // the date picker opened and cancelled leaves the filter: the next page is asked for the last 30 days too
    activity.findViewById(R.id.select_date).performClick();
    StandIn.run(300);
    choices = (ListView) TeacherPostHomeworkTest.popup().getContentView().findViewById(R.id.remark_list);
    // Row 5 opens a date picker dialog. Cancelling it must leave the 30-day filter in place.
    choices.performItemClick(choices.getAdapter().getView(5, null, choices), 5, 5);
    StandIn.run(300);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    // Records the request count before the pull-up, so the first new request is the next page's.
    int asked = server.received.size();
    StandIn.pullUp(activity.findViewById(R.id.tasklist_recyclerview));
    StandIn.await(() -> server.received.size() > asked);
    assertTrue(server.received.get(asked), server.received.get(asked).contains("dataNum=30"));
    assertEquals("近30天", ((TextView) activity.findViewById(R.id.select_date)).getText().toString());
  }
}
