/*
 * Hosts one fragment container for class management: member management, entering an active code,
 * and the class-creation path of region, area, school and then grade/class/discipline.
 * getBundleExtras reads the starting state and data from the intent, and initView adds the
 * matching first fragment. Each fragment reports back through ClassManageControlListener, and the
 * open methods replace the container's content and push a back-stack entry, so Back returns to the
 * previous step. onAttachFragment hands the listener to fragments that the fragment manager
 * restores after recreation, since initView only runs on a fresh start.
 */
package com.cyrevel.wisdom.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.bean.SchoolBean;
import com.cyrevel.wisdom.im.ClassManageControlListener;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.fragment.GradeClassDisciplineChooseFragment;
import com.cyrevel.wisdom.teacher.fragment.MineCMNumberManagementFragment;
import com.cyrevel.wisdom.teacher.fragment.RegionAreaChooseFragment;
import com.cyrevel.wisdom.teacher.fragment.RegionChooseFragment;
import com.cyrevel.wisdom.teacher.fragment.SchoolChooseFragment;
import com.cyrevel.wisdom.teacher.fragment.StudentEnterActiveCodeFragment;
import com.cyrevel.wisdom.teacher.fragment.TeacherEnterActiveCodeFragment;

import java.util.ArrayList;
import java.util.List;

public class TeacherClassManagementControlActivity extends BaseActivity implements ClassManageControlListener {

    private MineCMNumberManagementFragment mineCMNumberManagementFragment;//教师班级管理
    private RegionChooseFragment regionChooseFragment;//省份
    private RegionAreaChooseFragment regionAreaChooseFragment;//城市
    private SchoolChooseFragment schoolChooseFragment;//学校
    private GradeClassDisciplineChooseFragment gradeClassDisciplineChooseFragment;//一系列班级信息，创建班级

    private StudentEnterActiveCodeFragment studentEnterActiveCodeFragment;
    private TeacherEnterActiveCodeFragment teacherEnterActiveCodeFragment;
    private ClassActiveCodeBean classActiveCodeBean;
    private List<ClassActiveCodeBean> classActiveCodeBeenList = new ArrayList<>();
    /**
     * Defaults to -1, which matches no case in initView. Without a FragmentState extra, an empty
     * transaction is committed and the container stays empty.
     */
    private int fragmentState = -1;

    private final int NumberManagement = 0;
    private final int EnterActiveCode = 1;
    private final int ChooseRegion = 2;
    private final int CreateClass = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_management_control_layout);
        getBundleExtras();
        // Runs only on first creation. After recreation the fragment manager re-adds the saved
        // fragments itself, and adding again would stack a duplicate over the restored one.
        if (savedInstanceState == null) {
            initView();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Called for every attached fragment, including restored ones that initView never saw.
        // Each known type gets this activity as its listener again; other fragment types are
        // ignored.
        if (fragment instanceof MineCMNumberManagementFragment) {
            ((MineCMNumberManagementFragment) fragment).setClassManageControlListener(this);
        } else if (fragment instanceof TeacherEnterActiveCodeFragment) {
            ((TeacherEnterActiveCodeFragment) fragment).setClassManageControlListener(this);
        } else if (fragment instanceof StudentEnterActiveCodeFragment) {
            ((StudentEnterActiveCodeFragment) fragment).setClassManageControlListener(this);
        } else if (fragment instanceof RegionChooseFragment) {
            ((RegionChooseFragment) fragment).setClassManageControlListener(this);
        } else if (fragment instanceof RegionAreaChooseFragment) {
            ((RegionAreaChooseFragment) fragment).setClassManageControlListener(this);
        } else if (fragment instanceof SchoolChooseFragment) {
            ((SchoolChooseFragment) fragment).setClassManageControlListener(this);
        } else if (fragment instanceof GradeClassDisciplineChooseFragment) {
            ((GradeClassDisciplineChooseFragment) fragment).setClassManageControlListener(this);
        }
    }

    /**
     * Every extra is optional. A missing key keeps the field's default: a null bean, state -1, or
     * the empty list.
     */
    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ClassActiveCodeBean")) {
            classActiveCodeBean = bundle.getParcelable("ClassActiveCodeBean");
        }
        if (bundle != null && bundle.containsKey("FragmentState")) {
            fragmentState = bundle.getInt("FragmentState");
        }
        if (bundle != null && bundle.containsKey("ClassActiveCodeBeenList")) {
            classActiveCodeBeenList = bundle.getParcelableArrayList("ClassActiveCodeBeenList");
        }
    }

    private void initView() {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        // The first screen is added without a back-stack entry, so it is the base that later
        // replace-and-push steps return to.
        switch (fragmentState) {
            case NumberManagement:
                mineCMNumberManagementFragment = MineCMNumberManagementFragment.newInstance(classActiveCodeBean);
                mineCMNumberManagementFragment.setClassManageControlListener(this);
                ft.add(R.id.fragment_container, mineCMNumberManagementFragment);
                break;

            case EnterActiveCode:
                // Only the exact string "teacher" selects the teacher screen; any other user type
                // gets the student screen.
                if (getUserModule().getUserType().equals("teacher")) {
                    teacherEnterActiveCodeFragment = TeacherEnterActiveCodeFragment.newInstance();
                    teacherEnterActiveCodeFragment.setClassManageControlListener(this);
                    ft.add(R.id.fragment_container, teacherEnterActiveCodeFragment);
                } else {
                    studentEnterActiveCodeFragment = StudentEnterActiveCodeFragment.newInstance();
                    studentEnterActiveCodeFragment.setClassManageControlListener(this);
                    ft.add(R.id.fragment_container, studentEnterActiveCodeFragment);
                }
                break;

            case ChooseRegion:
                regionChooseFragment = RegionChooseFragment.newInstance();
                regionChooseFragment.setClassManageControlListener(this);
                ft.add(R.id.fragment_container, regionChooseFragment);
                break;

            case CreateClass:
                // The school is passed as null here, unlike the region path, which supplies the
                // chosen SchoolBean. The cast holds because both the default and
                // getParcelableArrayList give an ArrayList.
                gradeClassDisciplineChooseFragment = GradeClassDisciplineChooseFragment.newInstance(null, (ArrayList<ClassActiveCodeBean>) classActiveCodeBeenList);
                gradeClassDisciplineChooseFragment.setClassManageControlListener(this);
                ft.add(R.id.fragment_container, gradeClassDisciplineChooseFragment);
                break;
        }
        // commitAllowingStateLoss commits even after the activity's state has been saved,
        // accepting that such a transaction may be absent when the state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void popBackStackToCMFragment() {
    }

    @Override
    public void openRegionAreaFragment(String regionParentId) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        regionAreaChooseFragment = RegionAreaChooseFragment.newInstance(regionParentId);
        regionAreaChooseFragment.setClassManageControlListener(this);
        ft.replace(R.id.fragment_container, regionAreaChooseFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openSchoolChooseFragment(String regionAreaId) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        schoolChooseFragment = SchoolChooseFragment.newInstance(regionAreaId);
        schoolChooseFragment.setClassManageControlListener(this);
        ft.replace(R.id.fragment_container, schoolChooseFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openGradeClassDisplineChooseFragment(SchoolBean schoolBean, ArrayList<ClassActiveCodeBean> classActiveInfoBeanList) {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        gradeClassDisciplineChooseFragment = GradeClassDisciplineChooseFragment.newInstance(schoolBean, classActiveInfoBeanList);
        gradeClassDisciplineChooseFragment.setClassManageControlListener(this);
        ft.replace(R.id.fragment_container, gradeClassDisciplineChooseFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
