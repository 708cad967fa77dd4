/*
 * Drives SelfTestRecordsActivity under Robolectric against a StandInServer seeded from
 * SelfTestSeed, with the seed's teacher stored as the signed-in user. Each test opens the screen
 * through open with an exam source, then reads rows through list and taps views to move between
 * students, records, topic preview and statistics. Screens that the activity starts are not run;
 * their intents and extras are checked instead. Some tests first change the teacher's class list
 * on the server, before the screen loads it.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.SelfTestRecordsActivity;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.presenter.DoTopicListPresenter;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;
import com.cyrevel.wisdom.student.activity.DoSelfTestingActivity;
import com.google.gson.JsonParser;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** T10 a teacher's self-test and micro-practice records: students, their records, the topics, class statistics. */
@RunWith(PhoneTestRunner.class)
public class SelfTestRecordsTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    // A new server is started from the shared seed for every test, so changes one test makes to
    // the server's records do not reach the next test.
    server = StandIn.start(SelfTestSeed.SEED);
    // Stores the seed's teacher as the current user before any activity is built, because the
    // screen reads the user when it loads.
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), SelfTestSeed.TEACHER);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Always sets examSource, and sets objectId only when one is given: the self-test tests pass
   * null and the micro-practice tests pass a practice id. setup() takes the activity to resumed
   * before it is returned.
   */
  private static SelfTestRecordsActivity open(String examSource, String objectId) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfTestRecordsActivity.class).putExtra("examSource", examSource);
    if (objectId != null) intent.putExtra("objectId", objectId);
    return Robolectric.buildActivity(SelfTestRecordsActivity.class, intent).setup().get();
  }

  /**
   * Returns the recycler view behind an id, unwrapping a PullToRefreshRecyclerView when the layout
   * uses one. It returns null while the view is absent, which is why each await condition checks
   * for null before counting children.
   */
  private static RecyclerView list(SelfTestRecordsActivity a, int id) {
    View v = a.findViewById(id);
    if (v instanceof RecyclerView) return (RecyclerView) v;
    return v == null ? null : (RecyclerView) ((com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView) v).getRefreshableView();
  }

  @Test
  public void aStudentsSelfTestIsReviewed() {
    SelfTestRecordsActivity a = open("selfTest", null);
    // Two student rows must be laid out before the first one's photo can be tapped.
    StandIn.await(() -> list(a, R.id.student_recycler_view) != null && list(a, R.id.student_recycler_view).getChildCount() == 2);
    list(a, R.id.student_recycler_view).getChildAt(0).findViewById(R.id.number_photo).performClick();
    StandIn.await(() -> list(a, R.id.record_recycler_view) != null && list(a, R.id.record_recycler_view).getChildCount() == 1);
    // The chosen student is expected to have exactly one record, with a 50% correct rate.
    View record = list(a, R.id.record_recycler_view).getChildAt(0);
    assertEquals("第二单元 减法", ((TextView) record.findViewById(R.id.self_test_name)).getText().toString());
    assertEquals("正确率：50%", ((TextView) record.findViewById(R.id.correct_rate)).getText().toString());

    record.findViewById(R.id.record_item_view).performClick();
    // A one-element array lets the lambda keep the intent it found, because lambdas capture only
    // effectively final locals.
    Intent[] started = new Intent[1];
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals(DoSelfTestingActivity.class.getName(), started[0].getComponent().getClassName());
    // The opened record travels as a parcelable SelfTestingBean; status 1 and the saved answer of
    // its first item must survive the trip.
    SelfTestingBean test = started[0].getParcelableExtra("SelfTestingBean");
    assertEquals(1, test.getStatus());
    assertEquals("c1", test.getItemList().get(0).getStudentAnswer().getAnswer());
  }

  @Test
  public void microPracticeTopicsAndStatisticsOfTheClass() {
    SelfTestRecordsActivity a = open("microTest", "9901");
    // The student list must be loaded before the preview button is tapped.
    StandIn.await(() -> list(a, R.id.student_recycler_view) != null && list(a, R.id.student_recycler_view).getChildCount() == 2);
    a.findViewById(R.id.topic_preview_button).performClick();
    Intent[] started = new Intent[1];
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals(DoHomeWorkActivity.class.getName(), started[0].getComponent().getClassName());
    // The previewed topics are read from DoTopicListPresenter's static model once the homework
    // screen has been started; two topics are expected.
    assertEquals(2, DoTopicListPresenter.getTopicModelBean().getItemlist().size());
    StandIn.run(300);

    a.findViewById(R.id.check_statistic_button).performClick();
    // Statistics show one row per topic. The second row must report one wrong answer among two
    // students who answered.
    StandIn.await(() -> list(a, R.id.topic_recycler_view) != null && list(a, R.id.topic_recycler_view).getChildCount() == 2);
    View second = list(a, R.id.topic_recycler_view).getChildAt(1);
    assertEquals("答错1人", ((TextView) second.findViewById(R.id.wrong_number)).getText().toString());
    assertEquals("共2人答题", ((TextView) second.findViewById(R.id.total_number)).getText().toString());
  }

  @Test
  public void statisticsWithNoClassStayOnTheChooser() {
    // An empty classInfoList on the teacher's server record makes the screen show its
    // no-classmates toast. Tapping statistics after that must not add a fragment, so exactly one
    // remains.
    server.find("users", "userId", "2001").add("classInfoList", JsonParser.parseString("[]"));
    SelfTestRecordsActivity a = open("microTest", "9901");
    StandIn.await(() -> "暂无小伙伴".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    a.findViewById(R.id.check_statistic_button).performClick();
    StandIn.run(300);
    assertEquals(1, a.getSupportFragmentManager().getFragments().size());
  }

  @Test
  public void theTappedClassIsHighlightedWithItsStudents() {
    // the teacher teaches maths in two classes of one grade; class 2 has no students
    server.find("users", "userId", "2001").add("classInfoList", JsonParser.parseString(
        "[{\"classId\":11,\"className\":\"三年级(1)班\"},{\"classId\":12,\"className\":\"三年级(2)班\"}]"));
    SelfTestRecordsActivity a = open("selfTest", null);
    // The await counts adapter items rather than laid-out children, because the second class may
    // be off screen. Scrolling to it is what binds its holder.
    StandIn.await(() -> list(a, R.id.class_recycler_view) != null && list(a, R.id.class_recycler_view).getAdapter().getItemCount() == 2);
    RecyclerView classes = list(a, R.id.class_recycler_view);
    classes.scrollToPosition(1);
    StandIn.await(() -> classes.findViewHolderForAdapterPosition(1) != null);
    classes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.homework_class_name).performClick();
    // Class 12 has no students, so an empty student adapter shows that the tap was handled.
    StandIn.await(() -> list(a, R.id.student_recycler_view).getAdapter().getItemCount() == 0);
    // The holder is fetched again after the click instead of reusing the earlier one, and the
    // tapped class name is expected in white.
    StandIn.await(() -> classes.findViewHolderForAdapterPosition(1) != null);
    assertEquals(Color.WHITE, ((TextView) classes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.homework_class_name)).getCurrentTextColor());
  }
}
