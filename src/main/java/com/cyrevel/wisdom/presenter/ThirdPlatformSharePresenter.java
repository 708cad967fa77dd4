/*
 * Shares a web link with a title, description and image to QQ, Qzone, WeChat chat or WeChat
 * Moments. The owner stores the content with setShareParams, then calls shareToThirdPlatform with
 * a code from 0 to 3, which records it in platformState and hands off to the QQ or WeChat path.
 * The QQ path builds a Bundle whose image is a cached PNG file, written from the drawable when the
 * file is missing, and reports through qqShareListener, which also needs the activity's results
 * passed to onActivityResult. The WeChat path sends a webpage message with a compressed thumbnail;
 * onDestroy releases the QQ instance.
 */
package com.cyrevel.wisdom.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.cyrevel.utils.BitmapUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.config.ApplicationConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * 功能：微信qq分享
 */
public class ThirdPlatformSharePresenter {

    /**
     * 0:qq 1:qq空间 2 微信 3 朋友圈
     */
    private int platformState = -1;

    /**
     * The activity used for toasts, for resources and as the parent of the QQ share screens.
     */
    private Activity context;

    private String title = "";//标题

    private String description = "";//说明

    private String targetUrl = "";//跳转链接

    /**
     * A drawable resource id, -1 until setShareParams runs. The WeChat path decodes it on every
     * share; the QQ path decodes it only when the cached image file is missing.
     */
    private int imageDrawable = -1;//分享的图片

    /**
     * The file manager is fetched here at construction, so the application instance must exist
     * before this presenter is created.
     */
    public ThirdPlatformSharePresenter(Activity context) {
        this.context = context;
        initViews();
    }

    private void initViews() {

        sdFileManager = WisDomApplication.getInstance().getSDFileManager();

    }


    /**
     * Must be called before shareToThirdPlatform; the strings only matter at the emptiness check
     * and in the outgoing messages.
     */
    public void setShareParams(String title, String description, String targetUrl, int imageDrawable) {
        this.title = title;//分享标题
        this.description = description;//分享内容
        this.targetUrl = targetUrl;//跳转到的文件url
        this.imageDrawable = imageDrawable;//分享的图像
    }

    public void shareToThirdPlatform(int platform) {
        // The share proceeds if at least one of title, description or targetUrl is non-empty; if
        // all three are empty the call does nothing and shows no message. A code outside 0 to 3 is
        // stored in platformState but sends nothing.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description) || !TextUtils.isEmpty(targetUrl)) {
            platformState = platform;
            switch (platformState) {
                case 0://QQ
                    // The same code is passed as platformState: doShareToQQ picks the Bundle
                    // layout from platformState and the send call from qqType, so the two must
                    // agree.
                    doShareToQQ(0);
                    break;
                case 1://QQ空间
                    doShareToQQ(1);
                    break;
                case 2://微信
                    doShareToWeiXin(2);
                    break;
                case 3://微信朋友圈
                    doShareToWeiXin(3);
                    break;
            }
        }
    }

    /***********
     * 分享到QQ
     ******************/
    private Tencent mTencent;


    /**
     * QQ分享到好友或QQ空间
     *
     * @param qqType 0:好友 1:QQ空间
     */
    private void doShareToQQ(final int qqType) {
        // The QQ instance is created once on first use and reused across shares.
        if (null == mTencent) {
            String qqAppId = ApplicationConfig.QQPlatformAppId;
            mTencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
        }
        if (!mTencent.isQQInstalled(context)) {
            CommonUtils.showShortToast(context, "您还未安装QQ客户端");
        } else {
            final Bundle params = new Bundle();
            // Friend share: imageUrl is put as a single local path string.
            if (platformState == 0) {
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", description);
                if (!TextUtils.isEmpty(targetUrl)) {
                    params.putString("targetUrl", targetUrl);
                } else {
                    params.putString("targetUrl", "http://www.app-home.example/share/index.html");
                }
                // The image is cached under a fixed name, so once shareImg1.png exists, later
                // shares reuse it whatever imageDrawable now holds.
                String shareImg = sdFileManager.getLoaclCachePath() + File.separator + "shareImg1.png";
                if (!FileUtils.fileExists(shareImg)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageDrawable); //生成bitmap
                    BitmapUtils.saveBitmap(bitmap, sdFileManager.getLoaclCachePath(), "shareImg1.png");
                }
                params.putString("imageUrl", shareImg);
            } else if (platformState == 1) {
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", description);
                if (!TextUtils.isEmpty(targetUrl)) {
                    params.putString("targetUrl", targetUrl);
                } else {
                    params.putString("targetUrl", "http://www.app-home.example/share/index.html");
                }

                String shareImg = sdFileManager.getLoaclCachePath() + File.separator + "shareImg1.png";
                if (!FileUtils.fileExists(shareImg)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageDrawable); //生成bitmap
                    BitmapUtils.saveBitmap(bitmap, sdFileManager.getLoaclCachePath(), "shareImg1.png");
                }
                ArrayList<String> imgUrlList = new ArrayList<>();
                imgUrlList.add(shareImg);
                params.putStringArrayList("imageUrl", imgUrlList);
            }
            if (null != mTencent) {
                if (qqType == 0) {
                    mTencent.shareToQQ(context, params, qqShareListener);
                } else if (qqType == 1) {
                    mTencent.shareToQzone(context, params, qqShareListener);
                }
            }

        }
    }

    /**
     * Used by both QQ send calls and by onActivityResult; each outcome shows a short toast, and
     * the error toast appends the message from the QQ SDK.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            CommonUtils.showShortToast(context, "分享完成");
        }

        @Override
        public void onError(UiError e) {
            CommonUtils.showShortToast(context, "分享错误" + e.errorMessage);
        }

        @Override
        public void onCancel() {
            CommonUtils.showShortToast(context, "分享取消");
        }
    };

    /**
     * The hosting activity must forward its results here, because the QQ SDK reports the share
     * outcome through the activity result and qqShareListener fires only once that data is passed
     * on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        // 10100: QQ接口请求；10103/10104/11103: QQ、QQ空间及旧版分享的结果
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }


    /***********
     * 分享到微信
     ******************/
    private IWXAPI iWXApi;

    /**
     * Assigned in initViews; supplies the local cache directory that holds the QQ share image.
     */
    public SDFileManager sdFileManager;

    /**
     * 分享网站到微信 好友与朋友圈
     *
     * @param wxType 3:朋友圈 其他:好友
     */
    private void doShareToWeiXin(final int wxType) {
        // A fresh WeChat API object is created and its app id registered on every share, unlike
        // the QQ instance, which is kept.
        iWXApi = null;
        String wxAppId = ApplicationConfig.WXPlatformAppId;
        iWXApi = WXAPIFactory.createWXAPI(context, wxAppId);
        boolean canShare = iWXApi.isWXAppInstalled();
        if (!canShare) {
            CommonUtils.showShortToast(context, "您还未安装微信客户端");
        } else {
            iWXApi.registerApp(wxAppId);
            /**初始化一个WXWebpageObject，设置webpageUrl*/
            WXWebpageObject webpage = new WXWebpageObject();
            // An empty targetUrl falls back to the fixed share page, as in the QQ path.
            if (!TextUtils.isEmpty(targetUrl)) {
                webpage.webpageUrl = targetUrl;
            } else {
                webpage.webpageUrl = "http://www.app-home.example/share/index.html";
            }
            //创建WXMediaMessage，添加title，description通过WXWebpageObject
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), imageDrawable);
            // The limit 20 is compared with the raw byte length in bitmap2Bytes, so most
            // thumbnails are re-encoded until the lowest quality is reached.
            msg.thumbData = bitmap2Bytes(thumb, 20);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Code 3 selects Moments; any other wxType, which is 2 from shareToThirdPlatform, goes
            // to a chat session.
            if (wxType == 3) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            iWXApi.sendReq(req);
        }
    }

    /**
     * 将bitmap转为byte数组，逐步降低JPEG质量直到不超过maxkb或质量降到10
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxkb) {
        // Starts from a lossless PNG; if that is already at most maxkb bytes it is returned
        // unchanged. Otherwise it re-encodes as JPEG at 100, 90 and so on down to 20, stopping at
        // the first output within maxkb.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        int q = 100;
        while (true) {
            if (os.toByteArray().length <= maxkb) {
                return os.toByteArray();
            }
            // q reaches 10 only after the quality-20 JPEG has been written, so 20 is the lowest
            // quality tried and the returned bytes may still exceed maxkb.
            if (q == 10) {
                return os.toByteArray();
            }
            // reset discards the previous encoding so each pass measures only the new one.
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, os);
            q -= 10;
        }
    }

    private String buildTransaction(final String type) {
        // Appending the current milliseconds makes each tag differ between shares, for example
        // "webpage" followed by the timestamp; a null type yields the bare timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Releases the QQ instance if one was created; intended to be called when the hosting activity
     * is torn down.
     */
    public void onDestroy() {

        if (null != mTencent)
            mTencent.releaseResource();
    }
}
