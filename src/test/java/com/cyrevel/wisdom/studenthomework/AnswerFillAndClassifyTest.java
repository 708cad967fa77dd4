/*
 * Answers the select fill blank, axis fill blank and classify models of one task through simulated
 * taps and drags, checks the saveRecordItemInfo requests the server received, then reopens each
 * model to read the app's own verdicts. setUp logs in student 1001 and strips task record 27 of
 * its answers, so every test starts from an unanswered record. The gesture helpers compute screen
 * positions with getLocationOnScreen and dispatch MotionEvents straight to the view holding the
 * listener. review finishes the current detail screen and reopens the task, so its answers are
 * read back from the server.
 */
package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.cyrevel.ui.flowlayout.TagFlowLayout;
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
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/**
 * Q4 select fill blank, Q5 axis fill blank and Q6 classify answered through their pages: each model's first
 * topic answered right and its second wrong, submitted, then judged by the app when the model is reviewed.
 */
@RunWith(PhoneTestRunner.class)
public class AnswerFillAndClassifyTest {
  /**
   * Started and seeded by StudentHomeworkSeed in setUp and stopped in tearDown.
   */
  private StandInServer server;
  /**
   * Replaced on each review, so the model open later in a test comes from the reopened task.
   */
  private HomeWorkDetailActivity detail;

  @Before
  public void setUp() throws Exception {
    server = StudentHomeworkSeed.start();
    StudentHomeworkSeed.logIn(server, "1001");
    // The task's record not yet answered.
    JsonObject record = server.find("taskRecords", "id", "27");
    // With modelList removed and recordStatus 0, record 27 holds no answers, and each model opens
    // for answering rather than for review.
    record.remove("modelList");
    record.addProperty("recordStatus", 0);
    detail = ObjectiveHomeworkTest.openTask("题型综合练习");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private DoHomeWorkActivity open(String model) {
    return ObjectiveHomeworkTest.openModel(detail, model).get();
  }

  /** Reopens the task and the model, now done: the page of each topic. */
  private DoHomeWorkActivity review(String model) {
    // The earlier detail screen is finished before the task is opened again.
    detail.finish();
    detail = ObjectiveHomeworkTest.openTask("题型综合练习");
    DoHomeWorkActivity review = open(model);
    // The pager's adapter is set only once the model's data has arrived; pages are read only after
    // that.
    StandIn.await(() -> ((ViewPager) review.findViewById(R.id.do_homework_viewPager)).getAdapter() != null);
    return review;
  }

  /**
   * True when a single saveRecordItemInfo request contains every given item, so items spread over
   * different requests do not match.
   */
  private boolean sent(String... items) {
    return server.received.stream().anyMatch(r -> {
      if (!r.startsWith("hyun/homework/saveRecordItemInfo")) return false;
      for (String item : items) if (!r.contains(item)) return false;
      return true;
    });
  }

  /**
   * A count of 0 after the incomplete submit shows that no request was sent.
   */
  private long submissions() {
    return server.received.stream().filter(r -> r.startsWith("hyun/homework/saveRecordItemInfo")).count();
  }

  /** The tag of the flow layout that shows this text. */
  private static View tag(TagFlowLayout layout, String text) {
    // The text may sit in a nested view; the loop climbs parents until it reaches the layout's
    // direct child, which is the tag.
    View v = StudentHomeworkSeed.find(layout, text);
    while (v.getParent() != layout) v = (View) v.getParent();
    return v;
  }

  private static int[] center(View v) {
    int[] at = new int[2];
    v.getLocationOnScreen(at);
    // A view at screen (40, 100) that is 80 by 60 gives the center (80, 130).
    return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
  }

  /**
   * A finger at (x, y) on the screen, given to the view that carries the listener. (The pager's page change
   * scrolls only as frames are drawn, which Robolectric does not do; the events go to the page's view direct.)
   */
  private static void touch(View target, long down, int action, int x, int y) {
    int[] at = new int[2];
    target.getLocationOnScreen(at);
    // Built in screen coordinates, then shifted by the target's own screen position: a target at
    // (0, 200) turns the point (80, 330) into (80, 130), the coordinates the target expects.
    MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    e.offsetLocation(-at[0], -at[1]);
    target.dispatchTouchEvent(e);
    e.recycle();
  }

  private static void tapTag(TagFlowLayout layout, String text) {
    int[] at = center(tag(layout, text));
    // Down and up share a single down time at the same point, so they make one tap rather than two
    // gestures.
    long down = SystemClock.uptimeMillis();
    touch(layout, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
    touch(layout, down, MotionEvent.ACTION_UP, at[0], at[1]);
    StandIn.run(300);
  }

  /** Taps blank i of the page, then the word on its option keyboard. */
  private static void chooseWord(DoHomeWorkActivity activity, int i, String word) {
    View page = ObjectiveHomeworkTest.page(activity);
    ViewGroup blanks = page.findViewById(R.id.editBlankArray);
    // The blank views may be added after the page appears; index i must exist before it is
    // clicked.
    StandIn.await(() -> blanks.getChildCount() > i);
    blanks.getChildAt(i).performClick();
    StandIn.run(300);
    tapTag(page.findViewById(R.id.option_flow_layout), word);
  }

  private static String blank(DoHomeWorkActivity activity, int container, int i) {
    return ((EditText) ((ViewGroup) ObjectiveHomeworkTest.page(activity).findViewById(container)).getChildAt(i)).getText().toString();
  }

  /**
   * The first topic gets the right word and the second gets 夜, which review must judge wrong while
   * showing the correct 晓.
   */
  @Test
  public void selectFillBlankWordsChosenFromTheOptionKeyboard() {
    DoHomeWorkActivity doing = open("选词填空");
    // The word keyboard shows once a blank is tapped, for that blank.
    View keyboard = ObjectiveHomeworkTest.page(doing).findViewById(R.id.select_fill_blank_keyboard_view);
    // The keyboard stays hidden until a blank is tapped.
    assertEquals(View.GONE, keyboard.getVisibility());
    chooseWord(doing, 0, "晓");
    assertEquals(View.VISIBLE, keyboard.getVisibility());
    assertEquals("晓", blank(doing, R.id.editBlankArray, 0));

    // The second topic still empty: the code's message, its page shown, nothing sent.
    ObjectiveHomeworkTest.tap(doing, R.id.submit_button);
    assertEquals("您的题目还没做完", ShadowToast.getTextOfLatestToast());
    // The incomplete submit moves the pager to the empty second topic.
    assertEquals("2/2", ObjectiveHomeworkTest.text(doing.getWindow().getDecorView(), R.id.topic_position));
    assertEquals(0, submissions());

    chooseWord(doing, 0, "夜");
    ObjectiveHomeworkTest.submit(doing);
    assertTrue(sent("{\"itemId\":721,\"answer\":[\"晓\"]}", "{\"itemId\":722,\"answer\":[\"夜\"]}"));

    DoHomeWorkActivity review = review("选词填空");
    assertEquals("回答正确\n", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.answer_result));
    ObjectiveHomeworkTest.tap(review, R.id.next_arrow_image);
    assertEquals("回答错误\n", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.answer_result));
    assertEquals("正确答案：\n第1空：晓", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.correct_answer));
    assertEquals("夜", blank(review, R.id.editBlankArray, 0));
  }

  @Test
  public void axisFillBlankTypedOnTheImageAndKeptTrimmed() {
    DoHomeWorkActivity doing = open("数轴填空");
    ViewGroup blanks = ObjectiveHomeworkTest.page(doing).findViewById(R.id.edit_text_container);
    ((EditText) blanks.getChildAt(0)).setText(" 5 ");
    ObjectiveHomeworkTest.tap(doing, R.id.next_arrow_image);
    ((EditText) ((ViewGroup) ObjectiveHomeworkTest.page(doing).findViewById(R.id.edit_text_container)).getChildAt(0)).setText("6");
    ObjectiveHomeworkTest.submit(doing);
    assertTrue(sent("{\"itemId\":771,\"answer\":[\"5\"]}", "{\"itemId\":772,\"answer\":[\"6\"]}"));

    DoHomeWorkActivity review = review("数轴填空");
    assertEquals("回答正确\n", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.answer_result));
    ObjectiveHomeworkTest.tap(review, R.id.next_arrow_image);
    assertEquals("回答错误\n", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.answer_result));
    assertEquals("正确答案：\n第1空：5", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.correct_answer));
    // In review the typed blank is disabled.
    assertFalse(((ViewGroup) ObjectiveHomeworkTest.page(review).findViewById(R.id.edit_text_container)).getChildAt(0).isEnabled());
  }

  /** Drags the option of that text from the page's options into the class box. */
  private static void drag(DoHomeWorkActivity activity, String option, int box) {
    View page = ObjectiveHomeworkTest.page(activity);
    TagFlowLayout options = page.findViewById(R.id.option_flow_layout);
    int[] from = center(tag(options, option));
    int[] to = center(page.findViewById(box));
    // All four events share one down time: down at the option, a move to the midpoint, a move to
    // the box center, then up. From (100, 400) to (300, 200), the midpoint is (200, 300).
    long down = SystemClock.uptimeMillis();
    touch(options, down, MotionEvent.ACTION_DOWN, from[0], from[1]);
    touch(options, down, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2);
    touch(options, down, MotionEvent.ACTION_MOVE, to[0], to[1]);
    touch(options, down, MotionEvent.ACTION_UP, to[0], to[1]);
    StandIn.run(300);
  }

  @Test
  public void classifyOptionsDraggedIntoTheClassesAndTappedOut() {
    DoHomeWorkActivity doing = open("分类题");
    drag(doing, "苹果", R.id.category_view1);
    drag(doing, "白菜", R.id.category_view2);
    // After the first drag, 苹果 sits inside the first category's flow layout.
    assertTrue(StudentHomeworkSeed.find(ObjectiveHomeworkTest.page(doing).findViewById(R.id.category_flow_layout1), "苹果") != null);
    ObjectiveHomeworkTest.tap(doing, R.id.next_arrow_image);
    drag(doing, "苹果", R.id.category_view1);
    drag(doing, "白菜", R.id.category_view1);
    // A tap on a placed option takes it out of its class.
    TagFlowLayout fruit = ObjectiveHomeworkTest.page(doing).findViewById(R.id.category_flow_layout1);
    // On the second topic, 苹果 is tapped out of the first category, leaving only 白菜, so the request
    // has option 7312 in c1 and an empty list for c2.
    tapTag(fruit, "苹果");
    assertEquals(1, fruit.getChildCount());
    ObjectiveHomeworkTest.submit(doing);
    assertTrue(sent("{\"itemId\":731,\"answer\":[{\"classId\":\"c1\",\"optionId\":[\"7311\"]},{\"classId\":\"c2\",\"optionId\":[\"7312\"]}]}",
        "{\"itemId\":732,\"answer\":[{\"classId\":\"c1\",\"optionId\":[\"7312\"]},{\"classId\":\"c2\",\"optionId\":[]}]}"));

    DoHomeWorkActivity review = review("分类题");
    assertEquals("回答正确\n", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.answer_result));
    ObjectiveHomeworkTest.tap(review, R.id.next_arrow_image);
    View second = ObjectiveHomeworkTest.page(review);
    assertEquals("回答错误\n", ObjectiveHomeworkTest.text(second, R.id.answer_result));
    // In review, the wrongly placed 白菜 is still shown in the first category.
    assertTrue(StudentHomeworkSeed.find(second.findViewById(R.id.category_flow_layout1), "白菜") != null);
  }
}
