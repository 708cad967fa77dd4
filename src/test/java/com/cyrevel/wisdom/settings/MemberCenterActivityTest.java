/*
 * Covers MemberCenterActivity and WebViewActivity for a student signed in with a stored account
 * and password. The member centre loads a payment page built from the account and routes links
 * through its WebViewClient. On its close button, or on the page's pay-success call, it finishes
 * and starts UpdateUserInformationService; runUserRefresh runs that service by hand, so the
 * refreshed end time can be read back from UserSharedPreferences. The link tests build a
 * ResourceBean and check the title, the orientation and the parameters appended to its address, or
 * the toast shown when the address is missing.
 */
package com.cyrevel.wisdom.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.MobileObjec;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.MemberCenterActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.WebViewActivity;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.service.UpdateUserInformationService;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import server.StandInServer;

/** A19 member centre and A20 a link resource in the web view. */
@RunWith(PhoneTestRunner.class)
public class MemberCenterActivityTest {
  static final String STUDENT = "{\"userId\":1001,\"userCode\":\"student1\",\"userName\":\"李小明\",\"userType\":\"student\","
      + "\"isVip\":0,\"endTime\":\"2026-12-31\",\"schoolId\":1,\"classId\":11}";
  /**
   * STUDENT ends in its only closing brace, so the replace adds a password field to the server's
   * copy of the user only.
   */
  static final String SEED = "{\"users\":[" + STUDENT.replace("}", ",\"password\":\"123456\"}") + "]}";

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SEED);
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), STUDENT);
    // The stored account is what puts account=student1 into the payment page address.
    AccountLoginPreferences.catchAccount(RuntimeEnvironment.getApplication(), "student1", "123456");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Runs the user refresh the screen started, as the system would. */
  private static void runUserRefresh() {
    // Services started through the application are queued on its shadow. Intents for other
    // services are skipped until the user refresh is found, and startCommand(0, 1) calls
    // onStartCommand with no flags and start id 1.
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    Intent i = app.getNextStartedService();
    while (i != null && !i.getComponent().getClassName().equals(UpdateUserInformationService.class.getName())) {
      i = app.getNextStartedService();
    }
    Robolectric.buildService(UpdateUserInformationService.class, i).create().startCommand(0, 1);
  }

  /**
   * Reads the end time from the stored user, which is what the refresh rewrites.
   */
  private static String storedEndTime() {
    return UserSharedPreferences.getUserModule(RuntimeEnvironment.getApplication()).getEndTime();
  }

  @Test
  public void memberCentreShowsTheAccountsPageAndTheCloseRefreshesTheUser() {
    MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup().get();
    assertEquals("李小明", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
    assertEquals("到期时间：2026-12-31", ((TextView) a.findViewById(R.id.valid_time)).getText().toString());
    WebView web = a.findViewById(R.id.webview);
    String page = shadowOf(web).getLastLoadedUrl();
    // The page address must carry the stored account name.
    assertTrue(page, page.startsWith("https://m.learnhub.example/xpay/order/toOpenPayPage?") && page.contains("account=student1"));

    // A link inside the page loads there; an Alipay page goes to the payment SDK, which answers unpaid.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.learnhub.example/xpay/order/vip?months=12");
    // The in-page link is expected to load in the same web view.
    assertEquals("https://m.learnhub.example/xpay/order/vip?months=12", shadowOf(web).getLastLoadedUrl());
    // true means the client handled the payment address itself. After pending work has run, the
    // last loaded address is still the in-page link.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/h5pay?order=88"));
    StandIn.run(300);
    assertEquals("https://m.learnhub.example/xpay/order/vip?months=12", shadowOf(web).getLastLoadedUrl());

    // Paid elsewhere (the server's record changed); closing refreshes the stored user from it.
    server.find("users", "userId", "1001").addProperty("endTime", "2027-12-31");
    a.findViewById(R.id.leftclose).performClick();
    assertTrue(a.isFinishing());
    runUserRefresh();
    StandIn.await(() -> "2027-12-31".equals(storedEndTime()));
  }

  @Test
  public void thePagesPaySuccessCallRefreshesTheUserAndCloses() {
    MemberCenterActivity a = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup().get();
    server.find("users", "userId", "1001").addProperty("endTime", "2028-06-30");
    ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webview));
    ((MobileObjec) web.getJavascriptInterface("MobileObjec")).onPaySuccess();
    assertTrue(a.isFinishing());
    runUserRefresh();
    StandIn.await(() -> "2028-06-30".equals(storedEndTime()));
  }

  @Test
  public void linkResourceOpensWithTheAppendedParametersAndItsOrientation() {
    ResourceBean link = new ResourceBean();
    link.setProductType("link");
    link.setProductName("春季活动");
    // orientation=1 in the link is expected to request landscape.
    link.setLinkUrl("https://m.learnapp.example/activity/spring?orientation=1");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("ResourceBean", link);
    WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    assertEquals("春季活动", ((TextView) a.findViewById(R.id.titlename)).getText().toString());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    String loaded = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    // The link already has a query, so the extra parameters must follow an ampersand and include
    // the user id, the app type and the client package.
    assertTrue(loaded, loaded.startsWith(link.getLinkUrl() + "&") && loaded.contains("userId=1001")
        && loaded.contains("appType=android") && loaded.contains("clientPackage="));
  }

  @Test
  public void linkWithoutAnAddressSaysSoAndCloses() {
    ResourceBean link = new ResourceBean();
    link.setProductType("link");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("ResourceBean", link);
    // Only create() runs, which is enough for onCreate to show the toast and finish.
    WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).create().get();
    assertEquals("缺少地址参数，无法打开", ShadowToast.getTextOfLatestToast());
    assertTrue(a.isFinishing());
  }
}
