/*
 * Drives the class-event detail screen as the logged-in student against a StandInServer seeded
 * with ClassDynamicSeed. Each test checks both what the list shows and what the server stored.
 * setUp starts the server, logs in, opens event 2 and waits for its five rows. Helpers scroll to a
 * row by its text, send a comment with the Enter key and press 确认 in the latest dialog. Assertions
 * read the server's collections with find and its received request log.
 */
package com.cyrevel.wisdom.classdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.minxue.ClassDynamicActivity;
import com.cyrevel.wisdom.minxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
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

/** C30 a topic's detail: replies, praise, comments, replying to a person, deleting one's own. */
@RunWith(PhoneTestRunner.class)
public class ClassDynamicDetailTest {
  private StandInServer server;
  private ClassDynamicActivity detail;
  private RecyclerView list;

  /** The feed item the student taps (event 2, a topic), as the feed's entry builds it. */
  static Intent openEvent(StandInServer server, int id) {
    // The id is matched as a string against the seed's events.
    JsonObject event = server.find("events", "id", "" + id);
    EventBriefBean bean = new Gson().fromJson(event, EventBriefBean.class);
    bean.initAttachBeanList();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassDynamicActivity.class);
    intent.putExtra("EventBriefBean", bean);
    return intent;
  }

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassDynamicSeed.SEED);
    ClassDynamicSeed.logIn(ClassDynamicSeed.STUDENT);
    // setup() takes the activity through create, start and resume, so its first requests are
    // already under way.
    detail = Robolectric.buildActivity(ClassDynamicActivity.class, openEvent(server, 2)).setup().get();
    list = detail.findViewById(R.id.recycler_view);
    // header, 李小明's reply and its comment, 张小红's reply and its comment
    StandIn.await(() -> list.getAdapter().getItemCount() == 5);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The shown row holding the text, scrolled to (the screen holds only a few). */
  private View row(String text) {
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      // Rows off screen have no holder, so each position is scrolled to and given 50 ms to lay out
      // before its texts are read.
      list.scrollToPosition(i);
      StandIn.run(50);
      RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
      if (holder != null && ClassDynamicSeed.texts(holder.itemView).contains(text)) return holder.itemView;
    }
    throw new AssertionError("no row with " + text);
  }

  /**
   * Turns row's failure into false, so a wait can poll for a row to appear or vanish.
   */
  private boolean shows(String text) {
    try {
      row(text);
      return true;
    } catch (AssertionError e) {
      return false;
    }
  }

  private void send(String comment) {
    EditText input = detail.findViewById(R.id.comment_edit_text);
    input.setText(comment);
    // The comment is submitted by an Enter press and release, not by a button.
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
  }

  private void confirm() {
    // Takes the latest dialog, lets 300 ms pass for it to show, then clicks its 确认 text; with no
    // dialog this throws.
    Dialog dialog = ShadowDialog.getLatestDialog();
    StandIn.run(300);
    findText(dialog.getWindow().getDecorView(), "确认").performClick();
  }

  private static View findText(View v, String text) {
    // Depth-first search for a TextView whose whole text equals the given text; null when none
    // matches.
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void aStudentPraisesCommentsRepliesToAPersonAndDeletesTheirOwnComment() {
    assertTrue(shows("你最喜欢的一本书") && shows("王老师：说得好，要多读书。"));

    // praise 张小红's reply (already praised once, by the teacher)
    row("我喜欢《夏洛的网》").findViewById(R.id.praise_view).performClick();
    StandIn.await(() -> ((TextView) row("我喜欢《夏洛的网》").findViewById(R.id.praise_text)).getText().toString().equals("2"));
    // The count goes from the teacher's single praise to 2, and the stored reply must now list
    // student 1001.
    assertTrue(server.find("eventReplies", "id", "1").getAsJsonArray("praiseUserIds").toString().contains("1001"));
    StandIn.run(300);

    // comment on it
    row("我喜欢《夏洛的网》").findViewById(R.id.comment_view).performClick();
    StandIn.run(300);
    send("我也想读");
    StandIn.await(() -> shows("李小明：我也想读"));
    // Reply 1 is 张小红's, the one commented on.
    assertEquals("1", server.find("eventComments", "content", "我也想读").get("topicId").getAsString());

    // reply to the teacher's comment on the student's own reply
    row("王老师：说得好").findViewById(R.id.comment_text).performClick();
    StandIn.run(300);
    // Tapping someone else's comment turns the input into a reply to that person, shown in its
    // hint.
    assertEquals("回复王老师:", ((EditText) detail.findViewById(R.id.comment_edit_text)).getHint().toString());
    send("谢谢老师");
    StandIn.await(() -> shows("李小明 回复 王老师：谢谢老师"));
    JsonObject sent = server.find("eventComments", "content", "谢谢老师");
    // The reply to 王老师 is stored with replyUserId 2001.
    assertEquals(2001, sent.get("replyUserId").getAsInt());

    // delete the student's own comment on 张小红's reply, after confirming
    row("李小明：我也读过这本！").findViewById(R.id.comment_text).performLongClick();
    confirm();
    StandIn.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    // Comment 2 is the student's own comment that was just deleted.
    assertTrue(server.find("eventComments", "id", "2") == null);
    StandIn.await(() -> !shows("我也读过这本"));
  }

  @Test
  public void anotherPersonsCommentCannotBeDeleted() {
    row("王老师：说得好").findViewById(R.id.comment_text).performLongClick();
    StandIn.run(300);
    // Another person's comment opens no confirm dialog and sends no delete request.
    assertEquals(null, ShadowDialog.getLatestDialog());
    int sent = 0;
    // Counts entries in the server's request log by path prefix.
    for (String r : server.received) if (r.startsWith("hyun/event/deleteTopicReply")) sent++;
    assertEquals(0, sent);
  }

  @Test
  public void theStudentDeletesTheirOwnReplyWithItsComments() {
    row("我喜欢《西游记》").findViewById(R.id.reply_item_view).performLongClick();
    confirm();
    StandIn.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(null, server.find("eventReplies", "id", "2"));
    // Removing reply 2 also removes its comments. The list drops from 5 to 3 rows: the header and
    // 张小红's reply with its comment stay.
    assertEquals(null, server.find("eventComments", "topicId", "2"));
    StandIn.await(() -> list.getAdapter().getItemCount() == 3 && !shows("我喜欢《西游记》"));
  }

  @Test
  public void aNoticeShowsWithoutRepliesOrAReplyButton() {
    ClassDynamicActivity notice = Robolectric.buildActivity(ClassDynamicActivity.class, openEvent(server, 1)).setup().get();
    // Event 1 is a notice: the title reads 通知, the reply button is hidden, and no topic request
    // for it is made.
    StandIn.run(500);
    assertEquals("通知", ((TextView) notice.findViewById(R.id.class_dynamic_title)).getText().toString());
    assertEquals(View.GONE, notice.findViewById(R.id.reply_button).getVisibility());
    int asked = 0;
    // The pattern needs a comma or brace after eventId=1, so a request for eventId=12 is not
    // counted.
    for (String r : server.received) if (r.startsWith("hyun/event/getClassBigEventTopic ") && r.matches(".*\\beventId=1[,}].*")) asked++;
    assertEquals(0, asked);
  }
}
