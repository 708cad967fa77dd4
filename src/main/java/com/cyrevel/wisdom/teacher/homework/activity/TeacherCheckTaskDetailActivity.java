/*
 * Hosts a homework task's detail fragment in a single container and, when that fragment asks,
 * stacks a statistics fragment on top of it. onCreate reads the task bean from the intent extras,
 * then initViews either reuses a detail fragment found by its tag or creates a new one from the
 * bean. In both cases it registers this activity as the fragment's listener.
 * onOpenStatisticFragment hides the detail fragment and adds the statistics fragment on the back
 * stack, so Back pops it and shows the detail again. Activity results are forwarded to the detail
 * fragment.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ClassInfoBean;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.fragment.TeacherCheckTaskDetailFragment;
import com.cyrevel.wisdom.teacher.homework.fragment.TeacherCheckTaskStatisticFragment;

public class TeacherCheckTaskDetailActivity extends BaseActivity implements TeacherCheckTaskDetailFragment.TeacherCheckTaskDetailListener {
    /**
     * Stays null when the extras lack the key; it is passed unchanged to the fragment factory.
     */
    private HomeworkTaskInfoBean taskInfoBean;
    private TeacherCheckTaskDetailFragment teacherCheckTaskDetailFragment;
    private TeacherCheckTaskStatisticFragment teacherCheckTaskStatisticFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);
        getExtraBundles();
        initViews();
    }

    private void getExtraBundles() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = bundle.getParcelable("HomeworkTaskInfoBean");
        }
    }

    private void initViews() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the fragment manager restores the fragment under this
        // tag, so look it up first rather than adding a second copy to the container.
        if (teacherCheckTaskDetailFragment == null) {
            teacherCheckTaskDetailFragment = (TeacherCheckTaskDetailFragment) getSupportFragmentManager().findFragmentByTag("TeacherCheckTaskDetailFragment");
        }
        if (teacherCheckTaskDetailFragment == null) {
            teacherCheckTaskDetailFragment = TeacherCheckTaskDetailFragment.newInstance(taskInfoBean);
            teacherCheckTaskDetailFragment.setListener(this);
            ft.add(R.id.fragment_container, teacherCheckTaskDetailFragment, "TeacherCheckTaskDetailFragment");
        } else {
            // A fragment found by tag was created for an earlier activity instance, so point its
            // listener at this one.
            teacherCheckTaskDetailFragment.setListener(this);
        }
        // Allowing state loss lets the commit run even after state was saved, at the cost of the
        // change possibly not surviving a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (teacherCheckTaskDetailFragment != null) {
            teacherCheckTaskDetailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onOpenStatisticFragment(HomeworkTaskInfoBean taskInfoBean, ClassInfoBean currentClass) {
        //统计信息
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (teacherCheckTaskDetailFragment != null) {
            // Hiding rather than removing keeps the detail fragment and its state alive
            // underneath.
            ft.hide(teacherCheckTaskDetailFragment);
        }
        teacherCheckTaskStatisticFragment = TeacherCheckTaskStatisticFragment.newInstance(taskInfoBean, currentClass);
        ft.add(R.id.fragment_container, teacherCheckTaskStatisticFragment);
        // Back pops this whole transaction: the statistics fragment is removed and the hidden
        // detail fragment is shown again.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
}
