/*
 * Runs the student course catalog. A discipline-choose fragment is the root screen in the
 * container. Acting as listener for it and for the screens it opens, this activity layers course
 * list, collection, search or tools screens on top. Each open method hides the root, adds a new
 * fragment and records the transaction on the back stack, so Back removes the new screen and shows
 * the root again. On first creation the root is added; on recreation the fragments the manager
 * restored are collected and pointed back at this instance.
 */
package com.cyrevel.wisdom.course.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.course.fragment.LittleToolsFragment;
import com.cyrevel.wisdom.course.fragment.ResourceCollectionFragment;
import com.cyrevel.wisdom.course.fragment.ResourceSearchFragment;
import com.cyrevel.wisdom.course.fragment.StudentCourseDisciplineChooseFragment;
import com.cyrevel.wisdom.course.fragment.StudentDisciplineResourceListFragment;
import com.cyrevel.wisdom.course.fragment.TeacherCourseDisciplineChooseFragment;
import com.cyrevel.wisdom.course.fragment.TeacherResourceIntroduceFragment;
import com.cyrevel.wisdom.course.fragment.TeacherResourcePackageIntroduceFragment;
import com.cyrevel.wisdom.minxue.R;

/**
 * 学生端课程目录界面
 */
public class StudentCourseCatalogActivity extends BaseActivity implements TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener {
    private StudentCourseDisciplineChooseFragment studentCourseDisciplineChooseFragment;
    private StudentDisciplineResourceListFragment studentDisciplineResourceListFragment;
    private TeacherResourceIntroduceFragment teacherResourceIntroduceFragment;
    private ResourceCollectionFragment resourceCollectionFragment;
    private ResourceSearchFragment resourceSearchFragment;
    private TeacherResourcePackageIntroduceFragment teacherResourcePackageIntroduceFragment;
    /**
     * Holds the values from the last openCourseListFragment call; both are empty until then.
     */
    private String disciplineCode = "";
    private String grade = "";
    private LittleToolsFragment littleToolsFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_management_control_layout);
        // A null savedInstanceState means a first start. Otherwise the fragment manager has
        // already rebuilt the fragments, and adding the root again would duplicate it.
        if (savedInstanceState == null) {
            initView();
        } else {
            restoreFragments();
        }
    }

    /**
     * Walks every fragment the manager holds and assigns fields by type. The open methods pass
     * studentCourseDisciplineChooseFragment to hide, so the restored root must be picked up here.
     * LittleToolsFragment gets no listener, matching openToolFragment.
     */
    private void restoreFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StudentCourseDisciplineChooseFragment) {
                studentCourseDisciplineChooseFragment = (StudentCourseDisciplineChooseFragment) fragment;
                studentCourseDisciplineChooseFragment.setListener(this);
            } else if (fragment instanceof StudentDisciplineResourceListFragment) {
                studentDisciplineResourceListFragment = (StudentDisciplineResourceListFragment) fragment;
                studentDisciplineResourceListFragment.setListener(this);
            } else if (fragment instanceof ResourceCollectionFragment) {
                resourceCollectionFragment = (ResourceCollectionFragment) fragment;
                resourceCollectionFragment.setListener(this);
            } else if (fragment instanceof ResourceSearchFragment) {
                resourceSearchFragment = (ResourceSearchFragment) fragment;
                resourceSearchFragment.setListener(this);
            } else if (fragment instanceof LittleToolsFragment) {
                littleToolsFragment = (LittleToolsFragment) fragment;
            }
        }
    }

    private void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The listener is set on the new instance before it is added, so its callbacks reach this
        // activity.
        studentCourseDisciplineChooseFragment = StudentCourseDisciplineChooseFragment.newInstance();
        studentCourseDisciplineChooseFragment.setListener(this);
        ft.add(R.id.fragment_container, studentCourseDisciplineChooseFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openCourseListFragment(String disciplineCode, String grade) {
        this.disciplineCode = disciplineCode;
        this.grade = grade;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        studentDisciplineResourceListFragment = StudentDisciplineResourceListFragment.newInstance(disciplineCode, grade);
        studentDisciplineResourceListFragment.setListener(this);
        ft.hide(studentCourseDisciplineChooseFragment);
        ft.add(R.id.fragment_container, studentDisciplineResourceListFragment);
        ft.show(studentDisciplineResourceListFragment);
        // The entry has no name, so it is removed by an ordinary Back press or pop.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openCollectionFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        resourceCollectionFragment = ResourceCollectionFragment.newInstance();
        resourceCollectionFragment.setListener(this);
        ft.hide(studentCourseDisciplineChooseFragment);
        ft.add(R.id.fragment_container, resourceCollectionFragment);
        ft.show(resourceCollectionFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openSearchFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        resourceSearchFragment = ResourceSearchFragment.newInstance();
        resourceSearchFragment.setListener(this);
        ft.hide(studentCourseDisciplineChooseFragment);
        ft.add(R.id.fragment_container, resourceSearchFragment);
        ft.show(resourceSearchFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openToolFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        littleToolsFragment = LittleToolsFragment.newInstance();
        ft.hide(studentCourseDisciplineChooseFragment);
        ft.add(R.id.fragment_container, littleToolsFragment);
        ft.show(littleToolsFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


}
