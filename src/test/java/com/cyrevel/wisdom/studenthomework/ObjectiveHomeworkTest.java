/*
 * Walks a student through objective homework on the app's screens against a seeded StandInServer:
 * the task list, a task's detail with its models, and the topic pager where choice and judgement
 * topics are answered. Static helpers open a task by title, open one of its models, read the
 * current page, tap options, keys and buttons, and submit through the confirm dialog; the other
 * test classes reuse them. Each helper waits for the list or page it needs before it taps. Tests
 * then check both the screens and what the server stored or received.
 */
package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.adapter.DoHomeworkFragmentViewPagerAdapter;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.DoTopicListPresenter;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;
import com.cyrevel.wisdom.student.activity.HomeWorkDetailActivity;
import com.cyrevel.wisdom.student.activity.HomeWorkMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** S2 answering and submitting an objective model, S3 reviewing a finished one. */
@RunWith(PhoneTestRunner.class)
public class ObjectiveHomeworkTest {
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

  /** The list's row of that title, tapped: the detail screen it opens, with the extras it put. */
  static HomeWorkDetailActivity openTask(String title) {
    HomeWorkMainActivity main = Robolectric.buildActivity(HomeWorkMainActivity.class).setup().get();
    RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.tasklist_recyclerview)).getRefreshableView();
    // A count above zero alone does not mean any row is laid out yet, so the wait also needs a
    // holder at position 0.
    StandIn.await(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
    // The view found holds the title text, and the loop below climbs its parents up to the row
    // with id homework_item_view, the view that is clicked.
    View row = StudentHomeworkSeed.find(list, title);
    while (row.getId() != R.id.homework_item_view) row = (View) row.getParent();
    row.performClick();
    StandIn.run(300);
    // The click only records the intent it starts; the detail screen is built from that intent so
    // it gets the extras the list row put in.
    Intent next = shadowOf(main).getNextStartedActivity();
    return (HomeWorkDetailActivity) Robolectric.buildActivity(HomeWorkDetailActivity.class, next).setup().get();
  }

  /** Taps the detail's row of that model: the topic screen it opens. */
  static ActivityController<DoHomeWorkActivity> openModel(HomeWorkDetailActivity detail, String model) {
    RecyclerView models = detail.findViewById(R.id.homework_detail_list_recyclerview);
    StandIn.await(() -> models.getAdapter().getItemCount() > 0 && models.getChildCount() > 0);
    // Scrolls one position at a time until the model's row is on screen, stopping after the last
    // position; if it never shows, find below returns null and the climb to the row fails.
    for (int i = 0; StudentHomeworkSeed.find(models, model) == null && i < models.getAdapter().getItemCount(); i++) {
      models.scrollToPosition(i);
      StandIn.run(100);
    }
    View row = StudentHomeworkSeed.find(models, model);
    while (row.getId() != R.id.homework_detail_item_view) row = (View) row.getParent();
    row.performClick();
    StandIn.run(300);
    Intent next = shadowOf(detail).getNextStartedActivity();
    // Built from the intent of the tapped row, so the topic screen carries that model.
    ActivityController<DoHomeWorkActivity> c = Robolectric.buildActivity(DoHomeWorkActivity.class, next).setup();
    StandIn.run(300);
    return c;
  }

  static View page(Activity activity) {
    ViewPager pager = activity.findViewById(R.id.do_homework_viewPager);
    // The current page is the view of the fragment the pager adapter reports as current; a
    // fragment has no view until it is created, which is why callers wait for a non-null page.
    return ((DoHomeworkFragmentViewPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
  }

  static void tapOption(Activity activity, int i) {
    ((RecyclerView) page(activity).findViewById(R.id.choice_option_recycler_view)).scrollToPosition(i);
    StandIn.await(() -> ((RecyclerView) page(activity).findViewById(R.id.choice_option_recycler_view)).findViewHolderForAdapterPosition(i) != null);
    RecyclerView options = page(activity).findViewById(R.id.choice_option_recycler_view);
    options.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_view).performClick();
  }

  static void tap(Activity activity, int id) {
    activity.findViewById(id).performClick();
    StandIn.run(300);
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** Submits and confirms; waits for the screen to close. */
  static void submit(Activity activity) {
    tap(activity, R.id.submit_button);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The dialog the submit button opened is the latest one, and its button labelled 确认 confirms
    // it.
    StudentHomeworkSeed.tap(dialog.getWindow().getDecorView(), "确认");
    StandIn.await(activity::isFinishing);
  }

  @Test
  public void answersAModelKeepsTheAnswersOnLeavingAndSubmitsThem() {
    HomeWorkDetailActivity detail = openTask("第三单元 综合练习");
    ActivityController<DoHomeWorkActivity> first = openModel(detail, "选择题");
    DoHomeWorkActivity doing = first.get();
    assertEquals("1/2", text(doing.getWindow().getDecorView(), R.id.topic_position));
    // Option 1 is chosen on topic 1 of 2, then back_arrow leaves the screen without submitting.
    tapOption(doing, 1);
    tap(doing, R.id.back_arrow);
    assertTrue(doing.isFinishing());

    // Reopened: the choice is still there, from the homework cache.
    doing = openModel(detail, "选择题").get();
    View checked = ((RecyclerView) page(doing).findViewById(R.id.choice_option_recycler_view)).findViewHolderForAdapterPosition(1).itemView;
    // A chosen option's number is drawn in opaque black, 0xff000000, and the test takes that
    // colour as the sign that option 1 came back checked.
    assertEquals(0xff000000, ((TextView) checked.findViewById(R.id.choice_option_number)).getCurrentTextColor());
    tap(doing, R.id.next_arrow_image);
    assertEquals("2/2", text(doing.getWindow().getDecorView(), R.id.topic_position));
    // Topic 2 takes two options, 0 and 2, which the server stores joined as 6021,6023, while topic
    // 1's single choice is stored as 6012.
    tapOption(doing, 0);
    tapOption(doing, 2);
    submit(doing);
    assertEquals("提交成功，已保存", ShadowToast.getTextOfLatestToast());
    assertEquals(Activity.RESULT_OK, shadowOf(doing).getResultCode());

    JsonObject record = server.find("taskRecords", "id", "21");
    JsonArray topics = record.getAsJsonArray("modelList").get(0).getAsJsonObject().getAsJsonArray("itemlist");
    assertEquals("6012", topics.get(0).getAsJsonObject().getAsJsonObject("studentAnswer").get("answer").getAsString());
    assertEquals("6021,6023", topics.get(1).getAsJsonObject().getAsJsonObject("studentAnswer").get("answer").getAsString());
    // recordStatus stays 0 after this model alone; the judgement test sees it reach 3 only once
    // the second model is submitted as well.
    assertEquals(0, record.get("recordStatus").getAsInt());
  }

  @Test
  public void reviewsAFinishedModelWithTheClassStatisticsAndTheWrongOnes() {
    // This task is finished in the seed data, so the detail shows 已完成 and a correct rate, and the
    // topic screen opens for review with its submit button reading 查看错题.
    HomeWorkDetailActivity detail = openTask("乘法口诀检测");
    RecyclerView models = detail.findViewById(R.id.homework_detail_list_recyclerview);
    StandIn.await(() -> StudentHomeworkSeed.find(models, "已完成") != null);
    assertTrue(StudentHomeworkSeed.find(detail.findViewById(R.id.airplane_view), "正确率") != null);
    DoHomeWorkActivity review = openModel(detail, "选择题").get();
    StandIn.await(() -> ((android.support.v4.view.ViewPager) review.findViewById(R.id.do_homework_viewPager)).getAdapter() != null);
    assertEquals("查看错题", text(review.getWindow().getDecorView(), R.id.submit_button));

    View first = page(review);
    assertEquals("回答正确\n", text(first, R.id.answer_result));
    assertEquals("A选项：共2人选择\nB选项：共0人选择", text(first, R.id.student_choice_state));
    // The per-option counts come from a queryOptionChoiceStat request made with classId=11.
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/queryOptionChoiceStat") && r.contains("classId=11")));

    // The second topic was answered wrong: the right answer is B, one of two students chose each
    // option, so the class error rate is 1 of 2 = 50%.
    tap(review, R.id.next_arrow_image);
    View second = page(review);
    assertEquals("回答错误\n", text(second, R.id.answer_result));
    assertEquals("正确答案：B", text(second, R.id.correct_answer));
    assertEquals("A选项：共1人选择\nB选项：共1人选择", text(second, R.id.student_choice_state));
    assertTrue(StudentHomeworkSeed.find(second, "班级错误率 50%") != null);

    // The button narrows the pager to wrong topics only; one is left, so the position reads 1/1,
    // and the label switches to 查看全部 for going back to all.
    tap(review, R.id.submit_button);
    assertEquals("查看全部", text(review.getWindow().getDecorView(), R.id.submit_button));
    assertEquals("1/1", text(review.getWindow().getDecorView(), R.id.topic_position));
    assertEquals("回答错误\n", text(page(review), R.id.answer_result));
  }

  /** Taps blank i of the judgement page, then the √ or × key of its keyboard. */
  static void judge(Activity activity, int i, boolean right) {
    RecyclerView blanks = page(activity).findViewById(R.id.judgement_option_recycler_view);
    StandIn.await(() -> blanks.findViewHolderForAdapterPosition(i) != null);
    // Tapping the blank's edit text brings up the page's keyboard, whose t_key or f_key is tapped
    // next.
    blanks.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.judge_edit_text).performClick();
    StandIn.run(300);
    page(activity).findViewById(right ? R.id.t_key : R.id.f_key).performClick();
    StandIn.run(300);
  }

  @Test
  public void judgementAnsweredFinishesTheTaskWithItsCorrectRate() {
    // The choice model is submitted first, so one saveRecordItemInfo request is already on the
    // server when the judgement model opens.
    HomeWorkDetailActivity detail = openTask("第三单元 综合练习");
    DoHomeWorkActivity choice = openModel(detail, "选择题").get();
    tapOption(choice, 1);
    tap(choice, R.id.next_arrow_image);
    tapOption(choice, 0);
    tapOption(choice, 2);
    submit(choice);

    DoHomeWorkActivity judgement = openModel(detail, "判断题").get();
    // Nothing answered: the code's message, nothing sent.
    tap(judgement, R.id.submit_button);
    assertEquals("您还没有答题", ShadowToast.getTextOfLatestToast());
    // Still exactly one saveRecordItemInfo request: the empty submit was stopped before anything
    // was sent.
    assertTrue(server.received.stream().filter(r -> r.startsWith("hyun/homework/saveRecordItemInfo")).count() == 1);
    judge(judgement, 0, true);
    judge(judgement, 1, true);
    assertEquals("√", text(((RecyclerView) page(judgement).findViewById(R.id.judgement_option_recycler_view))
        .findViewHolderForAdapterPosition(1).itemView, R.id.judge_edit_text));
    submit(judgement);
    // Both blanks answered √ go to the server as ["1","1"].
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/saveRecordItemInfo") && r.contains("[\"1\",\"1\"]")));

    JsonObject record = server.find("taskRecords", "id", "21");
    assertEquals(3, record.get("recordStatus").getAsInt());
    // The correct rate is compared within 0.001, so 2/3 ≈ 0.667 passes.
    assertEquals(2.0 / 3, record.get("correctRate").getAsDouble(), 0.001);

    // The list shows it done; the detail shows the correct rate.
    HomeWorkMainActivity main = Robolectric.buildActivity(HomeWorkMainActivity.class).setup().get();
    RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.tasklist_recyclerview)).getRefreshableView();
    StandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null);
    assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.task_info_image).getVisibility());
    HomeWorkDetailActivity again = openTask("第三单元 综合练习");
    StandIn.await(() -> StudentHomeworkSeed.find(again.findViewById(R.id.airplane_view), "正确率") != null);
  }

  @Test
  public void openedWithoutItsModelSaysSoAndCloses() {
    // The model is handed over in memory; after the app's process was ended it is gone.
    DoTopicListPresenter.setTopicModelBean(null);
    DoHomeWorkActivity a = Robolectric.buildActivity(DoHomeWorkActivity.class).setup().get();
    assertEquals("缺少参数", ShadowToast.getTextOfLatestToast());
    assertTrue(a.isFinishing());
  }
}
