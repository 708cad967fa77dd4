/*
 * Checks that WXEntryActivity, when started by the intent the WeChat SDK would deliver after a
 * share, shows a toast for the result and then finishes. fromWeChat builds a SendMessageToWX
 * response and packs it into a Bundle together with the SDK's message token. It hands the bundle
 * to MMessageActV2.send, so the intent comes from the SDK's own channel rather than being
 * assembled by hand, and then takes the started intent from the shadow application. The single
 * test launches the activity twice, once with the success code and once with the user-cancel code,
 * and reads the latest toast after each launch.
 */
package com.cyrevel.wisdom.classmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import com.cyrevel.wisdom.minxue.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import launcher.PhoneTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A36: WeChat's answer to a share, started the way WeChat starts it (through the SDK's own message channel). */
@RunWith(PhoneTestRunner.class)
public class WXEntryActivityTest {

  /** The intent WeChat sends back to the app's WXEntryActivity with the share's result. */
  private static Intent fromWeChat(int errCode) {
    Application app = RuntimeEnvironment.getApplication();
    SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
    resp.errCode = errCode;
    resp.transaction = "webpage1";
    Bundle bundle = new Bundle();
    resp.toBundle(bundle);
    bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = app.getPackageName();
    args.bundle = bundle;
    args.content = "weixin://sendresp?appid=" + "YOUR_WX_APP_ID";
    assertTrue(MMessageActV2.send(app, args));
    // The send starts the activity only in the shadow application's record, so the intent is read
    // back from there and its component is checked before use.
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
    return intent;
  }

  @Test
  public void showsTheShareResultAndCloses() {
    WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK)).setup().get();
    assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    assertTrue(a.isFinishing());
    a = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
    assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    assertTrue(a.isFinishing());
  }
}
