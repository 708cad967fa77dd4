/*
 * Runs the Chinese oral self-test: a chapter is chosen, its one topic is recorded, scored and
 * uploaded, then the test is submitted and reviewed. Recording needs the audio permission granted
 * in setUp. Started services are only recorded by Robolectric, so the test runs UploadService by
 * hand. It waits for the topic's voice path to become a URL before submitting. page, topic and
 * score read the current pager page, its TopicBean and its score text. The later reads depend on
 * page having returned a view first.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.adapter.DoHomeworkFragmentViewPagerAdapter;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UploadService;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.DoSelfTestingActivity;
import com.cyrevel.wisdom.student.activity.StudentSelfTestingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** S6 oral self-test: a Chinese oral chapter read aloud, scored by the speech stand-in, uploaded, submitted and reviewed. */
@RunWith(PhoneTestRunner.class)
public class OralSelfTestTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SelfTestSeed.SEED);
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), SelfTestSeed.STUDENT);
    // Granted up front so the record tap records instead of asking for the permission.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static RecyclerView catalogs(Activity a) {
    // Returns null until the catalog list is inflated, which the wait checks for.
    return (RecyclerView) a.findViewById(R.id.catalog_recycler_view);
  }

  /** The view of the topic the pager shows, or null before the pages are built. */
  private static View page(Activity a) {
    ViewPager pager = (ViewPager) a.findViewById(R.id.do_homework_viewPager);
    if (pager.getAdapter() == null || ((DoHomeworkFragmentViewPagerAdapter) pager.getAdapter()).getCurrentFragment() == null) return null;
    return ((DoHomeworkFragmentViewPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
  }

  private static TopicBean topic(Activity a) {
    ViewPager pager = (ViewPager) a.findViewById(R.id.do_homework_viewPager);
    // Unlike page it has no null checks, so it is only called once page has returned a view.
    return ((DoHomeworkFragmentViewPagerAdapter) pager.getAdapter()).getCurrentFragment().getArguments().getParcelable("TopicBean");
  }

  private static String score(Activity a) {
    // Reads the score label of the current page; page must not be null here.
    return ((TextView) page(a).findViewById(R.id.student_score)).getText().toString();
  }

  @Test
  public void chineseOralChapterIsReadScoredAndSubmitted() {
    StudentSelfTestingActivity a = Robolectric.buildActivity(StudentSelfTestingActivity.class).setup().get();
    a.findViewById(R.id.chinese_oral_practice_text).performClick();
    StandIn.await(() -> catalogs(a) != null && catalogs(a).getChildCount() == 2);
    assertEquals("一年级语文朗读", ((TextView) a.findViewById(R.id.choose_book_text)).getText().toString());
    catalogs(a).getChildAt(0).findViewById(R.id.catalog_view).performClick();
    Intent[] started = new Intent[1];
    StandIn.await(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
    assertEquals("oralTest", started[0].getStringExtra("examSource"));

    DoSelfTestingActivity test = Robolectric.buildActivity(DoSelfTestingActivity.class, started[0]).setup().get();
    StandIn.await(() -> page(test) != null);
    assertEquals("1/1", ((TextView) test.findViewById(R.id.topic_position)).getText().toString());
    // The first tap starts recording and the second stops it; each is followed by a wait on
    // isOralFragmentRecording, so every tap lands in the expected state.
    page(test).findViewById(R.id.record_voice).performClick();
    StandIn.await(test::isOralFragmentRecording);
    page(test).findViewById(R.id.record_voice).performClick();
    StandIn.await(() -> !test.isOralFragmentRecording() && score(test).startsWith("评分："));
    // The score of 83 is checked again later as the stored userScore and as the second element of
    // the stored answer.
    assertEquals("评分：83", score(test));
    // The WAV becomes an MP3 on its own thread, then goes to the upload service.
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    StandIn.await(() -> app.peekNextStartedService() != null);
    // Robolectric records started services without running them, so the queue is drained and only
    // UploadService intents are created and started by hand, with flags 0 and startId 1.
    for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
      if (i.getComponent().getClassName().equals(UploadService.class.getName())) {
        Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
      }
    }
    // The upload has finished once the topic's web voice path is an http URL.
    StandIn.await(() -> topic(test).getSpeechValuationBean().getWebVoicePath().startsWith("http"));

    test.findViewById(R.id.submit_button).performClick();
    StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null
        && ShadowToast.getTextOfLatestToast().startsWith("提交成功"));
    assertEquals("提交成功，答对1题，共1题", ShadowToast.getTextOfLatestToast());
    // The newest submission is the last entry of selfExams.
    JsonObject exam = server.list("selfExams").get(server.list("selfExams").size() - 1).getAsJsonObject();
    assertEquals("oralTest", exam.get("examSource").getAsString());
    assertEquals(211, exam.get("catalogId").getAsInt());
    assertEquals(1, exam.get("status").getAsInt());
    assertEquals(83, exam.get("userScore").getAsInt());
    // A score of 83 yields three stars here, against one star for the basic practice with one of
    // two right.
    assertEquals(3, exam.get("star").getAsInt());
    // The answer for exercise 9051 is a JSON array string, holding the uploaded file's URL on this
    // server and then the score; the 0.5 delta lets the score be fractional.
    JsonArray answer = JsonParser.parseString(exam.getAsJsonObject("answers").get("9051").getAsString()).getAsJsonArray();
    assertTrue(answer.get(0).getAsString(), answer.get(0).getAsString().startsWith(server.url()));
    assertEquals(83, answer.get(1).getAsDouble(), 0.5);
    // Read well enough: nothing goes to the wrong-answer collection.
    assertEquals(4, server.list("mistakes").size());

    // Checking the answer reloads the test for review: the own recording's score, no wrong-only toggle.
    Dialog result = ShadowDialog.getLatestDialog();
    // Check answer in the result dialog reloads the test; the mistake statistics request is
    // awaited before the reloaded page is read.
    result.findViewById(R.id.self_test_check_answer).performClick();
    StandIn.await(() -> server.received.stream().anyMatch(r -> r.startsWith("hyun/homework/getMistakeItemStatList")));
    // The record button is INVISIBLE only in review, so this wait ends once the reloaded page is
    // on show.
    StandIn.await(() -> page(test) != null && page(test).findViewById(R.id.record_voice).getVisibility() == View.INVISIBLE);
    assertEquals("评分：83", score(test));
    // A gone submit button means there is no wrong-only toggle in the oral review.
    assertEquals(View.GONE, test.findViewById(R.id.submit_button).getVisibility());
  }
}
