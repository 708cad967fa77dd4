/*
 * Drives the oral exam screen with a three-topic exam (a word, a sentence and a Chinese topic)
 * rebuilt from JSON. Each page is recorded through its record button, then the score and the
 * detail dialog opened from the score view are read. One test builds that dialog directly from a
 * hand-made cloud result to check the missed, repeated, unclear and speed lines. Another drives
 * the engine wrapper on its own through a listener, checking that it refuses before it is ready,
 * toggles between start and stop, and reports an error once its storage directory is replaced by a
 * plain file.
 */
package com.cyrevel.wisdom.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.ui.EvalEnWordProDialog;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.adapter.DoHomeworkFragmentViewPagerAdapter;
import com.cyrevel.wisdom.bean.ExaminationBean;
import com.cyrevel.wisdom.bean.SpeechValuationBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.DoExamActivity;
import com.galnerex.XSSingEngine;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import launcher.PhoneTestRunner;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C28: an oral topic scored by the speech engine, and its pro-score dialog. */
@RunWith(PhoneTestRunner.class)
public class EvalProDialogTest {
  /**
   * The same user is seeded as the server's only user and stored in preferences, so the app and
   * the server agree on who is logged in.
   */
  private static final String STUDENT = "{\"userId\":1001,\"userCode\":\"student1\",\"userType\":\"student\","
      + "\"userName\":\"李小明\",\"token\":\"t1001\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,"
      + "\"className\":\"三年级(1)班\",\"grade\":3,\"isVip\":1}";
  /** An oral exam as the exam detail entry hands it on: a word, a sentence and a Chinese topic. */
  private static final String EXAM = "{\"id\":7,\"title\":\"口语小测\",\"topicList\":["
      + "{\"id\":901,\"exerciseId\":\"901\",\"itemType\":\"oralWord\",\"title\":\"跟读单词\",\"topic\":\"three\","
      + "\"speechValuationBean\":{\"id\":\"901\",\"texten\":\"three\",\"textch\":\"三\"}},"
      + "{\"id\":902,\"exerciseId\":\"902\",\"itemType\":\"oralSentence\",\"title\":\"跟读句子\",\"topic\":\"Good morning teacher\","
      + "\"speechValuationBean\":{\"id\":\"902\",\"texten\":\"Good morning teacher\",\"textch\":\"老师早上好\"}},"
      + "{\"id\":903,\"exerciseId\":\"903\",\"itemType\":\"oralChinese\",\"title\":\"跟读汉字\",\"topic\":\"你好\","
      + "\"speechValuationBean\":{\"id\":\"903\",\"texten\":\"你好\",\"textch\":\"你好\"}}]}";
  /**
   * colorAt results are compared to these exactly. In the word test the phone scored 55 is RED and
   * the one scored 90 is GREEN.
   */
  private static final int RED = Color.parseColor("#ff0000");
  private static final int GREEN = Color.parseColor("#009944");

  /**
   * Started per test with only the student; it is stopped in tearDown.
   */
  private StandInServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start("{\"users\":[" + STUDENT + "]}");
    app = RuntimeEnvironment.getApplication();
    UserSharedPreferences.catchUserBean(app, STUDENT);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private DoExamActivity openExam() {
    Intent intent = new Intent(app, DoExamActivity.class);
    intent.putExtra("ExaminationBean", new Gson().fromJson(EXAM, ExaminationBean.class));
    intent.putExtra("isTest", 0);
    DoExamActivity exam = Robolectric.buildActivity(DoExamActivity.class, intent).setup().get();
    // Each page's engine wrapper shows its loading dialog until the engine is ready.
    StandIn.await(() -> {
      for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
      return true;
    });
    return exam;
  }

  private static View page(DoExamActivity exam) {
    ViewPager pager = exam.findViewById(R.id.do_homework_viewPager);
    // The page is taken from the adapter's current fragment, so after a next-arrow tap the helpers
    // read the new topic's views.
    return ((DoHomeworkFragmentViewPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
  }

  private static void tap(View v) {
    v.performClick();
    StandIn.run(300);
  }

  /** Record and stop on the current page; the engine scores it and the app makes the MP3 and starts its upload. */
  private void record(DoExamActivity exam) {
    // Clearing first makes the await below succeed only on a service started by this recording,
    // not by an earlier one.
    shadowOf(app).clearStartedServices();
    tap(page(exam).findViewById(R.id.record_voice));
    // The same button toggles recording: the first tap starts it and the second tap stops it.
    assertTrue(exam.isOralFragmentRecording());
    tap(page(exam).findViewById(R.id.record_voice));
    StandIn.await(() -> shadowOf(app).peekNextStartedService() != null);
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static int colorAt(TextView view, String part) {
    CharSequence s = view.getText();
    int at = s.toString().indexOf(part);
    // Exactly one ForegroundColorSpan must overlap the first occurrence of part. A second
    // occurrence of the same text is never checked.
    ForegroundColorSpan[] spans = ((Spanned) s).getSpans(at, at + part.length(), ForegroundColorSpan.class);
    assertEquals(s + ": " + part, 1, spans.length);
    return spans[0].getForegroundColor();
  }

  private static EvalEnWordProDialog openProDialog(DoExamActivity exam) {
    tap(page(exam).findViewById(R.id.student_score_view));
    Dialog d = ShadowDialog.getLatestDialog();
    // The dialog itself is the failure message, so a wrong dialog type shows up in the report.
    assertTrue(String.valueOf(d), d instanceof EvalEnWordProDialog && d.isShowing());
    return (EvalEnWordProDialog) d;
  }

  @Test
  public void aScoredWordShowsItsPhonesAndStressInTheProDialog() {
    DoExamActivity exam = openExam();
    record(exam);
    // "three" is th r iy: 55, 70 and 90, 72 on the whole.
    assertEquals("评分：72", text(page(exam), R.id.student_score));
    // The detail button shows for English topics once they are scored; the Chinese topic in the
    // next test keeps it GONE.
    assertEquals(View.VISIBLE, page(exam).findViewById(R.id.click_button).getVisibility());

    EvalEnWordProDialog dialog = openProDialog(exam);
    assertEquals("['θri:]", text(dialog.getWindow().getDecorView(), R.id.pro_text_line1));
    TextView phones = dialog.findViewById(R.id.pro_text_line2);
    assertEquals("音素掌握: / θ r i: /", phones.getText().toString());
    assertEquals(RED, colorAt(phones, "θ"));
    assertEquals(GREEN, colorAt(phones, "i:"));
    TextView stress = dialog.findViewById(R.id.pro_text_line3);
    assertEquals("重音掌握: / 'θri: /", stress.getText().toString());
    assertEquals(GREEN, colorAt(stress, "θ"));
    // A word has no speed line and no sentence view; the sentence test shows both appearing.
    assertEquals(View.GONE, dialog.findViewById(R.id.pro_text_line4).getVisibility());
    assertEquals(View.GONE, dialog.findViewById(R.id.eval_sentence_view).getVisibility());

    tap(dialog.findViewById(R.id.close_button));
    assertFalse(dialog.isShowing());
  }

  @Test
  public void aSentenceShowsFluencyAndAChineseTopicHasNoProDialog() {
    DoExamActivity exam = openExam();
    // The next arrow moves the pager to the sentence topic; a second tap later reaches the Chinese
    // topic.
    tap(exam.findViewById(R.id.next_arrow_image));
    record(exam);
    EvalEnWordProDialog dialog = openProDialog(exam);
    View root = dialog.getWindow().getDecorView();
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.eval_sentence_view).getVisibility());
    // Every word read, none twice.
    assertEquals("无漏读复读", text(root, R.id.pro_text_line1));
    assertEquals(View.GONE, dialog.findViewById(R.id.pro_text_line2).getVisibility());
    assertEquals("平均语速: 正常", text(root, R.id.pro_text_line4));
    assertEquals("停顿过长: 0次", text(root, R.id.pro_text_line5));
    tap(dialog.findViewById(R.id.close_button));

    tap(exam.findViewById(R.id.next_arrow_image));
    record(exam);
    assertTrue(text(page(exam), R.id.student_score).startsWith("评分："));
    assertEquals(View.GONE, page(exam).findViewById(R.id.click_button).getVisibility());
    tap(page(exam).findViewById(R.id.student_score_view));
    // For the Chinese topic the score view opens no detail dialog at all, so the latest dialog is
    // something else or none.
    assertFalse(ShadowDialog.getLatestDialog() instanceof EvalEnWordProDialog);
  }

  @Test
  public void missedRepeatedAndUnclearWordsAndSpeedAreListed() throws Exception {
    DoExamActivity exam = openExam();
    // A cloud result for "I like the red apple": "like" missed, "the" read twice, "red" unclear.
    SpeechValuationBean bean = new SpeechValuationBean();
    bean.setEvaluationText("I like the red apple");
    bean.setEvalState(1);
    bean.setSpeechEvaluationScore(58);
    // Here dp_type 1 marks "like" as missed and dp_type 2 marks "the" as read twice. "red" has no
    // dp_type and a score of 40, so it is listed as unclear, while "apple" at 80 is not. Fluency
    // speed 0 is shown as slow in red, and pause 2 becomes the pause count.
    bean.setSpeechEvaluationResult("{\"overall\":58,\"integrity\":80,\"accuracy\":66,"
        + "\"fluency\":{\"overall\":50,\"pause\":2,\"speed\":0},\"details\":["
        + "{\"char\":\"I\",\"dp_type\":0,\"score\":90},{\"char\":\"like\",\"dp_type\":1,\"score\":0},"
        + "{\"char\":\"the\",\"dp_type\":2,\"score\":70},{\"char\":\"red\",\"score\":40},"
        + "{\"char\":\"apple\",\"score\":80}]}");
    // The bean is parsed only after both the text and the result JSON are set, and the dialog
    // reads that parsed state.
    bean.initResult();
    // Building the dialog straight from a bean needs no recording or engine.
    EvalEnWordProDialog dialog = new EvalEnWordProDialog(exam, bean);
    dialog.show();
    View root = dialog.getWindow().getDecorView();
    assertEquals("遗漏词汇: like", text(root, R.id.pro_text_line1));
    assertEquals("复读词汇: the", text(root, R.id.pro_text_line2));
    assertEquals("吐词不清: red", text(root, R.id.pro_text_line3));
    TextView speed = dialog.findViewById(R.id.pro_text_line4);
    assertEquals("平均语速: 慢", speed.getText().toString());
    assertEquals(RED, colorAt(speed, "慢"));
    assertEquals("停顿过长: 2次", text(root, R.id.pro_text_line5));
  }

  @Test
  public void theEngineWrapperWaitsForTheEngineTogglesAndReportsFailures() throws Exception {
    DoExamActivity exam = openExam();
    final List<String> events = new ArrayList<>();
    // Each callback appends a string in arrival order, so the assertions can check both the
    // sequence and the contents of the result.
    XSSingEngine engine = new XSSingEngine(exam, new XSSingEngine.XSSingEngineListener() {
      @Override public void onXSEngineStart() { events.add("start"); }
      @Override public void onXSEngineStop() { events.add("stop"); }
      @Override public void onXSEngineCancel() { events.add("cancel"); }
      @Override public void onXSEngineResult(String text, String result, String id, String wav) {
        events.add("result " + text + " " + id + " " + new File(wav).exists() + " " + result);
      }
      @Override public void onXSEngineUpdateVolume(int volume) { events.add("volume " + volume); }
      @Override public void onXSEngineError(String msg) { events.add("error"); }
    });
    // Before the engine is ready nothing starts.
    engine.startXSSingEngine("apple", "11", 0);
    assertEquals("正在初始化引擎，请稍后", ShadowToast.getTextOfLatestToast());
    assertTrue(events.isEmpty());
    // The loading dialog closing is taken as the engine being ready.
    StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());

    // A first call starts, a second stops and scores; a word is scored phone by phone.
    engine.startXSSingEngine("apple", "11", 0);
    // The two calls give start, a volume of 0, stop, then the result. The result carries the text,
    // the id, whether the wav file exists (true) and the result JSON.
    engine.startXSSingEngine("apple", "11", 0);
    assertEquals("start", events.get(0));
    assertEquals("volume 0", events.get(1));
    assertEquals("stop", events.get(2));
    assertTrue(events.get(3), events.get(3).startsWith("result apple 11 true "));
    // Stripping the known prefix leaves the raw result JSON. For an English word its first detail
    // has per-phone scores.
    JSONObject word = new JSONObject(events.get(3).substring("result apple 11 true ".length()))
        .getJSONObject("result").getJSONArray("details").getJSONObject(0);
    assertTrue(word.has("phone"));

    // A Chinese sentence is scored by its characters; the next call starts anew after a result.
    events.clear();
    // Core type 2 is used for Chinese; its first detail holds the character "你" and has no phone
    // data. Events start again at index 0 because the list was cleared.
    engine.startXSSingEngine("你好", "12", 2);
    engine.startXSSingEngine("你好", "12", 2);
    JSONObject chinese = new JSONObject(events.get(3).substring("result 你好 12 true ".length()))
        .getJSONObject("result").getJSONArray("details").getJSONObject(0);
    assertEquals("你", chinese.getString("chn_char"));
    assertFalse(chinese.has("phone"));

    // The engine cannot keep the recording: an error, no result.
    events.clear();
    File singsound = new File(app.getFilesDir(), "singsound");
    for (File f : singsound.listFiles()) assertTrue(f.delete());
    // The singsound directory is replaced by a plain file of the same name, so the engine has
    // nowhere to keep the recording.
    assertTrue(singsound.delete() && singsound.createNewFile());
    engine.startXSSingEngine("apple", "13", 0);
    engine.startXSSingEngine("apple", "13", 0);
    // The last event must be the error, and no result may appear anywhere in the list.
    assertEquals("error", events.get(events.size() - 1));
    for (String e : events) assertFalse(e, e.startsWith("result"));
  }
}
