/*
 * Tests the objective-task post screen and its topic chooser on TeacherSeed's data, as teacher
 * 2001. The first test checks the toasts shown when no grade or title is chosen. It then picks a
 * grade, subject and student, selects every topic of one catalog row, and previews them. It closes
 * the chooser fragment, accepts an end date, posts, and reads the saved task from the server. The
 * other tests check the book and chapter popups, and the layout of a match topic on the stubs
 * seed.
 */
package com.cyrevel.wisdom.teacherhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.TopicModelBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.ObjectiveHomeworkPreviewActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherPostHomeWorkActivity;
import com.cyrevel.wisdom.teacher.homework.fragment.TeacherChooseTopicContentsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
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

/** T3: choosing the topics of an objective task from a book's chapter, previewing them, posting them. */
@RunWith(PhoneTestRunner.class)
public class TeacherChooseTopicTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(TeacherSeed.json());
    TeacherSeed.logIn(server, "2001");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Walks up from the matching text to the row's item_view, which holds the click handler.
   */
  private static View cell(View list, String text) {
    View cell = TeacherSeed.find(list, text);
    while (cell.getId() != R.id.item_view) cell = (View) cell.getParent();
    return cell;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The objective task's post screen for 三年级数学, its topic chooser opening. */
  private static Activity openTopicChooser() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherPostHomeWorkActivity.class);
    intent.putExtra("HomeworkType", "objective");
    Activity activity = Robolectric.buildActivity(TeacherPostHomeWorkActivity.class, intent).setup().get();
    StandIn.run(300);
    TeacherPostHomeworkTest.chooseGradeAndSubject(activity, "三年级数学", "李小明");
    activity.findViewById(R.id.chosen_topic).performClick();
    return activity;
  }

  @Test
  public void choosesTopicsPreviewsAndPostsThem() {
    // Built here rather than through openTopicChooser, because the toasts for a missing grade and
    // a missing title must be seen first.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherPostHomeWorkActivity.class);
    intent.putExtra("HomeworkType", "objective");
    Activity activity = Robolectric.buildActivity(TeacherPostHomeWorkActivity.class, intent).setup().get();
    StandIn.run(300);
    activity.findViewById(R.id.chosen_topic).performClick();
    StandIn.run(300);
    assertEquals("没有选择年级学科", ShadowToast.getTextOfLatestToast());

    activity.findViewById(R.id.post_homework_button).performClick();
    StandIn.run(300);
    // Posting with an empty title is refused with this toast, and the title field stays visible.
    assertEquals("请输入作业标题", ShadowToast.getTextOfLatestToast());
    EditText title = activity.findViewById(R.id.enter_title_edit_text);
    assertTrue(title.isShown());
    title.setText("加减法综合");
    TeacherPostHomeworkTest.chooseGradeAndSubject(activity, "三年级数学", "李小明");
    // Taps the student's name in the student list.
    TeacherSeed.tap(activity.findViewById(R.id.student_recycler_view), "李小明");
    activity.findViewById(R.id.chosen_topic).performClick();
    // The chooser's catalog view exists only once the fragment is shown, so the await checks that
    // it is non-null before searching it.
    StandIn.await(() -> activity.findViewById(R.id.topic_catalog_recycler_view) != null
        && TeacherSeed.find(activity.findViewById(R.id.topic_catalog_recycler_view), "判断题") != null);
    // The chooser opens at the first book and chapter without a choice being made.
    assertEquals("三年级数学上册", text(activity, R.id.choose_book_text));
    assertEquals("第一单元 加法", text(activity, R.id.choose_chapter_text));

    // Picking 单选题 loads that model's topics into topic_recycler_view.
    cell(activity.findViewById(R.id.topic_catalog_recycler_view), "单选题").performClick();
    StandIn.await(() -> activity.findViewById(R.id.topic_recycler_view) != null
        && TeacherSeed.find(activity.findViewById(R.id.topic_recycler_view), "1. 选择正确的答案") != null);
    // all_topic_check_state selects every topic shown, here two, and submit_button takes them into
    // the count.
    activity.findViewById(R.id.all_topic_check_state).performClick();
    StandIn.run(300);
    activity.findViewById(R.id.submit_button).performClick();
    StandIn.await(() -> "已选2题".equals(text(activity, R.id.selected_topic_number)));

    activity.findViewById(R.id.selected_topic_number_view).performClick();
    StandIn.run(300);
    Intent preview = shadowOf(activity).getNextStartedActivity();
    assertEquals(ObjectiveHomeworkPreviewActivity.class.getName(), preview.getComponent().getClassName());
    ArrayList<TopicModelBean> models = preview.getParcelableArrayListExtra("ModelList");
    // The models are written to a Parcel and read back, so the count of 2 is checked on items that
    // have gone through parceling.
    Parcel parcel = Parcel.obtain();
    parcel.writeTypedList(models);
    parcel.setDataPosition(0);
    assertEquals(2, parcel.createTypedArrayList(TopicModelBean.CREATOR).get(0).getItemlist().size());
    // Returns the Parcel to the pool once the check is done.
    parcel.recycle();
    Activity previewScreen = Robolectric.buildActivity(ObjectiveHomeworkPreviewActivity.class, preview).setup().get();
    StandIn.await(() -> TeacherSeed.find(previewScreen.findViewById(R.id.homework_detail_list_recyclerview), "单选题") != null);

    // The chooser is a support fragment, so its back arrow is found by scanning the activity's
    // fragments.
    for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
      if (f instanceof TeacherChooseTopicContentsFragment) f.getView().findViewById(R.id.back_arrow).performClick();
    }
    // Back on the post screen, the count must carry over and the post button must show again.
    StandIn.await(() -> "已选2题".equals(text(activity, R.id.chosen_topic)) && activity.findViewById(R.id.post_homework_button).isShown());
    activity.findViewById(R.id.end_date).performClick();
    StandIn.run(300);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    activity.findViewById(R.id.post_homework_button).performClick();
    StandIn.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

    // The posted task is looked up by its title in the server's tasks.
    JsonObject task = server.find("tasks", "title", "加减法综合");
    assertEquals("objective", task.get("taskType").getAsString());
    // The first model holds the chosen topics, in order 501 then 502.
    JsonArray topics = task.getAsJsonArray("modelList").get(0).getAsJsonObject().getAsJsonArray("itemlist");
    assertEquals("单选题", task.getAsJsonArray("modelList").get(0).getAsJsonObject().get("modelName").getAsString());
    assertEquals(501, topics.get(0).getAsJsonObject().get("id").getAsInt());
    assertEquals(502, topics.get(1).getAsJsonObject().get("id").getAsInt());
  }

  @Test
  public void theBookListClosedByAnOutsideTouchGivesWayToTheChapters() {
    Activity activity = openTopicChooser();
    // The chapter label must be set before the book popup is opened.
    StandIn.await(() -> "第一单元 加法".equals(text(activity, R.id.choose_chapter_text)));
    activity.findViewById(R.id.choose_book_view).performClick();
    StandIn.run(300);
    // closed by a touch outside it, as the window's outside-touch setting does
    TeacherPostHomeworkTest.popup().dismiss();
    activity.findViewById(R.id.choose_chapter_view).performClick();
    StandIn.run(300);
    View chapters = TeacherPostHomeworkTest.popup().getContentView();
    // The popup now shown is the chapter list, titled 选择内容范围.
    assertEquals("选择内容范围", ((TextView) chapters.findViewById(R.id.popu_title)).getText().toString());
    TeacherSeed.find(chapters, "第二单元 减法").performClick();
    // Picking a chapter updates the label on the post screen.
    StandIn.await(() -> "第二单元 减法".equals(text(activity, R.id.choose_chapter_text)));
  }

  /** On the start's seed: teacher1's 三年级数学上册 opens at 第一单元 加法, whose 连线题 shows its pairs, the left column beside the right. */
  @Test
  public void aMatchTopicOfTheStartSeedShowsAllItsPairs() throws Exception {
    // This test swaps in the seed file from stubs/server, read by a path relative to the working
    // directory.
    server.stop();
    server = StandIn.start(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    // logIn reads the user from the server passed in, so the teacher is stored again from the new
    // seed.
    TeacherSeed.logIn(server, "2001");
    Activity activity = openTopicChooser();
    StandIn.await(() -> activity.findViewById(R.id.topic_catalog_recycler_view) != null
        && TeacherSeed.find(activity.findViewById(R.id.topic_catalog_recycler_view), "连线题") != null);
    cell(activity.findViewById(R.id.topic_catalog_recycler_view), "连线题").performClick();
    StandIn.await(() -> activity.findViewById(R.id.topic_recycler_view) != null
        && TeacherSeed.find(activity.findViewById(R.id.topic_recycler_view), "1. 连一连") != null);
    // both pairs show, each column as tall as its two items
    for (String item : new String[] {"3 + 4", "2 + 6", "8", "7"}) {
      // Each of the four items must exist and be shown, so neither column is cut short.
      View shown = TeacherSeed.find(activity.findViewById(R.id.topic_recycler_view), item);
      assertTrue(item, shown != null && shown.isShown());
    }
    // the left column stands beside the right one
    int[] left = new int[2];
    int[] right = new int[2];
    // getLocationOnScreen fills x then y, so the two items must match in y while the left item has
    // the smaller x.
    TeacherSeed.find(activity.findViewById(R.id.topic_recycler_view), "3 + 4").getLocationOnScreen(left);
    TeacherSeed.find(activity.findViewById(R.id.topic_recycler_view), "8").getLocationOnScreen(right);
    assertEquals(left[1], right[1]);
    assertTrue(left[0] < right[0]);
  }
}
