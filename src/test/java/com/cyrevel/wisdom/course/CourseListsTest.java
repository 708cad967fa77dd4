/*
 * Tests the collection, little-tools and search views reached from the student and teacher catalog
 * screens, against the seeded server. shows reads the visible texts of the whole window, and asked
 * tells whether any recorded request used a path. The search test works through four cases in
 * order. An empty keyword is refused on the device; a keyword with results is saved as a history
 * row in the local database; the subject tabs re-filter the results; a keyword with no results is
 * sent to the server from the empty view.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.SearchRecordBean;
import com.cyrevel.wisdom.course.activity.StudentCourseCatalogActivity;
import com.cyrevel.wisdom.course.activity.TeacherCourseCatalogActivity;
import com.cyrevel.wisdom.minxue.R;
import java.util.List;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C6 my collection, C7 search (history, subject tabs, sending a keyword that found nothing), C8 little tools. */
@RunWith(PhoneTestRunner.class)
public class CourseListsTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static boolean shows(Activity a, String text) {
    return CourseSeed.texts(a.getWindow().getDecorView()).contains(text);
  }

  private boolean asked(String path) {
    return server.received.stream().anyMatch(r -> r.startsWith(path + " "));
  }

  @Test
  public void studentSeesTheCollection() {
    CourseSeed.login(server, 1001);
    Activity a = Robolectric.buildActivity(StudentCourseCatalogActivity.class).setup().get();
    a.findViewById(R.id.collect_button).performClick();
    StandIn.await(() -> shows(a, "英语有声故事") && shows(a, "古诗三百首"));
    // A product the collection does not list must not appear next to the collected ones.
    assertFalse(shows(a, "英语字母微课"));
  }

  @Test
  public void teacherSeesTheLittleTools() {
    CourseSeed.login(server, 2001);
    Activity a = Robolectric.buildActivity(TeacherCourseCatalogActivity.class).setup().get();
    a.findViewById(R.id.tool_button).performClick();
    StandIn.await(() -> shows(a, "学习小工具"));
    assertFalse(shows(a, "三年级语文(上)"));
  }

  private static void search(Activity a, String key) {
    EditText edit = a.findViewById(R.id.search_view_edit);
    edit.setText(key);
    // Only an ACTION_DOWN Enter event is dispatched, so the screen has to submit the search on the
    // key-down alone.
    edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
  }

  @Test
  public void searchKeepsItsHistoryAndSendsAKeywordThatFoundNothing() throws Exception {
    CourseSeed.login(server, 1001);
    Activity a = Robolectric.buildActivity(StudentCourseCatalogActivity.class).setup().get();
    a.findViewById(com.jph.takephoto.R.id.search_button).performClick();
    StandIn.run(300);

    search(a, "");
    assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
    // An empty keyword is stopped with a toast before any searchProductList request goes out.
    assertFalse(asked("hyun/product/searchProductList"));

    search(a, "古诗");
    StandIn.await(() -> shows(a, "古诗三百首"));
    List<SearchRecordBean> history = WisDomApplication.getInstance().getDbUtils().findAll(SearchRecordBean.class);
    // findAll can return rows from earlier tests in the same JVM, so only the newest row, the last
    // one, is compared.
    assertEquals("古诗", history.get(history.size() - 1).getSearchWord());

    a.findViewById(R.id.maths_tab).performClick();
    // The maths tab repeats the search with disciplineCode=math; the poetry book must then vanish,
    // and the Chinese tab must bring it back.
    StandIn.await(() -> server.received.stream().anyMatch(r -> r.startsWith("hyun/product/searchProductList ") && r.contains("disciplineCode=math")));
    StandIn.run(300);
    assertFalse(shows(a, "古诗三百首"));
    a.findViewById(R.id.chinese_tab).performClick();
    StandIn.await(() -> shows(a, "古诗三百首"));
    a.findViewById(R.id.all_tab).performClick();
    StandIn.run(300);

    search(a, "恐龙");
    StandIn.await(() -> a.findViewById(R.id.recycler_empty_view).getVisibility() == android.view.View.VISIBLE);
    a.findViewById(R.id.empty_text).performClick();
    // Tapping the empty text sends the keyword; the check reads entry 0 of the server's
    // searchKeywords, so the seed must start that array empty.
    StandIn.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("恐龙", server.data().getAsJsonArray("searchKeywords").get(0).getAsJsonObject().get("keyword").getAsString());
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/product/searchProductList ") && r.contains("keyword=恐龙")));
  }
}
