/*
 * Hosts the self-test record screens. It starts with STRecordsTeacherChooseStudentFragment, built
 * from the examSource and objectId extras, and acts as its listener. Picking a student pushes
 * STRecordsStudentRecordsFragment, and asking for class statistics pushes
 * STRecordsClassStatisticFragment. Each goes on the back stack, so Back returns to the chooser.
 * The listener is reattached in onAttachFragment, so a chooser restored by the fragment manager
 * still reaches this activity.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.fragment.STRecordsClassStatisticFragment;
import com.cyrevel.wisdom.fragment.STRecordsStudentRecordsFragment;
import com.cyrevel.wisdom.fragment.STRecordsTeacherChooseStudentFragment;

/**
 * 自测记录
 */
public class SelfTestRecordsActivity extends BaseActivity implements View.OnClickListener, STRecordsTeacherChooseStudentFragment.STRecordsListener {
    private STRecordsTeacherChooseStudentFragment stRecordsTeacherChooseStudentFragment;
    private STRecordsStudentRecordsFragment stRecordsStudentRecordsFragment;
    private STRecordsClassStatisticFragment stRecordsClassStatisticFragment;

    /**
     * Both stay empty strings when the extras lack the key. They are passed on unchanged to the
     * chooser and student records fragments.
     */
    private String examSource = "";
    private String objectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);
        ButterKnife.bind(this);

        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("examSource")) {
            examSource = b.getString("examSource");
        }
        if (b != null && b.containsKey("objectId")) {
            objectId = b.getString("objectId");
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof STRecordsTeacherChooseStudentFragment) {
            stRecordsTeacherChooseStudentFragment = (STRecordsTeacherChooseStudentFragment) fragment;
            stRecordsTeacherChooseStudentFragment.setListener(this);
        }
    }

    private void initViews() {
        // Any fragment already in the container means state was restored, so no new chooser is
        // added.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        stRecordsTeacherChooseStudentFragment = STRecordsTeacherChooseStudentFragment.newInstance(examSource, objectId);
        stRecordsTeacherChooseStudentFragment.setListener(this);
        ft.add(R.id.fragment_container, stRecordsTeacherChooseStudentFragment);
        ft.commitAllowingStateLoss();
    }

    public void bindClick() {

    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    protected void onViewClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOpenStudentRecordsFragment(HKStudentBean studentBean) {
        // Uses add, not replace: the chooser stays underneath and comes back when this transaction
        // is popped.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        stRecordsStudentRecordsFragment = STRecordsStudentRecordsFragment.newInstance(studentBean, examSource, objectId);
        ft.add(R.id.fragment_container, stRecordsStudentRecordsFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onOpenClassStatisticFragment(String classId, String sourceId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The statistic fragment gets only the class and source IDs from the chooser, not
        // examSource or objectId.
        stRecordsClassStatisticFragment = STRecordsClassStatisticFragment.newInstance(classId, sourceId);
        ft.add(R.id.fragment_container, stRecordsClassStatisticFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
}
