package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;
import com.cyrevel.wisdom.student.activity.HomeWorkDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/**
 * Q7 match, Q8 sort and Q9 oral maths answered on the topic screen (taps, drags, the number keyboard), submitted,
 * and judged by the app on review; Q1 multiple choice reviewed right and wrong.
 */
@RunWith(PhoneTestRunner.class)
public class AnswerMatchSortOralMathTest {
  private static final String TASK = "题型综合练习";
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

  /** The student's record of the task made unanswered, as before the first submission. */
  private void notAnswered() {
    JsonObject record = server.find("taskRecords", "id", "27");
    record.remove("modelList");
    record.addProperty("recordStatus", 0);
  }

  /** Opens the task's model row of that name (each row brought into view and waited for): the topic screen. */
  static DoHomeWorkActivity open(String model) {
    HomeWorkDetailActivity detail = ObjectiveHomeworkTest.openTask(TASK);
    RecyclerView models = detail.findViewById(R.id.homework_detail_list_recyclerview);
    StandIn.await(() -> models.getAdapter() != null && models.getAdapter().getItemCount() > 0);
    for (int i = 0; i < models.getAdapter().getItemCount(); i++) {
      final int p = i;
      models.scrollToPosition(p);
      StandIn.await(() -> models.findViewHolderForAdapterPosition(p) != null);
      View row = models.findViewHolderForAdapterPosition(p).itemView;
      if (StudentHomeworkSeed.find(row, model) == null) continue;
      row.findViewById(R.id.homework_detail_item_view).performClick();
      StandIn.run(300);
      DoHomeWorkActivity doing = Robolectric.buildActivity(DoHomeWorkActivity.class,
          shadowOf(detail).getNextStartedActivity()).setup().get();
      StandIn.await(() -> ((ViewPager) doing.findViewById(R.id.do_homework_viewPager)).getAdapter() != null
          && ObjectiveHomeworkTest.page(doing) != null);
      return doing;
    }
    throw new AssertionError("no model row " + model);
  }

  private static String result(DoHomeWorkActivity doing) {
    return ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(doing), R.id.answer_result);
  }

  /** The submitted items: the saveRecordItemInfo request of the task holds this answer of this topic. */
  private void assertSent(int itemId, String answer) {
    String item = "{\"itemId\":" + itemId + ",\"answer\":" + answer + "}";
    assertTrue(item, server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/saveRecordItemInfo") && r.contains(item)));
  }

  /** Reopened after the submission: the app judges the first topic right and the second wrong. */
  private void reviewedRightThenWrong(String model) {
    DoHomeWorkActivity review = open(model);
    assertEquals("查看错题", ObjectiveHomeworkTest.text(review.getWindow().getDecorView(), R.id.submit_button));
    assertEquals("回答正确\n", result(review));
    ObjectiveHomeworkTest.tap(review, R.id.next_arrow_image);
    assertEquals("回答错误\n", result(review));
  }

  /** Taps the match option showing this text. */
  private static void link(DoHomeWorkActivity doing, String text) {
    View v = StudentHomeworkSeed.find(ObjectiveHomeworkTest.page(doing), text);
    while (v.getId() != R.id.do_match_item_view) v = (View) v.getParent();
    v.performClick();
  }

  @Test
  public void matchLinksTappedPairsAndUnlinksALinkTappedAgain() {
    notAnswered();
    DoHomeWorkActivity doing = open("连线题");
    // Right: cat (then dog instead, on the same side) and 狗; cat and 猫.
    link(doing, "cat");
    link(doing, "dog");
    link(doing, "狗");
    link(doing, "cat");
    link(doing, "猫");
    ObjectiveHomeworkTest.tap(doing, R.id.next_arrow_image);
    // Wrong: cat and 猫 linked, unlinked by tapping cat again, then cat and 狗, dog and 猫.
    link(doing, "cat");
    link(doing, "猫");
    link(doing, "cat");
    link(doing, "cat");
    link(doing, "狗");
    link(doing, "dog");
    link(doing, "猫");
    ObjectiveHomeworkTest.submit(doing);
    // Each pair as source and target (with the empty isCorrect of an unjudged pair).
    assertSent(741, "[{\"source\":\"7411\",\"target\":\"7413\",\"isCorrect\":\"\"},{\"source\":\"7412\",\"target\":\"7414\",\"isCorrect\":\"\"}]");
    assertSent(742, "[{\"source\":\"7411\",\"target\":\"7414\",\"isCorrect\":\"\"},{\"source\":\"7412\",\"target\":\"7413\",\"isCorrect\":\"\"}]");
    reviewedRightThenWrong("连线题");
  }

  /** Long-presses cell from of the sort grid and drags it onto cell to. */
  private static void drag(DoHomeWorkActivity doing, int from, int to) {
    GridView grid = ObjectiveHomeworkTest.page(doing).findViewById(R.id.do_sort_grid_view);
    StandIn.await(() -> grid.getChildCount() == grid.getAdapter().getCount() && grid.getChildAt(to).getWidth() > 0);
    View a = grid.getChildAt(from);
    View b = grid.getChildAt(to);
    long down = SystemClock.uptimeMillis();
    touch(grid, down, MotionEvent.ACTION_DOWN, a);
    StandIn.run(600);
    touch(grid, down, MotionEvent.ACTION_MOVE, b);
    touch(grid, down, MotionEvent.ACTION_UP, b);
    StandIn.run(300);
  }

  private static void touch(GridView grid, long down, int action, View cell) {
    MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
        cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
    grid.dispatchTouchEvent(e);
    e.recycle();
  }

  private static String cells(DoHomeWorkActivity doing) {
    GridView grid = ObjectiveHomeworkTest.page(doing).findViewById(R.id.do_sort_grid_view);
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < grid.getChildCount(); i++) {
      View cell = grid.getChildAt(i);
      s.append(ObjectiveHomeworkTest.text(cell, R.id.option_number)).append(':').append(ObjectiveHomeworkTest.text(cell, R.id.option_text)).append(' ');
    }
    return s.toString().trim();
  }

  @Test
  public void sortOrderDraggedOnTheGridIsSentAndJudged() {
    notAnswered();
    // The first topic offers 9, 1, 5.
    JsonObject first = server.find("tasks", "id", "15").getAsJsonArray("modelList").get(5).getAsJsonObject()
        .getAsJsonArray("itemlist").get(0).getAsJsonObject();
    JsonArray options = first.getAsJsonArray("optionList");
    JsonArray offered = new JsonArray();
    offered.add(options.get(2));
    offered.add(options.get(0));
    offered.add(options.get(1));
    first.add("optionList", offered);
    DoHomeWorkActivity doing = open("排序题");
    assertEquals("1:9 2:1 3:5", cells(doing));
    drag(doing, 0, 2);
    assertEquals("1:1 2:5 3:9", cells(doing));
    ObjectiveHomeworkTest.tap(doing, R.id.next_arrow_image);
    drag(doing, 2, 0);
    assertEquals("1:9 2:1 3:5", cells(doing));
    ObjectiveHomeworkTest.submit(doing);
    assertSent(751, "[\"7511\",\"7512\",\"7513\"]");
    assertSent(752, "[\"7513\",\"7511\",\"7512\"]");
    reviewedRightThenWrong("排序题");
  }

  /** Taps blank 0 of the page, then the keys of its keyboard. */
  private static void type(DoHomeWorkActivity doing, int... keys) {
    ViewGroup blanks = ObjectiveHomeworkTest.page(doing).findViewById(R.id.editBlankArray);
    StandIn.await(() -> blanks.getChildCount() > 0);
    blanks.getChildAt(0).performClick();
    for (int key : keys) {
      ObjectiveHomeworkTest.page(doing).findViewById(key).performClick();
    }
  }

  private static String blank(DoHomeWorkActivity doing) {
    return ((EditText) ((ViewGroup) ObjectiveHomeworkTest.page(doing).findViewById(R.id.editBlankArray)).getChildAt(0)).getText().toString();
  }

  @Test
  public void oralMathTypedOnTheKeyboardIsSentAndJudged() {
    notAnswered();
    DoHomeWorkActivity doing = open("口算题");
    assertEquals("3 × 4 = ?", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(doing), R.id.completionBlank));
    type(doing, R.id.keyboard_button1, R.id.keyboard_button3, R.id.keyboard_button20, R.id.keyboard_button2);
    assertEquals("12", blank(doing));
    // The keyboard hides on its button and comes back when a blank is tapped.
    ObjectiveHomeworkTest.page(doing).findViewById(R.id.hide_keyboard).performClick();
    StandIn.run(300);
    assertEquals(View.GONE, ObjectiveHomeworkTest.page(doing).findViewById(R.id.maths_keyboard_view).getVisibility());
    type(doing);
    assertEquals(View.VISIBLE, ObjectiveHomeworkTest.page(doing).findViewById(R.id.maths_keyboard_view).getVisibility());
    // The second topic unanswered: the code's message, the pager at that topic, nothing sent.
    ObjectiveHomeworkTest.tap(doing, R.id.submit_button);
    assertEquals("您的题目还没做完", ShadowToast.getTextOfLatestToast());
    assertEquals("2/2", ObjectiveHomeworkTest.text(doing.getWindow().getDecorView(), R.id.topic_position));
    assertTrue(server.received.stream().noneMatch(r -> r.startsWith("hyun/homework/saveRecordItemInfo")));
    type(doing, R.id.keyboard_button1, R.id.keyboard_button4);
    assertEquals("14", blank(doing));
    ObjectiveHomeworkTest.submit(doing);
    assertSent(761, "[[\"12\"]]");
    assertSent(762, "[[\"14\"]]");
    reviewedRightThenWrong("口算题");
  }

  private static int numberColor(DoHomeWorkActivity doing, int option) {
    RecyclerView options = ObjectiveHomeworkTest.page(doing).findViewById(R.id.choice_option_recycler_view);
    options.scrollToPosition(option);
    StandIn.await(() -> options.findViewHolderForAdapterPosition(option) != null);
    return ((TextView) options.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.choice_option_number)).getCurrentTextColor();
  }

  @Test
  public void multipleChoiceReviewedRightAndWrong() {
    DoHomeWorkActivity review = open("多选题");
    assertEquals("回答正确\n", result(review));
    assertEquals(0xff000000, numberColor(review, 0));
    assertEquals(0xffffffff, numberColor(review, 1));
    assertEquals(0xff000000, numberColor(review, 2));
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/queryOptionChoiceStat") && r.contains("781")));
    ObjectiveHomeworkTest.tap(review, R.id.next_arrow_image);
    // Only A of A and C chosen: wrong.
    assertEquals("回答错误\n", result(review));
    assertEquals("正确答案：A,C", ObjectiveHomeworkTest.text(ObjectiveHomeworkTest.page(review), R.id.correct_answer));
    assertEquals(0xff000000, numberColor(review, 0));
    assertEquals(0xffffffff, numberColor(review, 2));
  }
}
