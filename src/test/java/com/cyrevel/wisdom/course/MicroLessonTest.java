package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.cyrevel.wisdom.course.activity.TeacherCourseMircoVideoActivity;
import com.cyrevel.wisdom.minxue.R;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;
import server.StandInServer;

/** C9 the micro-lesson: categories and items, playing one, its practice (student) and its records (teacher). */
@RunWith(PhoneTestRunner.class)
public class MicroLessonTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static Activity open() {
    ResourceBean r = new ResourceBean();
    r.setId(102);
    r.setProductType("microclass");
    Bundle b = new Bundle();
    b.putParcelable("ResourceBean", r);
    Activity a = Robolectric.buildActivity(TeacherCourseMircoVideoActivity.class, new Intent().putExtras(b)).setup().get();
    StandIn.await(() -> CourseSeed.withText(a.getWindow().getDecorView(), "字母A和B") != null);
    return a;
  }

  private static View inRow(Activity a, String name, int id) {
    RecyclerView list = a.findViewById(R.id.resource_recycler_view);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (CourseSeed.withText(list.getChildAt(i), name) != null) return list.getChildAt(i).findViewById(id);
    }
    return null;
  }

  @Test
  public void studentPlaysALessonAndStartsItsPractice() {
    CourseSeed.login(server, 1001);
    Activity a = open();
    inRow(a, "字母A和B", R.id.micro_video_name).performClick();
    StandIn.run(300);
    VideoView video = a.findViewById(R.id.play_video_view);
    ShadowVideoView shadow = shadowOf(video);
    assertEquals("http://m.learning-app.example/res/micro/ab.mp4", shadow.getVideoPath());
    assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

    inRow(a, "字母A和B", R.id.micro_practice).performClick();
    StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.student.activity.DoSelfTestingActivity", next.getComponent().getClassName());
    SelfTestingBean exam = next.getParcelableExtra("SelfTestingBean");
    assertEquals(2, exam.getItemList().size());
    assertEquals("microTest", next.getStringExtra("examSource"));
  }

  @Test
  public void teacherOpensThePracticeRecords() {
    CourseSeed.login(server, 2001);
    Activity a = open();
    assertEquals(View.GONE, inRow(a, "字母C和D", R.id.micro_practice).getVisibility());
    inRow(a, "字母A和B", R.id.micro_practice).performClick();
    StandIn.run(300);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.minxue.SelfTestRecordsActivity", next.getComponent().getClassName());
    assertEquals("10211", next.getStringExtra("objectId"));
  }
}
