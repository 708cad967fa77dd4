/*
 * Reviews a finished mixed-topic task, one test per topic model. setUp opens the task 题型综合练习 for
 * user 1001 through ObjectiveHomeworkTest. rightThenWrong opens one model, waits for its pager,
 * and checks that the first page is judged right and the next wrong before leaving with the back
 * arrow. The keyboard test first empties the task record so the model opens for answering. It
 * types two answers, submits, checks the saved items, then reopens the task and reviews the same
 * model.
 */
package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;
import com.cyrevel.wisdom.student.activity.HomeWorkDetailActivity;
import com.google.gson.JsonObject;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.StandInServer;

/**
 * Q1 (multiple choice) and Q2–Q9 reviewed: each model of the finished task holds one topic answered right and one answered
 * wrong, judged by the app against the topic's own answer.
 */
@RunWith(PhoneTestRunner.class)
public class TopicTypesReviewTest {
  private StandInServer server;
  private HomeWorkDetailActivity detail;

  @Before
  public void setUp() throws Exception {
    server = StudentHomeworkSeed.start();
    StudentHomeworkSeed.logIn(server, "1001");
    // Held in a field so a test can finish this screen and open the task again after changing the
    // seed.
    detail = ObjectiveHomeworkTest.openTask("题型综合练习");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private void rightThenWrong(String model) {
    DoHomeWorkActivity review = ObjectiveHomeworkTest.openModel(detail, model).get();
    // The pager's adapter is set only once the model's topics have loaded, so its pages cannot be
    // read before then.
    StandIn.await(() -> ((ViewPager) review.findViewById(R.id.do_homework_viewPager)).getAdapter() != null);
    // The model name is the failure message, so a failing test names its model; the shown result
    // text ends in a newline.
    assertEquals(model, "回答正确\n", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.answer_result));
    ObjectiveHomeworkTest.tap(review, R.id.next_arrow_image);
    assertEquals(model, "回答错误\n", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.answer_result));
    // Leaves the review so the detail screen is back in front for the next openModel.
    ObjectiveHomeworkTest.tap(review, R.id.back_arrow);
  }

  @Test
  public void judgement() {
    rightThenWrong("判断题");
  }

  @Test
  public void fillBlank() {
    rightThenWrong("填空题");
  }

  @Test
  public void selectFillBlank() {
    rightThenWrong("选词填空");
  }

  @Test
  public void axisFillBlank() {
    rightThenWrong("数轴填空");
  }

  @Test
  public void classify() {
    rightThenWrong("分类题");
  }

  @Test
  public void match() {
    rightThenWrong("连线题");
  }

  @Test
  public void sort() {
    rightThenWrong("排序题");
  }

  @Test
  public void oralMath() {
    rightThenWrong("口算题");
  }

  /** Taps blank 0 of the page, then the keys of the number keyboard. */
  private static void typeOnKeyboard(DoHomeWorkActivity doing, int... keys) {
    // editBlankArray holds one input per blank, so child 0 is the first blank.
    ViewGroup blanks = ObjectiveHomeworkTest.page(doing).findViewById(R.id.editBlankArray);
    StandIn.await(() -> blanks.getChildCount() > 0);
    blanks.getChildAt(0).performClick();
    StandIn.run(300);
    for (int key : keys) {
      // Each key is looked up on the page shown now, because the keyboard belongs to the current
      // pager page.
      ObjectiveHomeworkTest.page(doing).findViewById(key).performClick();
      StandIn.run(300);
    }
  }

  @Test
  public void fillBlankAnsweredWithTheNumberKeyboard() {
    // Record 27 loses its modelList and gets recordStatus 0, so the task opens with no saved
    // answers and can be answered again.
    JsonObject record = server.find("taskRecords", "id", "27");
    record.remove("modelList");
    record.addProperty("recordStatus", 0);
    // The old detail screen still holds the record it loaded, so it is finished and the task is
    // opened afresh.
    detail.finish();
    detail = ObjectiveHomeworkTest.openTask("题型综合练习");
    DoHomeWorkActivity doing = ObjectiveHomeworkTest.openModel(detail, "填空题").get();
    typeOnKeyboard(doing, R.id.keyboard_button1, R.id.keyboard_button3);
    // Keys 1 then 3 fill the first blank with "13".
    assertEquals("13", ((EditText) ((ViewGroup) ObjectiveHomeworkTest.page(doing).findViewById(R.id.editBlankArray)).getChildAt(0)).getText().toString());
    ObjectiveHomeworkTest.tap(doing, R.id.next_arrow_image);
    typeOnKeyboard(doing, R.id.keyboard_button1, R.id.keyboard_button2);
    ObjectiveHomeworkTest.submit(doing);
    // Both topics must be saved in one request of saveRecordItemInfo: item 711 with "13" and item
    // 712 with "12".
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/saveRecordItemInfo")
        && r.contains("{\"itemId\":711,\"answer\":[\"13\"]}") && r.contains("{\"itemId\":712,\"answer\":[\"12\"]}")));

    detail.finish();
    detail = ObjectiveHomeworkTest.openTask("题型综合练习");
    // The reopened task holds the saved answers, so "13" must be judged right and "12" wrong
    // against the topics' own answers.
    rightThenWrong("填空题");
  }
}
