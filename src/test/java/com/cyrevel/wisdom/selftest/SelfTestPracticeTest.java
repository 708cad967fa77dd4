/*
 * Walks the student's self-test practice: basic practice, then a math chapter answered and
 * submitted, then its review. Also checked are an English oral chapter opening with two topics,
 * and a refusal to send an unanswered test. Each test clicks through StudentSelfTestingActivity or
 * builds DoSelfTestingActivity from an intent. It then reads the server's stored selfExams and
 * received requests. The review step waits for the mistake statistics before the wrong-only toggle
 * can find anything.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.DoSelfTestingActivity;
import com.cyrevel.wisdom.student.activity.StudentSelfTestingActivity;
import android.app.Dialog;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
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

/** S6 self-test practice: subject, book and chapter chosen, the test answered, submitted and reviewed. */
@RunWith(PhoneTestRunner.class)
public class SelfTestPracticeTest {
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

  private static RecyclerView catalogs(StudentSelfTestingActivity a) {
    // Returns null until the catalog list is inflated.
    return (RecyclerView) a.findViewById(R.id.catalog_recycler_view);
  }

  @Test
  public void chapterIsTestedAndItsResultShown() {
    StudentSelfTestingActivity a = Robolectric.buildActivity(StudentSelfTestingActivity.class).setup().get();
    // Basic practice loads the chosen book's catalogs; two rows are expected.
    a.findViewById(R.id.basic_practice_text).performClick();
    StandIn.await(() -> a.findViewById(R.id.catalog_recycler_view) != null && catalogs(a).getChildCount() == 2);
    assertEquals("三年级数学上册", ((TextView) a.findViewById(R.id.choose_book_text)).getText().toString());
    TextView first = (TextView) catalogs(a).getChildAt(0).findViewById(R.id.catalog_name_text);
    assertEquals("第一单元 加法", first.getText().toString());

    // The first chapter starts DoSelfTestingActivity with the selfTest source.
    catalogs(a).getChildAt(0).findViewById(R.id.catalog_view).performClick();
    Intent[] started = new Intent[1];
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals(DoSelfTestingActivity.class.getName(), started[0].getComponent().getClassName());
    assertEquals("selfTest", started[0].getStringExtra("examSource"));

    DoSelfTestingActivity test = Robolectric.buildActivity(DoSelfTestingActivity.class, started[0]).setup().get();
    // setup alone does not fill the pages; the 300 ms run lets the two topics load before the
    // position is read.
    StandIn.run(300);
    assertEquals("1/2", ((TextView) test.findViewById(R.id.topic_position)).getText().toString());
    // The first topic (1+2=?) answered with its second option, 3; the second left open.
    RecyclerView options = (RecyclerView) test.findViewById(R.id.choice_option_recycler_view);
    options.getChildAt(1).findViewById(R.id.item_view).performClick();
    StandIn.run(300);
    test.findViewById(R.id.submit_button).performClick();
    StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null
        && ShadowToast.getTextOfLatestToast().startsWith("提交成功"));

    // One of two right, since only the first topic was answered.
    assertEquals("提交成功，答对1题，共2题", ShadowToast.getTextOfLatestToast());
    JsonObject exam = server.list("selfExams").get(server.list("selfExams").size() - 1).getAsJsonObject();
    assertEquals("selfTest", exam.get("examSource").getAsString());
    assertEquals(1, exam.get("status").getAsInt());
    // One star for one of two right.
    assertEquals(1, exam.get("star").getAsInt());
    // a2 is the id of the second option, the one tapped at index 1.
    assertEquals("a2", exam.getAsJsonObject("answers").get("9001").getAsString());
    // The submission must be the last request the server got.
    String sent = server.received.get(server.received.size() - 1);
    assertTrue(sent, sent.startsWith("hyun/selftest/saveSelfItemUserInfo"));

    // One star; checking the answers reloads the test for review, where only 5+5 was wrong.
    Dialog result = ShadowDialog.getLatestDialog();
    // Check answer in the result dialog reloads the test with the button showing the wrong-only
    // label.
    result.findViewById(R.id.self_test_check_answer).performClick();
    StandIn.await(() -> "查看错题".equals(((TextView) test.findViewById(R.id.submit_button)).getText().toString()));
    // The wrong topics are known once the statistics have come (until then a tap finds none).
    StandIn.await(() -> server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/getMistakeItemStatList")));
    // Each poll taps again while the label still reads the wrong-only text and stops once it has
    // switched, so one tap after the statistics have been applied is enough.
    StandIn.await(() -> {
      TextView submit = (TextView) test.findViewById(R.id.submit_button);
      if ("查看错题".equals(submit.getText().toString())) submit.performClick();
      return "查看全部".equals(submit.getText().toString());
    });
    // 1/1: two topics less the one answered right leaves a single wrong topic.
    assertEquals("1/1", ((TextView) test.findViewById(R.id.topic_position)).getText().toString());
  }

  @Test
  public void englishOralChapterIsOpened() {
    StudentSelfTestingActivity a = Robolectric.buildActivity(StudentSelfTestingActivity.class).setup().get();
    // The English oral entry loads its own book, whose chapter also starts an oralTest.
    a.findViewById(R.id.english_oral_practice_text).performClick();
    StandIn.await(() -> a.findViewById(R.id.catalog_recycler_view) != null && catalogs(a).getChildCount() == 2);
    assertEquals("一年级英语口语", ((TextView) a.findViewById(R.id.choose_book_text)).getText().toString());
    catalogs(a).getChildAt(0).findViewById(R.id.catalog_view).performClick();
    Intent[] started = new Intent[1];
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals("oralTest", started[0].getStringExtra("examSource"));
    DoSelfTestingActivity test = Robolectric.buildActivity(DoSelfTestingActivity.class, started[0]).setup().get();
    StandIn.run(300);
    // The English oral chapter opens with two topics.
    assertEquals("1/2", ((TextView) test.findViewById(R.id.topic_position)).getText().toString());
  }

  @Test
  public void nothingAnsweredIsNotSent() {
    // A test as the chapter screen hands it on, left unanswered.
    SelfTestingBean bean = new Gson().fromJson(("{'id':7,'status':0,'catalogId':101,'itemList':[{'id':9001,"
        + "'itemType':'singleChoice','optionList':[{'optionId':'a1'},{'optionId':'a2'}]}]}").replace('\'', '"'), SelfTestingBean.class);
    // Built directly with the intent, skipping the chapter screen; the key names match those the
    // chapter screen uses.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoSelfTestingActivity.class)
        .putExtra("SelfTestingBean", bean).putExtra("examSource", "selfTest");
    DoSelfTestingActivity test = Robolectric.buildActivity(DoSelfTestingActivity.class, intent).setup().get();
    test.findViewById(R.id.submit_button).performClick();
    // The 300 ms run gives any request time to go out before the check that the server received
    // none.
    StandIn.run(300);
    assertEquals("您还没有答题", ShadowToast.getTextOfLatestToast());
    // The refusal happens in the app: no request of any kind reaches the server.
    assertTrue(server.received.isEmpty());
  }
}
