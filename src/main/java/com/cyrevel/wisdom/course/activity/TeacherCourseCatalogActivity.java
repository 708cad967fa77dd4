/*
 * Runs the teacher course catalog with the same navigation as the student catalog. A
 * discipline-choose fragment is the root, and the other screens are added over it with hide, add
 * and a back stack entry. Listener wiring happens in onAttachFragment, which covers fragments
 * restored after recreation as well as those added by the open methods. initView adds the root
 * only when the container is still empty.
 */
package com.cyrevel.wisdom.course.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.course.fragment.LittleToolsFragment;
import com.cyrevel.wisdom.course.fragment.ResourceCollectionFragment;
import com.cyrevel.wisdom.course.fragment.ResourceSearchFragment;
import com.cyrevel.wisdom.course.fragment.TeacherCourseDisciplineChooseFragment;
import com.cyrevel.wisdom.course.fragment.TeacherDisciplineResourceListFragment;
import com.cyrevel.wisdom.course.fragment.TeacherResourceIntroduceFragment;
import com.cyrevel.wisdom.course.fragment.TeacherResourcePackageIntroduceFragment;
import com.cyrevel.wisdom.minxue.R;

/**
 * 教师端课程目录界面
 */
public class TeacherCourseCatalogActivity extends BaseActivity implements TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener {
    private TeacherCourseDisciplineChooseFragment teacherCourseDisciplineChooseFragment;
    private TeacherDisciplineResourceListFragment teacherDisciplineResourceListFragment;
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
        initView();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof TeacherCourseDisciplineChooseFragment) {
            teacherCourseDisciplineChooseFragment = (TeacherCourseDisciplineChooseFragment) fragment;
            teacherCourseDisciplineChooseFragment.setListener(this);
        } else if (fragment instanceof TeacherDisciplineResourceListFragment) {
            teacherDisciplineResourceListFragment = (TeacherDisciplineResourceListFragment) fragment;
            teacherDisciplineResourceListFragment.setListener(this);
        } else if (fragment instanceof ResourceCollectionFragment) {
            resourceCollectionFragment = (ResourceCollectionFragment) fragment;
            resourceCollectionFragment.setListener(this);
        } else if (fragment instanceof ResourceSearchFragment) {
            resourceSearchFragment = (ResourceSearchFragment) fragment;
            resourceSearchFragment.setListener(this);
        }
    }

    private void initView() {
        // Any fragment already in the container means the manager restored this screen. Returning
        // early keeps a second root from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        teacherCourseDisciplineChooseFragment = TeacherCourseDisciplineChooseFragment.newInstance();
        // The listener is set before commit, so the root can report choices as soon as it runs.
        teacherCourseDisciplineChooseFragment.setListener(this);
        ft.add(R.id.fragment_container, teacherCourseDisciplineChooseFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openCourseListFragment(String disciplineCode, String grade) {
        this.disciplineCode = disciplineCode;
        this.grade = grade;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        teacherDisciplineResourceListFragment = TeacherDisciplineResourceListFragment.newInstance(disciplineCode, grade);
        teacherDisciplineResourceListFragment.setListener(this);
        ft.hide(teacherCourseDisciplineChooseFragment);
        ft.add(R.id.fragment_container, teacherDisciplineResourceListFragment);
        ft.show(teacherDisciplineResourceListFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openCollectionFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        resourceCollectionFragment = ResourceCollectionFragment.newInstance();
        resourceCollectionFragment.setListener(this);
        ft.hide(teacherCourseDisciplineChooseFragment);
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
        ft.hide(teacherCourseDisciplineChooseFragment);
        ft.add(R.id.fragment_container, resourceSearchFragment);
        ft.show(resourceSearchFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openToolFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        littleToolsFragment = LittleToolsFragment.newInstance();
        ft.hide(teacherCourseDisciplineChooseFragment);
        ft.add(R.id.fragment_container, littleToolsFragment);
        ft.show(littleToolsFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


}
