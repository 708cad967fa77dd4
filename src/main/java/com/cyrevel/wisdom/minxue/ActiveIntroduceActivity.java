/*
 * Hosts one flow in a single fragment container. It reads a ResourceBean from the intent and shows
 * an introduction fragment first. When the listener callbacks ask for it, it swaps in a
 * student-picking fragment or a homework-catalog fragment. Each swap replaces the container and
 * goes on the back stack, so Back returns to the previous screen. The introduction and
 * student-picking fragments report back through listeners that onAttachFragment sets again on
 * every attach.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ActiveBookBean;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.fragment.ActiveIntroduceFragment;
import com.cyrevel.wisdom.fragment.ActiveTeacherChooseStudentFragment;
import com.cyrevel.wisdom.student.fragment.ActiveHomeworkCatalogChooseFragment;

public class ActiveIntroduceActivity extends BaseActivity implements ActiveIntroduceFragment.ActiveHomeWorkListener, ActiveTeacherChooseStudentFragment.ActiveChooseStudentListener {
    private ResourceBean resourceBean;
    private ActiveIntroduceFragment introduceFragment;
    private ActiveTeacherChooseStudentFragment teacherChooseStudentFragment;
    private ActiveHomeworkCatalogChooseFragment catalogChooseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);
        getBundleExtras();
        // After recreation the fragment manager restores the existing fragments, so adding a new
        // introduction fragment here would stack a duplicate.
        if (savedInstanceState == null) {
            initView();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Restored fragments never pass through initView or the open methods, so here the fields
        // are pointed at the live instances and the listeners are set again.
        if (fragment instanceof ActiveIntroduceFragment) {
            introduceFragment = (ActiveIntroduceFragment) fragment;
            introduceFragment.setListener(this);
        } else if (fragment instanceof ActiveTeacherChooseStudentFragment) {
            teacherChooseStudentFragment = (ActiveTeacherChooseStudentFragment) fragment;
            teacherChooseStudentFragment.setListener(this);
        }
    }

    private void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey(ResourceBean.class.getSimpleName())) {
                resourceBean = b.getParcelable(ResourceBean.class.getSimpleName());
                // If the bundle or the key is missing, or the value is null, resourceBean stays
                // null and is passed on unchanged to the fragments; only the null-value case shows
                // a toast.
                if (resourceBean == null) {
                    CommonUtils.showShortToast(this, "缺少必要参数");
                }
            }
        }
    }

    private void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        introduceFragment = ActiveIntroduceFragment.newInstance(resourceBean);
        introduceFragment.setListener(this);
        ft.add(R.id.fragment_container, introduceFragment);
        ft.commit();
    }

    @Override
    public void onOpenHomeworkCatalog() {
        // Opening the catalog from the introduction passes no student or book;
        // onOpenStudentRecordsFragment supplies both.
        openCatalogChooseFragment(null, null);
    }

    @Override
    public void onOpenStudentChooseFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        teacherChooseStudentFragment = ActiveTeacherChooseStudentFragment.newInstance("activeTest", resourceBean);
        teacherChooseStudentFragment.setListener(this);
        ft.replace(R.id.fragment_container, teacherChooseStudentFragment);
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the swap go through even after state was saved, but then
        // the transaction may not survive recreation.
        ft.commitAllowingStateLoss();
    }

    public void openCatalogChooseFragment(HKStudentBean studentBean, ActiveBookBean bookBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        catalogChooseFragment = ActiveHomeworkCatalogChooseFragment.newInstance(resourceBean, studentBean, bookBean);
        ft.replace(R.id.fragment_container, catalogChooseFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onOpenStudentRecordsFragment(HKStudentBean studentBean, ActiveBookBean bookBean) {
        openCatalogChooseFragment(studentBean, bookBean);
    }
}
