/*
 * Shows an invite-for-rewards screen. On creation it requests the current user's invite link,
 * appends client and user query parameters to it, and hands the result to
 * ThirdPlatformSharePresenter with a fixed title, description and image. The four share buttons
 * each pass a distinct index from 0 to 3 to that presenter. The back arrow closes the screen, and
 * cardHolder opens StudentCardHolderActivity. onClick hands each click to the base class through
 * onClickViewAnimal, and onViewClick dispatches it by view id. onDestroy cancels the invite
 * request and releases the presenter, so the null checks in onViewClick and onActivityResult skip
 * work after teardown.
 */
package com.cyrevel.wisdom.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.config.ApplicationConfig;
import com.cyrevel.wisdom.entry.GetInviteInfoEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.ThirdPlatformSharePresenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StudentShareForPresentsActivity extends BaseActivity implements View.OnClickListener, GetInviteInfoEntry.GetInviteInfoListener {

    private static final String share_title = "学多多邀请有礼";
    private static final String share_description = "邀请好友注册学多多免费送VIP了，赶快来领取啊~";
    /**
     * Holds the full share link once a successful response arrives and stays empty until then;
     * setShareParams is never called for an empty or failed result.
     */
    private String inviteUrl = "";

    @BindView(R.id.share_to_qq)
    ImageView shareToQq;
    @BindView(R.id.share_to_qq_zone)
    ImageView shareToQqZone;
    @BindView(R.id.share_to_wx)
    ImageView shareToWx;
    @BindView(R.id.share_to_wx_circle)
    ImageView shareToWxCircle;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.card_holder)
    ImageView cardHolder;

    private ThirdPlatformSharePresenter thirdSharePresenter;
    private GetInviteInfoEntry getInviteInfoEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_share_for_presents_layout);
        // Binding must come before initViews and bindClick, which read the bound ImageView fields.
        ButterKnife.bind(this);
        initViews();
        bindClick();
    }

    private void initViews() {
        // Created before the invite request is sent, so onGetInfoFinish always has a presenter to
        // pass parameters to.
        thirdSharePresenter = new ThirdPlatformSharePresenter(this);
        getInviteInfo();
    }

    /**
     * 获取邀请信息
     */
    private void getInviteInfo() {
        // The entry is created once and reused by later calls; the progress dialog shown below is
        // dismissed in onGetInfoFinish.
        if (getInviteInfoEntry == null) {
            getInviteInfoEntry = new GetInviteInfoEntry(this, this);
        }
        String userCode = getUserModule().getUserCode();
        showProgressDialog(this, "正在加载数据，请稍后...");
        getInviteInfoEntry.getInviteInfo(userCode);
    }

    /**
     * 获取邀请信息完成
     */
    @Override
    public void onGetInfoFinish(String httpCode, String message, String url) {
        dismissProgressDialog();
        // Only the code "0" counts as success; any other code shows the server message as a toast
        // and leaves the share parameters unset.
        if (httpCode.equals("0")) {
            if (!TextUtils.isEmpty(url)) {
                inviteUrl = loadRequestUrl(url);
                thirdSharePresenter.setShareParams(share_title, share_description, inviteUrl, R.drawable.share_image);
                Log.v("test", inviteUrl);
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    /**
     * 在URL地址后面拼接上基本参数
     */
    private String loadRequestUrl(String inviteUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clientVersion", ApplicationConfig.getPackageVersion(this));
        params.put("clientPackage", ApplicationConfig.getPackageName(this));
        params.put("systemVersion", ApplicationConfig.getAndroidVersion());
        params.put("appType", "android");
        params.put("version", "1.0");

        // The same id is sent as both userId and operatorId.
        String usetId = getUserModule().getUserId() + "";
        if (!TextUtils.isEmpty(usetId)) {
            params.put("userId", usetId);
            params.put("operatorId", usetId);
        }

        // Five entries are always put above, so this branch always runs and "&" goes directly
        // after the server URL. HashMap iteration order is unspecified, so the order of parameters
        // in the link is not fixed. With two entries, for example, a link "u" becomes "u&a=1&b=2",
        // with "&" only between pairs after the first.
        if (params.entrySet().size() > 0) {
            inviteUrl += "&";
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                inviteUrl += entry.getKey() + "=" + entry.getValue();
                if (iter.hasNext()) {
                    inviteUrl += "&";
                }
            }
        }
        return inviteUrl;
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        shareToQq.setOnClickListener(this);
        shareToQqZone.setOnClickListener(this);
        shareToWx.setOnClickListener(this);
        shareToWxCircle.setOnClickListener(this);
        cardHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.card_holder:
                openActivity(StudentCardHolderActivity.class);
                break;
            case R.id.share_to_qq:
                // The presenter is null only after onDestroy; each button passes its own index, 0
                // for shareToQq through 3 for shareToWxCircle.
                if (thirdSharePresenter != null) {
                    thirdSharePresenter.shareToThirdPlatform(0);
                }
                break;
            case R.id.share_to_qq_zone:
                if (thirdSharePresenter != null) {
                    thirdSharePresenter.shareToThirdPlatform(1);
                }
                break;
            case R.id.share_to_wx:
                if (thirdSharePresenter != null) {
                    thirdSharePresenter.shareToThirdPlatform(2);
                }
                break;
            case R.id.share_to_wx_circle:
                if (thirdSharePresenter != null) {
                    thirdSharePresenter.shareToThirdPlatform(3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the presenter after the base class has seen them, and are skipped once it
        // has been released.
        if (thirdSharePresenter != null) {
            thirdSharePresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancelling the entry and clearing both fields ends this screen's use of them; the null
        // checks in the handlers above rely on this.
        if (getInviteInfoEntry != null) {
            getInviteInfoEntry.cancelEntry();
            getInviteInfoEntry = null;
        }
        if (thirdSharePresenter != null) {
            thirdSharePresenter.onDestroy();
            thirdSharePresenter = null;
        }
    }
}
