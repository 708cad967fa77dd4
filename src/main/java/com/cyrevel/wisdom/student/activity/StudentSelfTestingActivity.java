/*
 * Hosts the self-testing flow in one container. A main fragment's listener callbacks open a
 * catalog chooser or an exam chooser, and the exam chooser leads on to an exam-detail chooser.
 * Each step hides the previous fragment and adds the next on the back stack, so Back walks the
 * flow in reverse. The tags "main" and "examChoose" let initView find those fragments after
 * recreation and reattach this activity as their listener, instead of adding a second main
 * fragment.
 */
package com.cyrevel.wisdom.student.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.fragment.StudentExamChooseFragment;
import com.cyrevel.wisdom.student.fragment.StudentExamDetailChooseFragment;
import com.cyrevel.wisdom.student.fragment.StudentSTCatalogChooseFragment;
import com.cyrevel.wisdom.student.fragment.StudentSelfTestingMainFragment;

/**
 * 学生自主学习界面
 */
public class StudentSelfTestingActivity extends BaseActivity implements StudentSelfTestingMainFragment.StudentSelfTestingListener {
    private StudentSelfTestingMainFragment studentSelfTestingMainFragment;
    private StudentExamChooseFragment studentExamChooseFragment;
    private StudentExamDetailChooseFragment studentExamDetailChooseFragment;
    private StudentSTCatalogChooseFragment studentSTCatalogChooseFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_management_control_layout);
        initView();
    }

    private void initView() {
        // A fragment found by tag means the activity was recreated and the fragment manager has
        // restored the stack. Only the listener is rewired, and the method returns before building
        // anything.
        studentSelfTestingMainFragment = (StudentSelfTestingMainFragment) getSupportFragmentManager().findFragmentByTag("main");
        if (studentSelfTestingMainFragment != null) {
            studentSelfTestingMainFragment.setListener(this);
            // Only these two tagged fragments are found again; the catalog and detail fields stay
            // null after recreation.
            studentExamChooseFragment = (StudentExamChooseFragment) getSupportFragmentManager().findFragmentByTag("examChoose");
            if (studentExamChooseFragment != null) {
                studentExamChooseFragment.setListener(this);
            }
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        studentSelfTestingMainFragment = StudentSelfTestingMainFragment.newInstance();
        studentSelfTestingMainFragment.setListener(this);
        ft.add(R.id.fragment_container,studentSelfTestingMainFragment, "main");
        ft.commit();
    }

    @Override
    public void openSTCatalogChooseFragment(int practiceState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        studentSTCatalogChooseFragment = StudentSTCatalogChooseFragment.newInstance(practiceState);
        // Relies on the main fragment field, which initView always sets, either by lookup or by
        // creating the fragment.
        ft.hide(studentSelfTestingMainFragment);
        ft.add(R.id.fragment_container,studentSTCatalogChooseFragment);
        ft.show(studentSTCatalogChooseFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void openStudentExamChooseFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        studentExamChooseFragment = StudentExamChooseFragment.newInstance();
        studentExamChooseFragment.setListener(this);
        ft.hide(studentSelfTestingMainFragment);
        ft.add(R.id.fragment_container,studentExamChooseFragment, "examChoose");
        ft.show(studentExamChooseFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void openExamDetailChooseFragment(ResourcePackageBean resourcePackageBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        studentExamDetailChooseFragment = StudentExamDetailChooseFragment.newInstance(resourcePackageBean);
        // Hides the exam chooser held in the field. That field is set when the chooser opens, or
        // found by its tag after recreation.
        ft.hide(studentExamChooseFragment);
        ft.add(R.id.fragment_container, studentExamDetailChooseFragment);
        ft.show(studentExamDetailChooseFragment);
        ft.addToBackStack(null);
        ft.commit();
    }
}
