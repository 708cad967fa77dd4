/*
 * Checks the student's card holder and the invite-for-presents screen against the seeded server,
 * with the student stored in preferences before each test. cardIsUsed waits for three cards and
 * activates the first. It then checks the server's records, and the requests it received, to
 * confirm there was exactly one activation. inviteIsFetchedAndShared checks the invite the screen
 * saves on start and the toast a share tap ends with. findRecycler searches the content view
 * because the card list is not looked up by id.
 */
package com.cyrevel.wisdom.selftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.student.activity.StudentCardHolderActivity;
import com.cyrevel.wisdom.student.activity.StudentShareForPresentsActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** S12 the card holder (a card used) and S13 the invite for presents. */
@RunWith(PhoneTestRunner.class)
public class CardsAndInviteTest {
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

  /**
   * Reads the state label of the card row at position i; it fails if fewer than i + 1 rows are
   * laid out.
   */
  private static String state(RecyclerView cards, int i) {
    return ((TextView) cards.getChildAt(i).findViewById(R.id.card_state_text)).getText().toString();
  }

  @Test
  public void cardIsUsed() throws InterruptedException {
    StudentCardHolderActivity a = Robolectric.buildActivity(StudentCardHolderActivity.class).setup().get();
    RecyclerView[] cards = new RecyclerView[1];
    // The found list is kept in the array so later steps reuse the same RecyclerView; the wait
    // needs all three seeded cards laid out.
    StandIn.await(() -> (cards[0] = findRecycler(a.findViewById(android.R.id.content))) != null && cards[0].getChildCount() == 3);
    assertEquals("立即使用", state(cards[0], 0));
    assertEquals("已使用", state(cards[0], 1));
    assertEquals("7天", ((TextView) cards[0].getChildAt(0).findViewById(R.id.duration_number_small)).getText().toString());

    cards[0].getChildAt(0).findViewById(R.id.card_state_text).performClick();
    StandIn.await(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
    StandIn.await(() -> "已使用".equals(state(cards[0], 0)));
    // The userCards record with id 1 must now be active (isActive 1), and the user's endTime must
    // have moved seven days past its seeded value.
    assertEquals(1, server.find("userCards", "id", "1").get("isActive").getAsInt());
    // The VIP time ran to 2027-12-31 and is now 7 days longer.
    assertEquals("2028-01-07", server.find("users", "userId", "1001").get("endTime").getAsString());

    // The used card's label takes no tap: no second activation is sent.
    cards[0].getChildAt(0).findViewById(R.id.card_state_text).performClick();
    // The sleep, then StandIn.run(300), gives any request from the second tap time to reach the
    // server before the count, which must stay at one activation request.
    Thread.sleep(1500);
    StandIn.run(300);
    assertEquals(1, server.received.stream().filter(r -> r.startsWith("hyun/auth/activeUserCardInfo")).count());
  }

  /**
   * Depth-first search: returns the view itself if it is a RecyclerView, otherwise the first one
   * found among its children in order, or null when there is none.
   */
  private static RecyclerView findRecycler(View v) {
    if (v instanceof RecyclerView) return (RecyclerView) v;
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
        if (r != null) return r;
      }
    }
    return null;
  }

  @Test
  public void inviteIsFetchedAndShared() {
    StudentShareForPresentsActivity a = Robolectric.buildActivity(StudentShareForPresentsActivity.class).setup().get();
    // The invites collection appears in the server data only once the screen's save request has
    // arrived, so the wait ends then.
    StandIn.await(() -> server.data().has("invites"));
    assertEquals("student1", server.list("invites").get(0).getAsJsonObject().get("userCode").getAsString());
    // Index 0 of received means the save must be the first request the server got in this test.
    assertTrue(server.received.get(0).startsWith("hyun/auth/saveInviteInfo"));
    // No QQ on this phone: the share ends with the SDK's answer.
    a.findViewById(R.id.share_to_qq).performClick();
    StandIn.await(() -> "您还未安装QQ客户端".equals(ShadowToast.getTextOfLatestToast()));
  }
}
