/*
 * Checks a student's StudentStudyRecordActivity charts: the week view when the screen opens, the
 * year view picked through the date popup, and the popup's state after it is closed from outside.
 * setUp replaces four server collections with rows dated today, so each expected chart value
 * follows from those rows alone. The charts are read from the fragment in fragment_container,
 * which is looked up on every call so that a fragment swapped in later is picked up.
 * server.received counts requests, which tells the first load apart from the reload.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.StudentStudyRecordActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import launcher.PhoneTestRunner;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** S9 study-record charts: this week's homework, self-tests and reading time, then a whole year. */
@RunWith(PhoneTestRunner.class)
public class StudyRecordTest {
  private StandInServer server;
  /**
   * Formatted when the instance is created. JUnit creates one instance per test method, so this
   * holds the current date for each test.
   */
  private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SelfTestSeed.SEED);
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), SelfTestSeed.STUDENT);
    // Only these, today: two homework tasks (one done, 80% right), one self-test done and one not, reading time.
    for (String name : new String[] {"tasks", "taskRecords", "selfExams", "studyTimes"}) server.data().remove(name);
    server.list("tasks").add(json("{'id':1,'title':'口算','createTime':'" + today + " 08:00:00'}"));
    server.list("tasks").add(json("{'id':2,'title':'背诵','createTime':'" + today + " 09:00:00'}"));
    server.list("taskRecords").add(json("{'id':1,'taskId':1,'userId':1001,'recordStatus':3,'correctRate':0.8}"));
    server.list("taskRecords").add(json("{'id':2,'taskId':2,'userId':1001,'recordStatus':0,'correctRate':0}"));
    server.list("selfExams").add(json("{'id':1,'userId':1001,'status':1,'createTime':'" + today + " 10:00:00'}"));
    server.list("selfExams").add(json("{'id':2,'userId':1001,'status':0,'createTime':'" + today + " 11:00:00'}"));
    server.list("studyTimes").add(json("{'userId':1001,'objectType':'ebook','seconds':600,'date':'" + today + "'}"));
    server.list("studyTimes").add(json("{'userId':1001,'objectType':'sound','seconds':200,'date':'" + today + "'}"));
    // The 900 seconds belong to user 2001, so they must stay out of this student's pie.
    server.list("studyTimes").add(json("{'userId':2001,'objectType':'sound','seconds':900,'date':'" + today + "'}"));
  }

  /**
   * Lets the seed rows be written with single quotes. Every single quote becomes a double quote,
   * so a value in these rows cannot contain an apostrophe.
   */
  private static JsonObject json(String s) {
    return JsonParser.parseString(s.replace('\'', '"')).getAsJsonObject();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Returns null until the fragment is attached and has a view, so await conditions can call it
   * before the screen is ready.
   */
  private static View charts(StudentStudyRecordActivity a) {
    Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    return f == null ? null : f.getView();
  }

  /**
   * Reads the column chart of the self-tests. The caller must first make sure that charts(a) is
   * non-null and holds a column_chart.
   */
  private static ColumnChartData selfTests(StudentStudyRecordActivity a) {
    return ((ColumnChartView) charts(a).findViewById(R.id.column_chart)).getColumnChartData();
  }

  @Test
  public void thisWeekThenTheYearAreCharted() {
    StudentStudyRecordActivity a = Robolectric.buildActivity(StudentStudyRecordActivity.class).setup().get();
    // All three charts must exist before any of them is read.
    StandIn.await(() -> charts(a) != null && charts(a).findViewById(R.id.pie_chart) != null
        && charts(a).findViewById(R.id.column_chart) != null && charts(a).findViewById(R.id.combo_chart) != null);
    // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 modulo 7 maps Monday to
    // 0 and Sunday to 6; for example Wednesday gives 4 + 5 = 9, and 9 % 7 = 2 picks 三, which the
    // first axis label must match.
    int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    String weekDay = "周" + "一二三四五六日".charAt(day);
    assertEquals(weekDay, new String(selfTests(a).getAxisXBottom().getValues().get(0).getLabelAsChars()));
    // Only one of today's two self-tests has status 1, so the first column counts 1.
    assertEquals(1f, selfTests(a).getColumns().get(0).getValues().get(0).getValue(), 0f);
    PieChartData pie = ((PieChartView) charts(a).findViewById(R.id.pie_chart)).getPieChartData();
    // User 1001 read an ebook for 600 s and listened to sound for 200 s, 800 s in all. 600 / 800
    // gives the 75% on the first slice, and only these two slices exist.
    assertEquals(2, pie.getValues().size());
    assertEquals("电子书:75%", new String(pie.getValues().get(0).getLabelAsChars()));
    ComboLineColumnChartView combo = (ComboLineColumnChartView) charts(a).findViewById(R.id.combo_chart);
    // Finished 50%, right 80%.
    assertEquals(50f, combo.getComboLineColumnChartData().getColumnChartData().getColumns().get(0).getValues().get(0).getValue(), 0.01f);
    // One of the two tasks has recordStatus 3, which gives 50% finished. Its correctRate of 0.8 is
    // shown as 80.
    assertEquals(80f, combo.getComboLineColumnChartData().getColumnChartData().getColumns().get(0).getValues().get(1).getValue(), 0.01f);
    // Only one request so far: the week's load.
    assertEquals(1, server.received.size());

    // The whole year instead: 选择年, then this year (the first of the list).
    a.findViewById(R.id.select_date_button).performClick();
    StandIn.run(300);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    SelfTestSeed.tapText(popup.getContentView(), "选择年");
    StandIn.run(300);
    RecyclerView years = (RecyclerView) popup.getContentView().findViewById(R.id.discipline_recycler_view);
    // The first row of the year list is expected to be the current year.
    years.getChildAt(0).findViewById(R.id.homework_condition_adapter_text).performClick();
    // The reload is recognised by a second request together with a first axis label starting with
    // 第, which quarter labels have and weekday labels do not.
    StandIn.await(() -> server.received.size() == 2 && charts(a) != null && charts(a).findViewById(R.id.column_chart) != null
        && selfTests(a).getAxisXBottom().getValues().get(0).getLabelAsChars()[0] == '第');
    // Calendar.MONTH is zero-based. August, which is 7, gives 7 / 3 + 1 = 3, so the first label
    // must then read 第3季度, and the button shows the current year.
    int season = Calendar.getInstance().get(Calendar.MONTH) / 3 + 1;
    assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年",
        ((TextView) a.findViewById(R.id.select_date_button)).getText().toString());
    assertEquals("第" + season + "季度", new String(selfTests(a).getAxisXBottom().getValues().get(0).getLabelAsChars()));
  }

  @Test
  public void thePickerClosedByAnOutsideTouchOpensAgainOnTheDateTypes() {
    StudentStudyRecordActivity a = Robolectric.buildActivity(StudentStudyRecordActivity.class).setup().get();
    StandIn.await(() -> charts(a) != null);
    a.findViewById(R.id.select_date_button).performClick();
    StandIn.run(300);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    // Choosing a month range moves the popup on to its month list before the popup is closed.
    SelfTestSeed.tapText(popup.getContentView(), "选择月");
    StandIn.run(300);
    // closed by a touch outside it, as the window's outside-touch setting does
    popup.dismiss();
    // Reopening after the outside close must start again at the range types, not at the month list
    // that was open before.
    a.findViewById(R.id.select_date_button).performClick();
    StandIn.run(300);
    popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertEquals("选择时间范围", ((TextView) popup.getContentView().findViewById(R.id.popu_title)).getText().toString());
    RecyclerView types = (RecyclerView) popup.getContentView().findViewById(R.id.discipline_recycler_view);
    // The picker is expected to offer four range types again.
    assertEquals(4, types.getAdapter().getItemCount());
  }
}
