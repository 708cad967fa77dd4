/*
 * Runs a mock exam end to end on the student's self-testing screen against the seeded server. The
 * test chooses a package and an exam, then answers one of three topics in a DoExamActivity built
 * from the captured intent. After submitting, it checks the stored result and the wrong-answer
 * records. It then feeds the exam's result back to the list screen and reopens the exam for
 * review. The controller is kept so the result can be delivered between pause and resume. page and
 * rate read the review page and the first exam row's rate.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.adapter.DoHomeworkFragmentViewPagerAdapter;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.DoExamActivity;
import com.cyrevel.wisdom.student.activity.StudentSelfTestingActivity;
import com.google.gson.JsonObject;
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

/** S7 mock exam: a package and an exam chosen, the exam answered, submitted and reviewed. */
@RunWith(PhoneTestRunner.class)
public class MockExamTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SelfTestSeed.SEED);
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), SelfTestSeed.STUDENT);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Returns null before the list is inflated, which the waits rely on.
   */
  private static RecyclerView list(Activity a, int id) {
    return (RecyclerView) a.findViewById(id);
  }

  @Test
  public void examIsAnsweredSubmittedAndReviewed() {
    // The controller is kept because the list screen must later be paused and resumed around
    // receiving the exam's result.
    ActivityController<StudentSelfTestingActivity> controller = Robolectric.buildActivity(StudentSelfTestingActivity.class).setup();
    StudentSelfTestingActivity a = controller.get();
    // The exam entry loads the packages; two rows are expected, the first by name.
    a.findViewById(R.id.exam_text).performClick();
    StandIn.await(() -> list(a, R.id.resource_list_recycler_view) != null
        && list(a, R.id.resource_list_recycler_view).getChildCount() == 2);
    TextView first = (TextView) list(a, R.id.resource_list_recycler_view).getChildAt(0).findViewById(R.id.resource_package_name);
    assertEquals("一年级数学期中测试", first.getText().toString());

    list(a, R.id.resource_list_recycler_view).getChildAt(0).findViewById(R.id.resource_package_view).performClick();
    StandIn.await(() -> list(a, R.id.resource_detail_list_recycler_view) != null
        && list(a, R.id.resource_detail_list_recycler_view).getChildCount() == 2);
    // Before the exam is taken, the first exam row hides its rate.
    assertEquals(View.GONE, rate(a).getVisibility());
    list(a, R.id.resource_detail_list_recycler_view).getChildAt(0).findViewById(R.id.resource_view).performClick();
    Intent[] started = new Intent[1];
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals(DoExamActivity.class.getName(), started[0].getComponent().getClassName());
    // isTest 0 marks a fresh attempt; the review later starts with isTest 1.
    assertEquals(0, started[0].getIntExtra("isTest", -1));

    DoExamActivity exam = Robolectric.buildActivity(DoExamActivity.class, started[0]).setup().get();
    // setup alone does not fill the pages; the 300 ms run lets the topics load, after which the
    // position reads 1 of 3.
    StandIn.run(300);
    assertEquals("1/3", ((TextView) exam.findViewById(R.id.topic_position)).getText().toString());
    // 2+3=? answered 5 (right); the other two left open.
    ((RecyclerView) exam.findViewById(R.id.choice_option_recycler_view)).getChildAt(0).findViewById(R.id.item_view).performClick();
    StandIn.run(300);
    exam.findViewById(R.id.submit_button).performClick();
    StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null
        && ShadowToast.getTextOfLatestToast().startsWith("提交成功"));

    assertEquals("提交成功，答对1题，共3题", ShadowToast.getTextOfLatestToast());
    assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
    JsonObject result = server.find("examResults", "examId", "701");
    // Answers are keyed by exercise id, and the value for 9011 must be exactly 9011-0 after the
    // tap on option index 0.
    assertEquals("9011-0", result.getAsJsonObject("answers").get("9011").getAsString());
    // One right of three: 1 / 3 is about 33.3%, stored as 33%.
    assertEquals("33%", result.get("correctRate").getAsString());
    // The two left open are in the wrong-answer collection (7-4 was there already).
    assertEquals(5, server.list("mistakes").size());
    assertEquals("exam", server.find("mistakes", "exerciseId", "9013").get("source").getAsString());

    // Back on the exam list, the result reloads the package: the exam is done, with its rate.
    controller.pause();
    // Delivered between pause and resume, as the platform does when a started screen finishes;
    // this result makes the screen reload the package, so the rate appears.
    shadowOf(a).receiveResult(started[0], Activity.RESULT_OK, null);
    controller.resume();
    StandIn.await(() -> rate(a).getVisibility() == View.VISIBLE);
    assertEquals("33%", rate(a).getText().toString());

    // Opened again it is reviewed: the own answer marked and judged, the open ones wrong.
    list(a, R.id.resource_detail_list_recycler_view).getChildAt(0).findViewById(R.id.resource_view).performClick();
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals(1, started[0].getIntExtra("isTest", -1));
    assertEquals("33%", started[0].getStringExtra("CorrectRate"));
    DoExamActivity review = Robolectric.buildActivity(DoExamActivity.class, started[0]).setup().get();
    // page returns null until the pager's current fragment exists, so the checks wait for it.
    StandIn.await(() -> page(review) != null);
    assertEquals("查看错题", ((TextView) review.findViewById(R.id.submit_button)).getText().toString());
    assertEquals("回答正确", ((TextView) page(review).findViewById(R.id.answer_result)).getText().toString().trim());
    RecyclerView options = (RecyclerView) page(review).findViewById(R.id.choice_option_recycler_view);
    // The chosen option's number text is black, while the untaken option stays white.
    assertEquals(Color.BLACK, ((TextView) options.getChildAt(0).findViewById(R.id.choice_option_number)).getCurrentTextColor());
    assertEquals(Color.WHITE, ((TextView) options.getChildAt(1).findViewById(R.id.choice_option_number)).getCurrentTextColor());
    // The button switches to the wrong-only view; 1/2 follows from three topics less the one
    // answered right, leaving two wrong.
    review.findViewById(R.id.submit_button).performClick();
    StandIn.await(() -> "查看全部".equals(((TextView) review.findViewById(R.id.submit_button)).getText().toString()));
    assertEquals("1/2", ((TextView) review.findViewById(R.id.topic_position)).getText().toString());
  }

  /** The view of the topic the pager shows, or null before the pages are built. */
  private static View page(Activity a) {
    // Both null checks let page be polled while the pager has no adapter or no current fragment
    // yet.
    ViewPager pager = (ViewPager) a.findViewById(R.id.do_homework_viewPager);
    if (pager.getAdapter() == null || ((DoHomeworkFragmentViewPagerAdapter) pager.getAdapter()).getCurrentFragment() == null) return null;
    return ((DoHomeworkFragmentViewPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
  }

  private static TextView rate(Activity a) {
    // Rate label of the first exam row; the detail list must be laid out with at least one row.
    return (TextView) list(a, R.id.resource_detail_list_recycler_view).getChildAt(0).findViewById(R.id.correct_rate);
  }
}
