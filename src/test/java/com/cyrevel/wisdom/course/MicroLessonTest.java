/*
 * Tests the micro-lesson screen opened for product 102. As a student, tapping a lesson name plays
 * its video, and tapping its practice starts a two-item self-test. Full screen requests landscape
 * and survives the configuration change without a new activity. In full screen only the video
 * stays shown until the button is pressed again. As a teacher, practice opens the records instead.
 * open launches the screen with a ResourceBean parcelable, and inRow finds a view by id inside the
 * list row that contains a lesson name.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import org.robolectric.android.controller.ActivityController;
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

  /**
   * Only id and product type are set; open returns once the lesson 字母A和B is shown, so callers can
   * tap its row straight away.
   */
  private static ActivityController<TeacherCourseMircoVideoActivity> open() {
    ResourceBean r = new ResourceBean();
    r.setId(102);
    r.setProductType("microclass");
    Bundle b = new Bundle();
    b.putParcelable("ResourceBean", r);
    ActivityController<TeacherCourseMircoVideoActivity> c =
        Robolectric.buildActivity(TeacherCourseMircoVideoActivity.class, new Intent().putExtras(b)).setup();
    StandIn.await(() -> CourseSeed.withText(c.get().getWindow().getDecorView(), "字母A和B") != null);
    return c;
  }

  /**
   * Looks only at rows attached to resource_recycler_view; null when no such row holds the name.
   */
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
    Activity a = open().get();
    inRow(a, "字母A和B", R.id.micro_video_name).performClick();
    StandIn.run(300);
    VideoView video = a.findViewById(R.id.play_video_view);
    ShadowVideoView shadow = shadowOf(video);
    assertEquals("http://m.learning-app.example/res/micro/ab.mp4", shadow.getVideoPath());
    // The path alone is not enough: the START state shows that tapping the name also began
    // playback.
    assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

    inRow(a, "字母A和B", R.id.micro_practice).performClick();
    // peekNextStartedActivity waits without consuming, so getNextStartedActivity on the next line
    // still returns the same intent.
    StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.student.activity.DoSelfTestingActivity", next.getComponent().getClassName());
    SelfTestingBean exam = next.getParcelableExtra("SelfTestingBean");
    assertEquals(2, exam.getItemList().size());
    assertEquals("microTest", next.getStringExtra("examSource"));
  }

  @Test
  public void fullScreenTurnsToLandscapeWithOnlyThePlayingVideoAndBack() {
    CourseSeed.login(server, 1001);
    ActivityController<TeacherCourseMircoVideoActivity> c = open();
    Activity a = c.get();
    inRow(a, "字母A和B", R.id.micro_video_name).performClick();
    StandIn.run(300);
    a.findViewById(R.id.play_video_full_screen).performClick();
    // The click only requests the orientation; the landscape configuration is then delivered
    // through the controller.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    Configuration land = new Configuration(a.getResources().getConfiguration());
    land.orientation = Configuration.ORIENTATION_LANDSCAPE;
    c.configurationChange(land);
    StandIn.run(300);
    // If the change had recreated the activity, the controller would hold a new one, so assertSame
    // shows the change was handled in place and playback kept its path and state.
    assertSame(a, c.get());
    VideoView video = a.findViewById(R.id.play_video_view);
    assertEquals("http://m.learning-app.example/res/micro/ab.mp4", shadowOf(video).getVideoPath());
    assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    // A positive height shows the video view is actually laid out in landscape, not merely holding
    // its path.
    assertTrue(video.getHeight() > 0);
    assertFalse(a.findViewById(R.id.resource_recycler_view).isShown());
    assertFalse(a.findViewById(R.id.download_button).isShown());
    assertFalse(a.findViewById(R.id.resource_name).isShown());

    a.findViewById(R.id.play_video_full_screen).performClick();
    // No configuration change is delivered on the way back; the checks cover only the requested
    // orientation and the views shown again.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    assertTrue(a.findViewById(R.id.resource_recycler_view).isShown());
    assertTrue(a.findViewById(R.id.download_button).isShown());
  }

  @Test
  public void teacherOpensThePracticeRecords() {
    CourseSeed.login(server, 2001);
    Activity a = open().get();
    // For the teacher, the 字母C和D row has no practice control, while the 字母A和B row still has one.
    assertEquals(View.GONE, inRow(a, "字母C和D", R.id.micro_practice).getVisibility());
    inRow(a, "字母A和B", R.id.micro_practice).performClick();
    StandIn.run(300);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.minxue.SelfTestRecordsActivity", next.getComponent().getClassName());
    // The records screen receives objectId 10211 for the 字母A和B practice.
    assertEquals("10211", next.getStringExtra("objectId"));
  }
}
