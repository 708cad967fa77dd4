/*
 * Drives the activity-introduction screen under Robolectric against a server seeded from
 * SelfTestSeed.SEED, once as the student and once as the teacher, and checks which self-test a
 * catalog tap starts. Each test first stores a user in preferences. open() then builds the screen
 * from ACTIVITY and presses confirm. The helpers list and started read back the screen's lists and
 * the next activity it started. setUp starts a fresh server and tearDown stops it, so each test
 * begins from the same seed.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.cyrevel.wisdom.minxue.ActiveIntroduceActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.DoSelfTestingActivity;
import com.google.gson.Gson;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** S14 practice of an activity: a student tests a chapter; a teacher sees a student's best test. */
@RunWith(PhoneTestRunner.class)
public class ActivityPracticeTest {
  /**
   * Written with single quotes for readability; replace turns them into double quotes so Gson gets
   * valid JSON. The book with id 51 comes first in bookList, and the student test expects its
   * catalogName as the chosen book.
   */
  static final String ACTIVITY = ("{'id':801,'productName':'暑期数学挑战','productType':'hmwk','bookList':["
      + "{'id':51,'catalogName':'三年级数学上册','grade':3},{'id':50,'catalogName':'一年级数学上册','grade':1}]}").replace('\'', '"');

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SelfTestSeed.SEED);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static ActiveIntroduceActivity open() {
    // The ResourceBean goes in under its simple class name as the extra key, so the screen has to
    // read it back with that same key.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveIntroduceActivity.class)
        .putExtra(ResourceBean.class.getSimpleName(), new Gson().fromJson(ACTIVITY, ResourceBean.class));
    ActiveIntroduceActivity a = Robolectric.buildActivity(ActiveIntroduceActivity.class, intent).setup().get();
    // Both tests wait for their lists only after this press, so open() always returns a screen
    // that is past its confirm step.
    a.findViewById(R.id.confirm_button).performClick();
    return a;
  }

  private static RecyclerView list(Activity a, int id) {
    return (RecyclerView) a.findViewById(id);
  }

  private static Intent started(Activity a) {
    Intent[] started = new Intent[1];
    // getNextStartedActivity yields null until the screen has started something, so each check
    // stores its attempt in the one-element array and the condition holds once a non-null intent
    // is caught; the array is needed because a lambda cannot assign a local variable.
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    return started[0];
  }

  @Test
  public void studentTestsAChapterOfHisGrade() {
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), SelfTestSeed.STUDENT);
    ActiveIntroduceActivity a = open();
    // The null check comes first because findViewById returns null until the list is inflated; the
    // student sees two catalog rows.
    StandIn.await(() -> list(a, R.id.catalog_recycler_view) != null && list(a, R.id.catalog_recycler_view).getChildCount() == 2);
    assertEquals("三年级数学上册", ((TextView) a.findViewById(R.id.choose_book_text)).getText().toString());
    // Index 1 is the second catalog; its intent must carry catalog id 102 with status 0, an
    // unsubmitted test with two items.
    list(a, R.id.catalog_recycler_view).getChildAt(1).findViewById(R.id.catalog_view).performClick();
    Intent intent = started(a);
    assertEquals(DoSelfTestingActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("activeTest", intent.getStringExtra("examSource"));
    SelfTestingBean test = intent.getParcelableExtra("SelfTestingBean");
    assertEquals(0, test.getStatus());
    assertEquals(102, test.getCatalogId());
    assertEquals(2, test.getItemList().size());
  }

  @Test
  public void teacherSeesAStudentsBestTest() {
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), SelfTestSeed.TEACHER);
    ActiveIntroduceActivity a = open();
    StandIn.await(() -> list(a, R.id.student_recycler_view) != null && list(a, R.id.student_recycler_view).getChildCount() == 2);
    assertEquals("李小明", ((TextView) list(a, R.id.student_recycler_view).getChildAt(0).findViewById(R.id.number_name)).getText().toString());
    // Tapping the first student's photo makes the screen load that student's catalogs, which the
    // next wait expects as two rows.
    list(a, R.id.student_recycler_view).getChildAt(0).findViewById(R.id.number_photo).performClick();
    StandIn.await(() -> list(a, R.id.catalog_recycler_view) != null && list(a, R.id.catalog_recycler_view).getChildCount() == 2);
    // The first catalog opens the stored test with id 2 and status 1, whose first item keeps the
    // answer a2.
    list(a, R.id.catalog_recycler_view).getChildAt(0).findViewById(R.id.catalog_view).performClick();
    Intent intent = started(a);
    // The student's submitted test of 第一单元 opens for review, with the answers given.
    SelfTestingBean best = intent.getParcelableExtra("SelfTestingBean");
    assertEquals(2, best.getId());
    assertEquals(1, best.getStatus());
    assertEquals("a2", best.getItemList().get(0).getStudentAnswer().getAnswer());
  }
}
