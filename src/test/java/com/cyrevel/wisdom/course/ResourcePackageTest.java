/*
 * Drives the package introduction screen against a freshly seeded server for three users: a VIP
 * student, the same student with VIP switched off, and a teacher. Each test logs in, opens package
 * 14 through open, taps a product row through tapProduct, and then checks which screen starts, the
 * parcel it carries, the browse history and the timed-play button. The server is started before
 * each test and stopped after it, so a record a test edits, such as the VIP flag, does not reach
 * the other tests.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.course.activity.ResourcePackageIntroduceActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.BrowseHistorySharedPreferences;
import java.util.ArrayList;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

/** C3 a package's introduction and products, C4 opening a product by its type (VIP gate, browse history). */
@RunWith(PhoneTestRunner.class)
public class ResourcePackageTest {
  /**
   * Seeded by CourseSeed.start; a test that changes a user record does so before CourseSeed.login
   * and before any screen opens.
   */
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The package screen as a list item opens it (C2 passes the package it listed). */
  private Activity open(int packageId) {
    ResourcePackageBean p = new ResourcePackageBean();
    p.setId(packageId);
    Bundle b = new Bundle();
    b.putParcelable("ResourcePackageBean", p);
    Activity a = Robolectric.buildActivity(ResourcePackageIntroduceActivity.class, new Intent().putExtras(b)).setup().get();
    StandIn.await(() -> ((RecyclerView) a.findViewById(R.id.resource_recycler_view)).getChildCount() == 2);
    return a;
  }

  /**
   * Clicks resource_view inside the child at pos, which matches the adapter position only while
   * the list is unscrolled, then runs 300 ms so the click's work and any start can settle.
   */
  private static void tapProduct(Activity a, int pos) {
    ((RecyclerView) a.findViewById(R.id.resource_recycler_view)).getChildAt(pos).findViewById(R.id.resource_view).performClick();
    StandIn.run(300);
  }

  @Test
  public void studentSeesThePackageAndOpensTheSoundBook() {
    CourseSeed.login(server, 1001);
    Activity a = open(14);
    assertTrue(CourseSeed.texts(a.getWindow().getDecorView()).contains("三年级英语听说"));
    assertTrue(CourseSeed.texts(a.getWindow().getDecorView()).contains("英语有声故事"));
    assertEquals(View.VISIBLE, a.findViewById(R.id.timing_play).getVisibility());

    // Row 1 is the sound product with id 103; the tap also records "103" at the head of the browse
    // history.
    tapProduct(a, 1);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity", next.getComponent().getClassName());
    ResourceBean sent = next.getParcelableExtra("ResourceBean");
    assertEquals(103, sent.getId());
    assertEquals("103", BrowseHistorySharedPreferences.getHistoryList(RuntimeEnvironment.getApplication()).get(0));

    // Timed play receives the package's sound books as SoundBookList, and only one of the two
    // products is a sound book, so the list holds one.
    a.findViewById(R.id.timing_play).performClick();
    StandIn.run(300);
    next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.minxue.TimingPlayActivity", next.getComponent().getClassName());
    ArrayList<ResourceBean> books = next.getParcelableArrayListExtra("SoundBookList");
    assertEquals(1, books.size());
  }

  @Test
  public void aStudentWithoutVipIsAskedToJoinAndNothingOpens() {
    // isVip is set to 0 on the user record before login, so this student signs in without VIP.
    server.find("users", "userId", "1001").addProperty("isVip", 0);
    CourseSeed.login(server, 1001);
    Activity a = open(14);
    // Row 0 is the VIP product: a dialog shows instead of a launch, and the empty history shows
    // the tap is stopped before anything is recorded.
    tapProduct(a, 0);
    assertNull(shadowOf(a).getNextStartedActivity());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(BrowseHistorySharedPreferences.getHistoryList(RuntimeEnvironment.getApplication()).isEmpty());
  }

  @Test
  public void teacherOpensAVipProductAndHasNoTimedPlay() {
    CourseSeed.login(server, 2001);
    Activity a = open(14);
    // For a teacher the timed-play button is GONE, not just invisible, and the VIP product on row
    // 0 opens the micro video screen directly.
    assertEquals(View.GONE, a.findViewById(R.id.timing_play).getVisibility());
    tapProduct(a, 0);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.course.activity.TeacherCourseMircoVideoActivity", next.getComponent().getClassName());
  }
}
