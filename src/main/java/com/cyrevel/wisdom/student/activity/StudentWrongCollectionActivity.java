/*
 * Hosts StudentWrongCollectionFragment in the fragment_container of a layout it reuses, and
 * forwards activity results to that fragment.
 */
package com.cyrevel.wisdom.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.fragment.StudentWrongCollectionFragment;

public class StudentWrongCollectionActivity extends BaseActivity {
    private StudentWrongCollectionFragment studentWrongCollectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_management_control_layout);
        initView();
    }

    private void initView() {
        // findFragmentById returns the fragment restored from saved state, or null on a first
        // launch.
        studentWrongCollectionFragment = (StudentWrongCollectionFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // After recreation the restored fragment is reused, so a second copy is not added on top
        // of it.
        if (studentWrongCollectionFragment != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        studentWrongCollectionFragment = StudentWrongCollectionFragment.newInstance();
        ft.add(R.id.fragment_container, studentWrongCollectionFragment);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (studentWrongCollectionFragment != null) {
            // Each result is also handed to the hosted fragment after the base class has seen it.
            studentWrongCollectionFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
