/*
 * Shows the picture of a push message carried in the intent as a QQMessageBean, and on a tap
 * either closes or opens the linked resource. The message is read in onCreate and again in
 * onNewIntent. Each time, initViews shows the picture and then records the message in notification
 * history. The picture comes from the local cache when a file for its URL exists there, and from
 * the network otherwise.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.xg.push.QQMessageBean;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.preferences.NotificationHistoryPreferences;

import java.io.File;

public class ActivePopupActivity extends BaseActivity implements View.OnClickListener {

    public SDFileManager sdFileManager;
    @BindView(R.id.active_pic)
    SimpleDraweeView activePic;
    @BindView(R.id.close_button)
    ImageView closeButton;
    private QQMessageBean qqMessageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_popup_layout);
        ButterKnife.bind(this);
        getBundleExtras();
        // The file manager must be set before initViews, which builds the cache path from it.
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        initViews();
        bindClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a bundle that carries the message key replaces qqMessageBean; otherwise the
        // previous message is shown and recorded again.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(QQMessageBean.class.getSimpleName())) {
                qqMessageBean = bundle.getParcelable(QQMessageBean.class.getSimpleName());
            }
        }
        initViews();

    }

    private void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey(QQMessageBean.class.getSimpleName())) {
                qqMessageBean = b.getParcelable(QQMessageBean.class.getSimpleName());
            }
        }
    }

    private void initViews() {
        if (qqMessageBean != null && !TextUtils.isEmpty(qqMessageBean.getImgUrl())) {
            // The cache path is the local cache directory, a separator and the file name FileUtils
            // derives from the image URL.
            String imagePath = sdFileManager.getLoaclCachePath()
                    + File.separator
                    + FileUtils.getUrlContrainFileName(qqMessageBean.getImgUrl());
            if (FileUtils.fileExists(imagePath)) {
                ImageLoader.loadFile(activePic, imagePath);
            } else {
                ImageLoader.loadImage(activePic,
                        qqMessageBean.getImgUrl());
            }
        }
        // Runs whether or not a picture was loaded.
        NotificationHistoryPreferences.catchPopedMessage(this, qqMessageBean);
    }

    public void bindClick() {
        closeButton.setOnClickListener(this);
        activePic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.close_button:
                finish();
                break;
            case R.id.active_pic:
                // Only the push types link and package open anything. They build a ResourceBean
                // with that type as product type, the title as name, the object id as product id
                // and, when non-empty, the link URL. For example, type package opens the product
                // with that object id. Every tap on the picture closes the popup afterwards,
                // whatever the type.
                if (qqMessageBean.getPushType().equals("link") || qqMessageBean.getPushType().equals("package")) {
                    ResourceBean resourceBean = new ResourceBean();
                    resourceBean.setProductType(qqMessageBean.getPushType());
                    if (qqMessageBean.getLinkUrl() != null && !TextUtils.isEmpty(qqMessageBean.getLinkUrl())) {
                        resourceBean.setLinkUrl(qqMessageBean.getLinkUrl());
                    }
                    resourceBean.setProductName(qqMessageBean.getTitle());
                    resourceBean.setProductId(qqMessageBean.getObjectId());
                    ProductOperationUtils.openProductResource(this, resourceBean, false);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
