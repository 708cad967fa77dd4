/*
 * Shows an introduction page for a resource in a WebView and lets the user act on it. newInstance
 * stores the ResourceBean in the arguments and onCreate reads it back. onCreateView binds the
 * views, loads the bean's link and, for a "topic" resource, requests the class event by product
 * id. The reply arrives in onGetEventFinish, which keeps the EventBriefBean that the confirm
 * button needs to open ClassDynamicActivity. For a "hmwk" resource, confirm calls the
 * ActiveHomeWorkListener instead, choosing the method by user type.
 */
package com.cyrevel.wisdom.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.EventBriefBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.entry.GetClassBigEventByIdEntry;
import com.cyrevel.wisdom.minxue.ClassDynamicActivity;
import com.cyrevel.wisdom.minxue.R;

public class ActiveIntroduceFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, GetClassBigEventByIdEntry.GetClassBigEventByIdListener {


    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.confirm_button)
    TextView confirmButton;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.web_view_progress_load)
    ProgressBar webViewProgress;



    /**
     * Must be set by onCreate before onCreateView runs, because initViews and the confirm handler
     * dereference it.
     */
    private ResourceBean resourceBean;
    /**
     * Created on the first fetch and reused by every later retry from the confirm button.
     */
    private GetClassBigEventByIdEntry getClassBigEventByIdEntry;
    private ActiveHomeWorkListener listener;
    /**
     * Stays null until a fetch returns code "0". While it is null, the confirm button retries the
     * fetch instead of opening the event page.
     */
    private EventBriefBean eventBriefBean;


    /**
     * Passing the bean in the arguments Bundle lets it be restored when the system recreates the
     * fragment, which a constructor argument would not allow.
     */
    public static ActiveIntroduceFragment newInstance(ResourceBean resourceBean) {
        ActiveIntroduceFragment f = new ActiveIntroduceFragment();
        Bundle b = new Bundle();
        b.putParcelable("ResourceBean", resourceBean);
        f.setArguments(b);
        return f;
    }


    public void setListener(ActiveHomeWorkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // If the key is present but holds null, only a toast is shown and the bean stays null.
        if (b != null && b.containsKey("ResourceBean")) {
            resourceBean = b.getParcelable("ResourceBean");
            if (resourceBean == null) {
                CommonUtils.showShortToast(getActivity(), "缺少必要参数");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_introduce_layout, null, false);
        view.setOnTouchListener(this);
        ButterKnife.bind(this, view);
        initViews();
        initClick();
        return view;
    }

    private void initViews() {
        // With no link, nothing is loaded and no event is fetched. A "topic" resource then fetches
        // only when confirm is pressed.
        if (resourceBean.getLinkUrl() != null && !TextUtils.isEmpty(resourceBean.getLinkUrl())) {
            initWebview();
            webView.loadUrl(resourceBean.getLinkUrl());
            if ("topic".equals(resourceBean.getProductType())) {
                getClassBigEventById();
            } else if ("hmwk".equals(resourceBean.getProductType())) {
            }
        }
    }


    @SuppressLint("NewApi")
    private void initWebview() {
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // 设置缓存
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes, or 8 MB, kept under the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value, such as a new page reporting 10, shows it
                // again before the progress is set.
                if (newProgress == 100) {
                    webViewProgress.setVisibility(View.GONE);
                } else {
                    if (webViewProgress.getVisibility() == View.GONE) {
                        webViewProgress.setVisibility(View.VISIBLE);
                    }
                }
                webViewProgress.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.v("onPageStarted:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.v("onPageFinished:" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.v("shouldInterceptRequest:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.v("shouldOverrideUrlLoading:" + url);

                // Web links stay inside this WebView. Other schemes, such as tel: or mailto:, go
                // to the system as an ACTION_VIEW intent, and returning true keeps the WebView
                // from loading them itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return false;
                }

                // 启动应用程序组件，去响应Scheme事件
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If no installed app handles the scheme, the link is only logged and the current
                // page stays as it is.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.v("no activity for:" + url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding, so the page with
                // the bad certificate is not shown.
                handler.cancel();
            }
        });
    }

    private void getClassBigEventById() {
        if (getClassBigEventByIdEntry == null) {
            getClassBigEventByIdEntry = new GetClassBigEventByIdEntry(getActivity(), this);
        }
        // productId is an int and is sent as its decimal string, so 42 becomes "42".
        int eventId = resourceBean.getProductId();
        // The dialog stays up until onGetEventFinish dismisses it, whether the reply succeeds or
        // fails.
        showProgressDialog("正在加载，请稍后...");
        getClassBigEventByIdEntry.getClassBigEventById(eventId + "");
    }


    public void initClick() {
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                // Back first walks the page's own history and leaves the screen only when there is
                // no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            // For "topic", the press needs the fetched event. For "hmwk", a teacher is sent to
            // student choice and any other user type to the homework catalog, both through the
            // listener. If no listener is set, the press does nothing.
            case R.id.confirm_button:
                if ("topic".equals(resourceBean.getProductType())) {
                    if (eventBriefBean != null) {
                        Bundle b = new Bundle();
                        b.putParcelable("EventBriefBean", eventBriefBean);
                        b.putBoolean("FromActive", true);
                        openActivity(ClassDynamicActivity.class, b);
                    } else {
                        // The event is still loading or failed earlier, so a new request starts
                        // and the user is asked to try again.
                        getClassBigEventById();
                        CommonUtils.showShortToast(getActivity(), "正在加载数据，请稍后再试...");
                    }
                } else if ("hmwk".equals(resourceBean.getProductType())) {
                    //判断老师和学生状态
                    if (getUserModule().getUserType().equals("teacher")) {
                        if (listener != null) {
                            listener.onOpenStudentChooseFragment();
                        }
                    } else {
                        if (listener != null) {
                            listener.onOpenHomeworkCatalog();
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        onClickViewAnimal(v);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 拦截屏幕触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every touch that reaches the root view, set up in onCreateView, as
        // handled, so it does not fall through to views behind this fragment.
        return true;
    }

    @Override
    public void onGetEventFinish(String code, String msg, EventBriefBean eventBriefBean) {
        dismissProgressDialog();
        // Only code "0" stores the bean. Any other code keeps the old value, possibly null, and
        // shows the server's message.
        if (code.equals("0")) {
            this.eventBriefBean = eventBriefBean;
        } else {
            CommonUtils.showShortToast(getActivity(), msg);
        }
    }


    public interface ActiveHomeWorkListener {
        void onOpenStudentChooseFragment();

        void onOpenHomeworkCatalog();
    }
}
