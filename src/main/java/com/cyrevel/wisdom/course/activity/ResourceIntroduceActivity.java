/*
 * Shows the introduction of one resource in a single fragment container. onCreate reads a
 * ResourceBean from the launching intent's extras and then shows a
 * TeacherResourceIntroduceFragment built from it. If the container already holds such a fragment,
 * that one is reused and no second one is added.
 */
package com.cyrevel.wisdom.course.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.course.fragment.TeacherResourceIntroduceFragment;
import com.cyrevel.wisdom.minxue.R;

/**
 * 资源介绍【教师端专用】
 */

public class ResourceIntroduceActivity extends BaseActivity{
    private ResourceBean resourceBean;
    private TeacherResourceIntroduceFragment introduceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);
        getBundleExtras();
        initView();
    }

    /**
     * When the extras are missing or lack the key, resourceBean stays null and initView still
     * builds the fragment with null. The toast appears only when the key is present but its value
     * is null.
     */
    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle != null && bundle.containsKey("ResourceBean")) {
            resourceBean = bundle.getParcelable("ResourceBean");
            if (resourceBean == null) {
                CommonUtils.showShortToast(this, "缺少必要参数");
            }
        }
    }

    private void initView() {
        // After the activity is recreated, the fragment manager has already restored the fragment,
        // so adding another would stack two copies in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TeacherResourceIntroduceFragment) {
            introduceFragment = (TeacherResourceIntroduceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        introduceFragment = TeacherResourceIntroduceFragment.newInstance(resourceBean);
        ft.add(R.id.fragment_container, introduceFragment);
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved.
        ft.commitAllowingStateLoss();
    }

}
