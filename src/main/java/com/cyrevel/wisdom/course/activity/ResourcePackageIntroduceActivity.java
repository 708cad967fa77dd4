/*
 * Shows a resource package introduction in one fragment container. The extras may carry a
 * ResourceBean, a ResourcePackageBean, or both. initView decides which package data goes to
 * TeacherResourcePackageIntroduceFragment and adds that fragment only when the container is empty,
 * so recreating the activity does not duplicate it.
 */
package com.cyrevel.wisdom.course.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.course.fragment.TeacherResourcePackageIntroduceFragment;
import com.cyrevel.wisdom.minxue.R;

/**
 * 微课资源包介绍页面
 */

public class ResourcePackageIntroduceActivity extends BaseActivity {
    private ResourceBean resourceBean;
    private ResourcePackageBean resourcePackageBean;
    private TeacherResourcePackageIntroduceFragment packageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);
        getBundleExtras();
        initView();
    }

    /**
     * Each key is read on its own. A missing key leaves that field null, and initView treats null
     * as absent.
     */
    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle != null && bundle.containsKey("ResourceBean")) {
            resourceBean = bundle.getParcelable("ResourceBean");
        }
        if (bundle != null && bundle.containsKey("ResourcePackageBean")) {
            resourcePackageBean = bundle.getParcelable("ResourcePackageBean");
        }
    }

    private void initView() {

        // With neither bean present, a toast is shown and no fragment is added, so the container
        // stays empty.
        if (resourceBean == null && resourcePackageBean == null) {
            CommonUtils.showShortToast(this, "缺少必要参数");
        } else {
            // A ResourceBean takes precedence. A fresh package bean is built from its product
            // name, product id and icon, and it replaces any ResourcePackageBean that came in the
            // extras.
            if (resourceBean != null) {
                resourcePackageBean = new ResourcePackageBean();
                resourcePackageBean.setProductName(resourceBean.getProductName());
                resourcePackageBean.setId(resourceBean.getProductId());
                resourcePackageBean.setProductIcon(resourceBean.getProductIcon());
            }

            // packageFragment is assigned only on this path. After recreation the restored
            // fragment is shown, but this field stays null.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                packageFragment = TeacherResourcePackageIntroduceFragment.newInstance(resourcePackageBean);
                ft.add(R.id.fragment_container, packageFragment);
                ft.commitAllowingStateLoss();
            }
        }

    }

}
