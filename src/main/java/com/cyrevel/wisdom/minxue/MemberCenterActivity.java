/*
 * Shows the member center: a header with the signed-in user's photo, name and end time, above a
 * WebView that loads a member-center URL built from the user code. Web navigation drives the title
 * bar, whose left button steps back through web history or closes the screen, while
 * setTitleLeftView keeps its label and the extra close button in step with canGoBack. HTTP links
 * are first offered to the Alipay SDK, and a payment found there runs on a worker thread before
 * its return URL is loaded back into the WebView. The page can end the screen through the
 * MobileObjec JavaScript bridge, and onDestroy tears down the WebView and cancels the entry.
 */
package com.cyrevel.wisdom.minxue;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.MobileObjec;
import com.cyrevel.wisdom.entry.MemberCenterEntry;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseActivity {
    @BindView(R.id.lefttext)
    TextView leftText;
    @BindView(R.id.lefttext_view)
    LinearLayout leftView;
    @BindView(R.id.titlename)
    TextView titleName;
    @BindView(R.id.leftclose)
    TextView leftClose;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.webview_progress_load)
    ProgressBar mProgressBar;
    @BindView(R.id.rootView)
    FrameLayout rootView;

    @BindView(R.id.user_photo)
    SimpleDraweeView userPhoto;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.valid_time)
    TextView validTime;

    /**
     * Start URL of the WebView; onPageFinished compares every finished URL with it, and when
     * getMemberCenterUrl yields null or an empty string no page is loaded at all.
     */
    private String originalUrl = "";

    /**
     * Builds the member-center URL; created lazily in initViews, then cancelled and dropped in
     * onDestroy.
     */
    private MemberCenterEntry memberCenterEntry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center_layout);
        ButterKnife.bind(this);
        // Runs after bind so webview exists; with no history yet it shows the close label and
        // hides leftClose.
        setTitleLeftView();
        initViews();
    }

    private void initViews() {
        // Reuses an existing entry so a repeated call does not create a second one.
        if (memberCenterEntry == null) {
            memberCenterEntry = new MemberCenterEntry(this);
        }
        originalUrl = memberCenterEntry.getMemberCenterUrl(getUserModule().getUserCode());
        titleName.setText(getString(R.string.member_center));

        ImageLoader.loadImage(userPhoto, getUserModule().getLogoUrl());
        userName.setText(getUserModule().getUserName());
        // A fixed label followed by the end time from the user module.
        validTime.setText("到期时间：" + getUserModule().getEndTime());

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one web page while history exists, otherwise leaves the screen; the
                // title is refreshed here and again when the page finishes loading.
                if (webview.canGoBack()) {
                    webview.goBack();
                    setTitleLeftView();
                } else {
                    finish();
                }
            }
        });
        leftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes user data before closing, the same two steps onPaySuccess takes.
                updateUserInformation();
                finish();
            }
        });

        // Settings and clients are installed before the first loadUrl so the initial page already
        // uses them.
        initWebview();

        if (!TextUtils.isEmpty(originalUrl)) {
            webview.loadUrl(originalUrl);
        }
    }

    /**
     * Back label plus a visible close button when the WebView has history, close label with the
     * button gone otherwise.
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

    @SuppressLint("NewApi")
    private void initWebview() {
        webview.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB application cache kept in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides; any later value below 100, as when a new page starts,
                // shows it again before the progress is set.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(progress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.v("onPageStarted:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.v("onPageFinished:" + url);
                super.onPageFinished(view, url);
                // Only pages other than the start URL refresh the title, so finishing the start
                // URL leaves the title as it is.
                if (!originalUrl.equals(url)) {
                    setTitleLeftView();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.v("shouldInterceptRequest:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // 支付宝 H5 支付链接转由 SDK 支付，其余链接在当前页面加载
                if (url.startsWith("http") || url.startsWith("https")) {
                    // Every URL beginning with "http", which covers https too, is handed to the
                    // Alipay SDK to see whether it carries order information.
                    PayTask task = new PayTask(MemberCenterActivity.this);
                    final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                    // Non-empty order info marks a payment link: h5Pay blocks until payment ends,
                    // so it runs on a new thread and the WebView does not load the link itself.
                    if (!TextUtils.isEmpty(orderInfo)) {
                        System.out.println("paytask:::::" + url);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("payTask:::" + orderInfo);
                                final H5PayResultModel result = task.h5Pay(orderInfo, true);
                                // Only a non-empty return URL is loaded, posted to the UI thread
                                // because WebView calls must be made there.
                                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                    MemberCenterActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(result.getReturnUrl());
                                        }
                                    });
                                }
                            }
                        }).start();

                    } else {
                        // Ordinary links load in this same WebView.
                        view.loadUrl(url);
                    }
                }
                // Always true, so the WebView never navigates on its own; URLs without the http
                // prefix are neither loaded nor passed elsewhere.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }
        });

        // Exposed to page scripts as MobileObjec; the page calls onPaySuccess after payment, which
        // refreshes user data and closes the screen. Bridge methods are invoked on a WebView
        // thread rather than the UI thread.
        webview.addJavascriptInterface(new MobileObjec() {
            @JavascriptInterface
            @Override
            public void onPaySuccess() {
                LogUtil.v("backMenberCenter");
                updateUserInformation();
                finish();
            }
        }, "MobileObjec");
    }

    @Override
    protected void onStop() {
        // The page is reloaded each time the screen stops, so its content is fetched again while
        // the screen is hidden.
        webview.reload();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache and history are cleared and the WebView is detached from rootView before destroy;
        // the entry is cancelled afterwards.
        webview.clearCache(true);
        webview.clearHistory();
        rootView.removeView(webview);
        webview.destroy();
        if (memberCenterEntry != null) {
            memberCenterEntry.cancelEntry();
            memberCenterEntry = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back walks web history first; only with no history does the key fall to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
