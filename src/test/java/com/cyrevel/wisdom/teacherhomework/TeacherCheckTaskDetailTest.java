/*
 * Tests the teacher's task detail screen, built by openDetail from a HomeworkTaskInfoBean that
 * holds only an id. setUp starts a StandInServer on TeacherSeed's data and stores teacher 2001.
 * For task 1, an oral task, the test checks the student groups, opens one student for correcting,
 * and opens the task's content. For task 3, an objective task, it selects the second class, then
 * reposts and checks that the post screen is filled from the task.
 */
package com.cyrevel.wisdom.teacherhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.OralHomeworkDetailActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCheckOralHomeworkActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCheckTaskDetailActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherPostHomeWorkActivity;
import java.util.ArrayList;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** T4: a task's detail, its classes and students by state, a student's work opened, a repost. */
@RunWith(PhoneTestRunner.class)
public class TeacherCheckTaskDetailTest {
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

  /** The detail screen for a task that holds only its id, as the homework push builds it. */
  static Activity openDetail(int taskId) {
    // Only the id is set, so the title, classes and students shown come from what the screen loads
    // for that id.
    HomeworkTaskInfoBean task = new HomeworkTaskInfoBean();
    task.setId(taskId);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCheckTaskDetailActivity.class);
    intent.putExtra("HomeworkTaskInfoBean", task);
    Activity activity = Robolectric.buildActivity(TeacherCheckTaskDetailActivity.class, intent).setup().get();
    // Both tests read the student list, so openDetail returns only once it holds at least one row.
    StandIn.await(() -> ((RecyclerView) activity.findViewById(R.id.student_recycler_view)).getAdapter().getItemCount() > 0);
    return activity;
  }

  @Test
  public void showsTheStudentsByStateAndOpensOneToCorrect() {
    Activity activity = openDetail(1);
    assertEquals("朗读课文《秋天》", ((TextView) activity.findViewById(R.id.homework_name)).getText().toString());
    // Task 1 is oral, and the statistics button must stay hidden for it.
    assertEquals(View.GONE, activity.findViewById(R.id.statistics_button).getVisibility());
    View students = activity.findViewById(R.id.student_recycler_view);
    assertNotNull(TeacherSeed.find(students, "待批改(2人)"));

    View cell = TeacherSeed.find(students, "张小红");
    while (cell.getId() != R.id.item_view) cell = (View) cell.getParent();
    cell.performClick();
    StandIn.run(300);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(TeacherCheckOralHomeworkActivity.class.getName(), next.getComponent().getClassName());
    // The tapped student is user 1002. StudentList holds the two students awaiting correction,
    // matching the 待批改(2人) header.
    assertEquals(1002, ((HKStudentBean) next.getParcelableExtra("HKStudentBean")).getUserId());
    ArrayList<HKStudentBean> toCorrect = next.getParcelableArrayListExtra("StudentList");
    assertEquals(2, toCorrect.size());
    assertEquals("oral", ((HomeworkTaskInfoBean) next.getParcelableExtra("HomeworkTaskInfoBean")).getTaskType());

    // Tapping the name area opens the task's content screen, which is then built from that intent
    // and must show the task's instructions.
    activity.findViewById(R.id.homework_name_view).performClick();
    StandIn.run(300);
    Intent content = shadowOf(activity).getNextStartedActivity();
    assertEquals(OralHomeworkDetailActivity.class.getName(), content.getComponent().getClassName());
    Activity shown = Robolectric.buildActivity(OralHomeworkDetailActivity.class, content).setup().get();
    StandIn.await(() -> TeacherSeed.find(shown.getWindow().getDecorView(), "大声朗读课文三遍并录音") != null);
  }

  @Test
  public void anObjectiveTaskOffersStatisticsItsClassesAndARepostOfItsTopics() {
    Activity activity = openDetail(3);
    // Task 3 is objective, and the statistics button must show for it.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.statistics_button).getVisibility());
    // the task's second class is highlighted when tapped and shows its student
    ((RecyclerView) activity.findViewById(R.id.class_recycler_view)).scrollToPosition(1);
    StandIn.run(300);
    TeacherSeed.tap(activity.findViewById(R.id.class_recycler_view), "三年级(2)班");
    assertNotNull(TeacherSeed.find(activity.findViewById(R.id.student_recycler_view), "赵小刚"));
    // A selected class shows its name in white.
    assertEquals(Color.WHITE, ((TextView) TeacherSeed.find(activity.findViewById(R.id.class_recycler_view), "三年级(2)班")).getCurrentTextColor());
    activity.findViewById(R.id.post_again_button).performClick();
    StandIn.run(300);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(TeacherPostHomeWorkActivity.class.getName(), next.getComponent().getClassName());
    // The extra defaults to false, so this passes only if the screen sets IsPostAgain true.
    assertTrue(next.getBooleanExtra("IsPostAgain", false));

    Activity post = Robolectric.buildActivity(TeacherPostHomeWorkActivity.class, next).setup().get();
    StandIn.await(() -> TeacherSeed.find(post.findViewById(R.id.student_recycler_view), "李小明") != null);
    // The repost screen takes the old task's title and its two topics.
    assertEquals("加法练习", ((TextView) post.findViewById(R.id.enter_title_edit_text)).getText().toString());
    assertEquals("已选2题", ((TextView) post.findViewById(R.id.chosen_topic)).getText().toString());
  }
}
