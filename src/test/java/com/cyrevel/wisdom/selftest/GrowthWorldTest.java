/*
 * Checks the student's growth-world screen (score, level, score history) and the achievement
 * lists, for the student's own data and for a classmate passed in the intent. The screen shows its
 * history and achievement lists as fragments. topList picks the last fragment and findRecycler
 * walks its view to reach the list on show. text reads any TextView below a root. Every wait polls
 * these helpers until a list has both the expected adapter count and laid-out rows, because rows
 * are read by child index.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.StudentBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.StudentGrowthWorldActivity;
import com.google.gson.Gson;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** S10 growth world (score, level, history) and S11 achievements, own and a classmate's. */
@RunWith(PhoneTestRunner.class)
public class GrowthWorldTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SelfTestSeed.SEED);
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), SelfTestSeed.STUDENT);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The list of the fragment on top of the screen. */
  private static RecyclerView topList(StudentGrowthWorldActivity a) {
    // The last fragment in the manager's list counts as the top one; get(size - 1) needs at least
    // one fragment, which the screen holds once setup has run.
    java.util.List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
    Fragment top = fragments.get(fragments.size() - 1);
    // Returns null while the fragment's view is not yet created, so the waits can call it early.
    return top.getView() == null ? null : findRecycler(top.getView());
  }

  /**
   * Depth-first: the view itself if it is a RecyclerView, otherwise the first one found among the
   * children in order, or null.
   */
  private static RecyclerView findRecycler(View v) {
    if (v instanceof RecyclerView) return (RecyclerView) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
        if (r != null) return r;
      }
    }
    return null;
  }

  /**
   * Casts to TextView, so the id must name a text view under root or the call throws.
   */
  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void scoreHistoryAndAchievementsAreShown() {
    StudentGrowthWorldActivity a = Robolectric.buildActivity(StudentGrowthWorldActivity.class).setup().get();
    // 62 points: level 1 (50 to 150).
    StandIn.await(() -> a.findViewById(R.id.achievement_level) != null && text(a.getWindow().getDecorView(), R.id.achievement_level).equals("LV1 发芽"));
    // The level text is already in place, so the percentage is read without a further wait.
    assertEquals("41.0%", text(a.getWindow().getDecorView(), R.id.progress_bar_text));
    // a bar that shows the score (a spinner ignores it)
    assertEquals(62, ((ProgressBar) a.findViewById(R.id.achievement_level_seek_bar)).getProgress());
    // The bubble becomes visible later than the level text, so it gets its own wait; its text
    // shows a gain of two points.
    StandIn.await(() -> a.findViewById(R.id.bubble1).getVisibility() == View.VISIBLE);
    assertEquals("+2", text(a.getWindow().getDecorView(), R.id.bubble_text1));

    a.findViewById(R.id.user_info_view).performClick();
    // Seven history entries must be in the adapter, and at least one row must be laid out before
    // row 0 is read.
    StandIn.await(() -> topList(a) != null && topList(a).getAdapter().getItemCount() == 7 && topList(a).getChildCount() > 0);
    assertEquals("发表评论,加2分", text(topList(a).getChildAt(0), R.id.score_action_des));
    // Leaving the history returns to the main screen so the achievement tap below reaches its
    // image; StandIn.run(300) lets that settle.
    a.onBackPressed();
    StandIn.run(300);

    a.findViewById(R.id.achievement_image).performClick();
    // The id check tells the achievement list apart from an earlier list that may still be on top.
    StandIn.await(() -> topList(a) != null && topList(a).getId() == R.id.achievement_recycler_view
        && topList(a).getAdapter().getItemCount() == 3 && topList(a).getChildCount() > 0);
    // 8 books read: LV1, 3 of the 15 to the next level.
    assertEquals("LV1", text(topList(a).getChildAt(0), R.id.achievement_level));
    assertEquals("20%", text(topList(a).getChildAt(0), R.id.progress_bar_text));
    // Tapping the first achievement opens a list of four levels; requiring the achievement_des
    // view keeps a row of the previous list from passing the wait.
    topList(a).getChildAt(0).findViewById(R.id.achievement_view).performClick();
    StandIn.await(() -> topList(a) != null && topList(a).getAdapter().getItemCount() == 4
        && topList(a).getChildCount() > 0 && topList(a).getChildAt(0).findViewById(R.id.achievement_des) != null);
    assertEquals("阅读1本书", text(topList(a).getChildAt(0), R.id.achievement_des));
  }

  @Test
  public void classmateAchievementsAreShown() {
    // With a StudentBean extra, the screen opens directly on a list of three achievements, with no
    // tap needed.
    StudentBean classmate = new Gson().fromJson("{\"userId\":1002,\"userName\":\"张小红\"}", StudentBean.class);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentGrowthWorldActivity.class).putExtra("StudentBean", classmate);
    StudentGrowthWorldActivity a = Robolectric.buildActivity(StudentGrowthWorldActivity.class, intent).setup().get();
    StandIn.await(() -> topList(a) != null && topList(a).getAdapter().getItemCount() == 3 && topList(a).getChildCount() > 0);
    // 25 books read: LV2.
    assertEquals("LV2", text(topList(a).getChildAt(0), R.id.achievement_level));
  }
}
