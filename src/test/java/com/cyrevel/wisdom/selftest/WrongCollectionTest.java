/*
 * Exercises the student's wrong-answer collection. StudentWrongCollectionActivity lists the
 * chapters for the selected source and book, and tapping a chapter starts
 * DoWrongCollectionActivity, which the tests build from the captured intent. openFirstChapter is
 * shared by the redo and delete tests and checks the default source, book and first chapter on the
 * way. The mistakes collection on the server and the list of received requests show what the
 * screens sent.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.DoWrongCollectionActivity;
import com.cyrevel.wisdom.student.activity.StudentWrongCollectionActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** S8 wrong-answer collection: source, book and chapter; a topic redone and submitted, one deleted. */
@RunWith(PhoneTestRunner.class)
public class WrongCollectionTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    // The seed is read again for every test, so a mistake that one test deletes is present again
    // in the next.
    server = StandIn.start(SelfTestSeed.SEED);
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), SelfTestSeed.STUDENT);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Reads the text of a TextView. The view must already exist, which is why callers wait on other
   * conditions first.
   */
  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** Opens the first chapter of the first source and book: 第一单元 加法 with its two wrong topics. */
  private DoWrongCollectionActivity openFirstChapter() {
    StudentWrongCollectionActivity a = Robolectric.buildActivity(StudentWrongCollectionActivity.class).setup().get();
    RecyclerView[] catalogs = new RecyclerView[1];
    // The catalog must show both chapters before the first one is read.
    StandIn.await(() -> (catalogs[0] = (RecyclerView) a.findViewById(R.id.catalog_recycler_view)) != null
        && catalogs[0].getChildCount() == 2);
    assertEquals("基础训练", text(a, R.id.choose_grade_and_discipline_text));
    assertEquals("三年级数学上册", text(a, R.id.choose_book_text));
    View first = catalogs[0].getChildAt(0);
    assertEquals("第一单元 加法", ((TextView) first.findViewById(R.id.catalog_name_text)).getText().toString());
    // The first chapter holds two wrong topics, which matches the 1/2 position checked once it is
    // opened.
    assertEquals("2题", ((TextView) first.findViewById(R.id.stat_num)).getText().toString());
    first.findViewById(R.id.catalog_view).performClick();
    Intent[] started = new Intent[1];
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals(DoWrongCollectionActivity.class.getName(), started[0].getComponent().getClassName());
    // The redo screen is built from the captured intent, so it receives the extras the list screen
    // put there.
    DoWrongCollectionActivity redo = Robolectric.buildActivity(DoWrongCollectionActivity.class, started[0]).setup().get();
    StandIn.run(300);
    assertEquals("1/2", text(redo, R.id.topic_position));
    return redo;
  }

  @Test
  public void topicIsRedoneAndSubmitted() {
    DoWrongCollectionActivity redo = openFirstChapter();
    // 1+2=? answered 3 this time.
    ((RecyclerView) redo.findViewById(R.id.choice_option_recycler_view)).getChildAt(1).findViewById(R.id.item_view).performClick();
    StandIn.run(300);
    SelfTestSeed.tapText(redo.getWindow().getDecorView(), "完成");
    // The toast counts only the one topic answered, with that one right.
    StandIn.await(() -> "提交成功，答对1题，共1题".equals(ShadowToast.getTextOfLatestToast()));
    // The server stores the chosen option's key, a2, on mistake 1.
    assertEquals("a2", server.find("mistakes", "mistakeId", "1").get("answer").getAsString());
    // The collection is read again and shown for review, with the toggle to its wrong topics.
    StandIn.await(() -> "查看错题".equals(text(redo, R.id.submit_button))
        && redo.findViewById(R.id.submit_button).getVisibility() == View.VISIBLE);
    // Two list requests are expected: one when the chapter opened and one after the submit.
    assertEquals(2, server.received.stream().filter(r -> r.startsWith("hyun/selftest/getMistakeExerciseList")).count());
  }

  @Test
  public void theBookListClosedByAnOutsideTouchGivesWayToTheSources() {
    StudentWrongCollectionActivity a = Robolectric.buildActivity(StudentWrongCollectionActivity.class).setup().get();
    // Waiting for the default book label makes sure the first load is done before the book picker
    // opens.
    StandIn.await(() -> "三年级数学上册".equals(text(a, R.id.choose_book_text)));
    a.findViewById(R.id.choose_book_view).performClick();
    StandIn.run(300);
    // closed by a touch outside it, as the window's outside-touch setting does
    shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    a.findViewById(R.id.choose_grade_and_discipline_view).performClick();
    StandIn.run(300);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertEquals("选择模块", ((TextView) popup.getContentView().findViewById(R.id.popu_title)).getText().toString());
    // Switching the source to mock exams is expected to change the book shown as well.
    SelfTestSeed.tapText(popup.getContentView(), "模拟考试");
    StandIn.await(() -> "模拟考试".equals(text(a, R.id.choose_grade_and_discipline_text))
        && "一年级数学上册".equals(text(a, R.id.choose_book_text)));
  }

  @Test
  public void topicIsDeleted() {
    DoWrongCollectionActivity redo = openFirstChapter();
    redo.findViewById(R.id.delete_button).performClick();
    StandIn.run(300);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Confirming the dialog deletes the current topic, and the position drops from 1/2 to 1/1.
    SelfTestSeed.tapText(dialog.getWindow().getDecorView(), "确认");
    StandIn.await(() -> "1/1".equals(text(redo, R.id.topic_position)));
    assertNull(server.find("mistakes", "mistakeId", "1"));
    // Mistake 1 is gone from the server and three mistakes remain.
    assertEquals(3, server.list("mistakes").size());
  }
}
