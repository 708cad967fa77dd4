/*
 * Shows a web page inside the app. onCreate reads a ResourceBean from the intent extras and takes
 * its link URL, or else its product URL. It may lock the screen orientation from that URL's
 * "orientation" query value, then loads the URL with client and user parameters appended. The
 * WebView clients drive the progress bar, keep HTTP(S) navigation inside the view and pass other
 * schemes to system activities. The title bar's left controls and the back key step back through
 * page history before closing, and pages can call backMenberCenter through the "MobileObjec"
 * bridge to refresh user data and close the screen.
 */
package com.cyrevel.wisdom.minxue;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.MobileObjec;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.config.ApplicationConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
	/**
	 * Filled only from the "ResourceBean" extra in getBundleExtras; it stays null when that extra
	 * is absent, which makes onCreate finish early.
	 */
	private ResourceBean resourceBean;
	@ViewInject(R.id.webview_progress_load)
	private ProgressBar mProgressBar;
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.titlename)
	private TextView titleName;
	@ViewInject(R.id.leftclose)
	private TextView leftClose;
	@ViewInject(R.id.lefttext)
	private TextView leftText;
	@ViewInject(R.id.lefttext_view)
	private LinearLayout leftView;
	@ViewInject(R.id.rootView)
	private FrameLayout rootView;
	private Handler handler = new Handler();
	/**
	 * The URL before client parameters are appended; onPageFinished compares each finished URL
	 * against it.
	 */
	private String originalUrl = "";
	/**
	 * Set in onCreate so the first onResume after creation returns at once.
	 */
	private boolean isFirstCreate = false;
	/**
	 * Value of the URL's "orientation" query parameter: "1" forces landscape, "2" forces portrait,
	 * and anything else leaves orientation as it is.
	 */
	private String orientation = "";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_layout);
		ViewUtils.inject(this);
		isFirstCreate = true;
		// Must run before the URL checks below, since they read resourceBean.
		getBundleExtras();
		// Runs before any page has loaded, so canGoBack is false and the bar starts with the "关闭"
		// label and the close button hidden.
		setTitleLeftView();
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The left view steps back in page history while it can and otherwise closes; the
				// label is refreshed after each step back.
				if (webview.canGoBack()) {
					webview.goBack();
					setTitleLeftView();
				} else {
					finish();
				}
			}
		});
		leftClose.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		// Settings and clients are attached before loadUrl, so the first load already uses them.
		initWebview();
		// The link URL wins over the product URL, so a bean with both set opens the link URL. With
		// neither set, a toast is shown and the activity finishes without loading anything.
		if (resourceBean != null && resourceBean.getLinkUrl() != null && !TextUtils.isEmpty(resourceBean.getLinkUrl())) {
			originalUrl = resourceBean.getLinkUrl();
			titleName.setText(resourceBean.getProductName());
		} else if (resourceBean != null && resourceBean.getProductUrl() != null && !TextUtils.isEmpty(resourceBean.getProductUrl())) {
			originalUrl = resourceBean.getProductUrl();
			titleName.setText(resourceBean.getProductName());
		} else {
			CommonUtils.showShortToast(this, "缺少地址参数，无法打开");
			finish();
			return;
		}
		// Read from originalUrl, before loadRequestUrl appends the client parameters.
		orientation = CommonUtils.getQueryString(originalUrl, "orientation");
		if (orientation.equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation.equals("2")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		webview.loadUrl(loadRequestUrl(originalUrl));
	}

	/**
	 * Shows the back text and the extra close button while history allows going back; otherwise it
	 * shows "关闭" and hides the close button.
	 */
	private void setTitleLeftView() {
		if (webview.canGoBack()) {
			leftText.setText(getString(R.string.back));
			leftClose.setVisibility(View.VISIBLE);
		} else {
			leftText.setText("关闭");
			leftClose.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi") private void initWebview() {
		webview.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDomStorageEnabled(true);
		// The app cache is capped at 8 MB (1024 * 1024 * 8 bytes) and kept in the application's
		// cache directory.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override public void onProgressChanged(WebView view, int progress) {
				// Activity和Webview根据加载程度决定进度条的进度大小
				// 当加载到100%的时候 进度条自动消失
				if (progress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() == View.GONE)
						mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(progress);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.v("onPageStarted:" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override public void onPageFinished(WebView view, String url) {
				LogUtil.v("onPageFinished:" + url);
				super.onPageFinished(view, url);
				// Refreshes the back/close label after a navigation; a finished URL identical to
				// originalUrl leaves the label unchanged.
				if (!originalUrl.equals(url)) {
					setTitleLeftView();
				}
			}

			@Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				LogUtil.v("shouldInterceptRequest:" + url);
				return super.shouldInterceptRequest(view, url);
			}

			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				LogUtil.v("shouldOverrideUrlLoading:" + url);
				// This WebView loads http and https links itself. Any other scheme, such as "tel:"
				// or "mailto:", becomes an ACTION_VIEW intent for a browsable activity, and
				// returning true stops the WebView from handling it.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					result = false;
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// With component and selector cleared, the intent is resolved only by its
					// action, data and category.
					intent.setComponent(null);
					intent.setSelector(null);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtil.v("no activity for:" + url);
					}
					result = true;
				}
				return result;
			}

			@Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling makes the WebView abort any load whose certificate check fails.
				handler.cancel();
			}
		});
		// Page scripts reach this object as window.MobileObjec and can call only its
		// @JavascriptInterface methods; backMenberCenter refreshes user information and then
		// closes the activity.
		webview.addJavascriptInterface(new MobileObjec() {
			@JavascriptInterface public void backMenberCenter() {
				LogUtil.v("backMenberCenter");
				updateUserInformation();
				finish();
			}
		}, "MobileObjec");
	}

	@Override protected void onStop() {
		// Reloads the current page each time the activity leaves the foreground.
		webview.reload();
		super.onStop();
	}

	private void getBundleExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("ResourceBean")) {
				resourceBean = bundle.getParcelable("ResourceBean");
			}
		}
	}

	@Override protected void onResume() {
		super.onResume();
		if (isFirstCreate) {
			isFirstCreate = false;
			return;
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Clears cache and history and detaches the WebView from rootView before destroying it.
		webview.clearCache(true);
		webview.clearHistory();
		rootView.removeView(webview);
		webview.destroy();
	}

	/**
	 * Appends client parameters as "key=value" pairs. They extend an existing query with "&",
	 * e.g. "h/p?a=1" becomes "h/p?a=1&appType=android&...", or start one with "?". Pair order follows
	 * HashMap iteration, not insertion.
	 */
	private String loadRequestUrl(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientVersion", ApplicationConfig.getPackageVersion(this));
		params.put("clientPackage", ApplicationConfig.getPackageName(this));
		params.put("systemVersion", ApplicationConfig.getAndroidVersion());
		params.put("appType", "android");
		params.put("version", "1.0");
		String userId = "" + getUserModule().getUserId();
		if (!TextUtils.isEmpty(userId)) {
			// The same user id is sent under both userId and operatorId.
			params.put("userId", userId);
			params.put("operatorId", userId);
		}
		if (params.entrySet().size() > 0) {
			url += url.contains("?") ? "&" : "?";
			Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = iter.next();
				url += entry.getKey() + "=" + entry.getValue();
				if (iter.hasNext()) {
					url += "&";
				}
			}
		}
		return url;
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the left title view: back goes back in page history when possible and otherwise
		// falls through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);
			// Logs the download details and opens the URL in an activity that can view it, such as
			// a browser.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(intent); // 指定浏览器下载
		}
	}

}
