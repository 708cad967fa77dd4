/*
 * Opens task 3's detail screen and checks the objective results: progress values and where the
 * rows lead. progress() reads the bar's private "progress" field by reflection. cell() climbs from
 * a text to its row, accepting either of the two row ids the lists use. The first test goes
 * through the statistics button to the per-topic grid. The second opens one student's result
 * screen from the intent the detail screen started.
 */
package com.cyrevel.wisdom.teacherhomework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherObjectiveHomeWorkDetailActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import server.StandInServer;

/** T5 the per-topic correct rates of an objective task, T6 one student's objective result. */
@RunWith(PhoneTestRunner.class)
public class TeacherObjectiveResultsTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(TeacherSeed.json());
    TeacherSeed.logIn(server, "2001");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Fails if the bar's class has no field named "progress".
   */
  private static int progress(View bar) {
    return ReflectionHelpers.getField(bar, "progress");
  }

  private static View cell(View list, String text) {
    View cell = TeacherSeed.find(list, text);
    while (cell.getId() != R.id.item_view && cell.getId() != R.id.homework_detail_item_view) cell = (View) cell.getParent();
    return cell;
  }

  @Test
  public void statisticsShowEachTopicsCorrectRateAndOpenTheTopic() {
    Activity detail = TeacherCheckTaskDetailTest.openDetail(3);
    detail.findViewById(R.id.statistics_button).performClick();
    // The grid is only created after the button tap, so this waits both for it to exist and for
    // its topic rows.
    StandIn.await(() -> detail.findViewById(R.id.topic_correct_list_recyclerview) != null
        && TeacherSeed.find(detail.findViewById(R.id.topic_correct_list_recyclerview), "第2题") != null);
    View grid = detail.findViewById(R.id.topic_correct_list_recyclerview);
    // The overall rate is 75. Topic 1 has 100 and topic 2 has 50, from the seed's answers.
    assertEquals(75, progress(detail.findViewById(R.id.correct_progress)));
    assertEquals(100, progress(cell(grid, "第1题").findViewById(R.id.topic_correct_progress)));
    assertEquals(50, progress(cell(grid, "第2题").findViewById(R.id.topic_correct_progress)));

    cell(grid, "第2题").performClick();
    StandIn.run(300);
    Intent next = shadowOf(detail).getNextStartedActivity();
    assertEquals(DoHomeWorkActivity.class.getName(), next.getComponent().getClassName());
    // TopicIndex counts from 0, so the second topic is 1.
    assertEquals(1, next.getIntExtra("TopicIndex", -1));
  }

  @Test
  public void oneStudentsResultShowsTheirRateAndOpensTheirAnswers() {
    Activity detail = TeacherCheckTaskDetailTest.openDetail(3);
    // Student rows use item_view, which cell() accepts.
    cell(detail.findViewById(R.id.student_recycler_view), "李小明").performClick();
    StandIn.run(300);
    Intent next = shadowOf(detail).getNextStartedActivity();
    assertEquals(TeacherObjectiveHomeWorkDetailActivity.class.getName(), next.getComponent().getClassName());
    // The result screen is built with the detail screen's intent, so it gets that student's
    // extras.
    Activity result = org.robolectric.Robolectric.buildActivity(TeacherObjectiveHomeWorkDetailActivity.class, next).setup().get();
    View list = result.findViewById(R.id.homework_detail_list_recyclerview);
    StandIn.await(() -> TeacherSeed.find(list, "单选题") != null);
    // This student's rate is 50.
    assertEquals(50, progress(result.findViewById(R.id.homework_complete_progress)));
    cell(list, "单选题").performClick();
    StandIn.run(300);
    // Tapping a question-type row opens the answer screen.
    assertEquals(DoHomeWorkActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
  }
}
