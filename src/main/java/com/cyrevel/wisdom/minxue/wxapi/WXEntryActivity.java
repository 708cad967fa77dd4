/*
 * Receives results from the WeChat open SDK and reports them to the user. onCreate builds an
 * IWXAPI with the app id from ApplicationConfig, registers it, and passes the launching intent to
 * handleIntent. Intents that arrive later go through onNewIntent to the same handler. The SDK then
 * calls onReq or onResp. onResp maps the response code to a string resource, shows it as a toast,
 * and closes the activity.
 */
package com.cyrevel.wisdom.minxue.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.config.ApplicationConfig;
import com.cyrevel.wisdom.minxue.R;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI iWXApi;

	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;

	private final String title = "乐读园";
	private final String message = "我正在使用乐读园,感觉挺不错的,大家一起来用吧! 我正在使用乐读园,感觉挺不错的,大家一起来用吧!";
	private final String url = "http://www.share.example/index.html";
	private String platformAppId = "";
	private String platformAppSecret = "";

	public static String OperateType = "OperateType";

	public static int LoginIn = 1; // 微信登录
	public static int ShareToWeixin = 2; // 分享到微信好友
	public static int ShareToTimeLine = 3; //分享到朋友圈

	public static String WXOAuthAction = "WXOAuth";	
	public static String WXOAuthFailAction = "WXOAuthFailAction";

	public static final String Token = "token";
	public static final String OpenId = "OpenId";
	public static int operateType=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxentry);

		platformAppId = ApplicationConfig.WXPlatformAppId;
		iWXApi = WXAPIFactory.createWXAPI(this, platformAppId, false);
		iWXApi.registerApp(platformAppId);
		iWXApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this intent instead of the one that first
		// launched the activity.
		setIntent(intent);
		iWXApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type falls through to the default case, so incoming requests are ignored.
		switch (req.getType()) {
		default:
			break;
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		String strTxt;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			strTxt = getResources().getString(R.string.errcode_success);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			strTxt = getResources().getString(R.string.errcode_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			strTxt = getResources().getString(R.string.errcode_deny);
			break;
		default:
			// Any code other than success, cancel or auth denied, such as a send failure, shows
			// the generic unknown message.
			strTxt = getResources().getString(R.string.errcode_unknown);
			break;
		}
		Toast.makeText(this, strTxt, Toast.LENGTH_LONG).show();
		// The activity finishes after every response, so it does not stay on the back stack.
		finish();
	}

}
