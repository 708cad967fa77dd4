/*
 * Records the spoken topics of an English read-aloud task and checks scoring, MP3 upload and
 * submission against a seeded StandInServer, with RECORD_AUDIO granted in setUp and the screens
 * driven by ObjectiveHomeworkTest's helpers. The record helper taps the record button twice, tries
 * to page forward in between, waits for a score, runs the queued upload and waits until the
 * topic's voice path is a web URL. The first test does this for both topics and checks the stored
 * answer. The second turns the MP3 folder into a plain file, so no MP3 can be written, and expects
 * the failure toast.
 */
package com.cyrevel.wisdom.studenthomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.DoHomeWorkActivity;
import com.cyrevel.wisdom.student.activity.HomeWorkDetailActivity;
import com.cyrevel.wisdom.bean.TopicBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Q10: a spoken topic recorded, scored by the speech stand-in, made MP3 and uploaded, then submitted. */
@RunWith(PhoneTestRunner.class)
public class SpokenTopicTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StudentHomeworkSeed.start();
    StudentHomeworkSeed.logIn(server, "1001");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static void record(DoHomeWorkActivity doing) {
    // The page may not exist yet right after the model opens.
    StandIn.await(() -> ObjectiveHomeworkTest.page(doing) != null);
    ObjectiveHomeworkTest.page(doing).findViewById(R.id.record_voice).performClick();
    StandIn.await(() -> doing.isOralFragmentRecording());
    // While recording, the arrows and submit are blocked.
    ObjectiveHomeworkTest.tap(doing, R.id.next_arrow_image);
    StandIn.run(300);
    // The second tap stops the recording; the result is in once the score field starts with 评分：.
    ObjectiveHomeworkTest.page(doing).findViewById(R.id.record_voice).performClick();
    StandIn.await(() -> !doing.isOralFragmentRecording()
        && ((TextView) ObjectiveHomeworkTest.page(doing).findViewById(R.id.student_score)).getText().toString().startsWith("评分："));
    // The WAV becomes an MP3 on its own thread, then goes to the upload service.
    StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
    OralHomeworkTest.runUploads();
    // Done when the topic's web voice path starts with http, which here means the upload has
    // handed back a URL.
    StandIn.await(() -> ((TopicBean) topic(doing)).getSpeechValuationBean().getWebVoicePath().startsWith("http"));
  }

  private static Object topic(DoHomeWorkActivity doing) {
    // The topic is read from the TopicBean argument of the current fragment.
    return ObjectiveHomeworkTest.page(doing) == null ? null
        : ((com.cyrevel.wisdom.adapter.DoHomeworkFragmentViewPagerAdapter) ((android.support.v4.view.ViewPager) doing.findViewById(R.id.do_homework_viewPager)).getAdapter())
            .getCurrentFragment().getArguments().getParcelable("TopicBean");
  }

  @Test
  public void recordsScoresUploadsAndSubmitsBothTopics() throws Exception {
    HomeWorkDetailActivity detail = ObjectiveHomeworkTest.openTask("英语跟读");
    DoHomeWorkActivity doing = ObjectiveHomeworkTest.openModel(detail, "口语跟读").get();
    record(doing);
    // The stand-in's score per word colours the words of the sentence.
    TextView words = ObjectiveHomeworkTest.page(doing).findViewById(R.id.evaluation_text);
    assertTrue(words.getText().toString(), words.getText().toString().contains("Good morning teacher"));
    // The sentence has three words and must carry at least three colour spans.
    assertTrue(((Spanned) words.getText()).getSpans(0, words.getText().length(), ForegroundColorSpan.class).length >= 3);
    assertEquals("1/2", ObjectiveHomeworkTest.text(doing.getWindow().getDecorView(), R.id.topic_position));
    ObjectiveHomeworkTest.tap(doing, R.id.next_arrow_image);
    record(doing);
    ObjectiveHomeworkTest.submit(doing);

    JsonObject record = server.find("taskRecords", "id", "28");
    JsonArray topics = record.getAsJsonArray("modelList").get(0).getAsJsonObject().getAsJsonArray("itemlist");
    // The stored answer is itself a JSON array in a string: element 0 is the MP3's URL on the
    // server, element 1 a score of at least zero.
    JsonArray answer = JsonParser.parseString(topics.get(0).getAsJsonObject().getAsJsonObject("studentAnswer").get("answer").getAsString()).getAsJsonArray();
    String url = answer.get(0).getAsString();
    assertTrue(url, url.startsWith(server.url()) && url.endsWith(".mp3"));
    // The part of the URL after the server URL and its slash names the file under server.files(),
    // which must not be empty.
    File mp3 = new File(server.files(), url.substring(server.url().length() + 1));
    assertTrue(mp3.length() > 0);
    assertTrue(Double.parseDouble(answer.get(1).getAsString()) >= 0);
    // With both topics submitted the record reaches status 3.
    assertEquals(3, record.get("recordStatus").getAsInt());
  }

  @Test
  public void aRecordingThatCannotBeMadeMp3SaysSo() throws Exception {
    HomeWorkDetailActivity detail = ObjectiveHomeworkTest.openTask("英语跟读");
    DoHomeWorkActivity doing = ObjectiveHomeworkTest.openModel(detail, "口语跟读").get();
    // the MP3s' folder stands as a file, so no MP3 can be written there
    File mp3s = new File(WisDomApplication.getInstance().getSDFileManager().getAiEngineAudioPath());
    File[] old = mp3s.listFiles();
    // The folder is emptied first, since File.delete cannot remove a non-empty directory; then an
    // empty file takes its place.
    for (int i = 0; old != null && i < old.length; i++) old[i].delete();
    mp3s.delete();
    mp3s.getParentFile().mkdirs();
    assertTrue(mp3s.createNewFile());
    StandIn.await(() -> ObjectiveHomeworkTest.page(doing) != null);
    ObjectiveHomeworkTest.page(doing).findViewById(R.id.record_voice).performClick();
    StandIn.await(() -> doing.isOralFragmentRecording());
    ObjectiveHomeworkTest.page(doing).findViewById(R.id.record_voice).performClick();
    // Only the toast is awaited here; no upload service is run.
    StandIn.await(() -> "音频处理失败，请重新评测".equals(ShadowToast.getTextOfLatestToast()));
  }
}
