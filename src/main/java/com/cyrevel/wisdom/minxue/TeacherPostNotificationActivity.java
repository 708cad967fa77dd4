/*
 * Hosts one PostClassDynamicFragment in the standard fragment container. It is built from the
 * "EventType" extra, which is an empty string when that extra is absent, and activity results are
 * passed on to it.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.fragment.PostClassDynamicFragment;

public class TeacherPostNotificationActivity extends BaseActivity implements View.OnClickListener {

    private PostClassDynamicFragment postClassDynamicFragment;

    private String eventType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);

        ButterKnife.bind(this);

        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras(){
        Bundle b=getIntent().getExtras();
        if(b!=null&&b.containsKey("EventType")){
            eventType=b.getString("EventType");
        }
    }


    private void initViews() {
        // If the container already holds the fragment, for example after the fragment manager
        // restored it, it is reused so a second copy is not added.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PostClassDynamicFragment) {
            postClassDynamicFragment = (PostClassDynamicFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        postClassDynamicFragment = PostClassDynamicFragment.newInstance(eventType);
        ft.add(R.id.fragment_container, postClassDynamicFragment);
        // commitAllowingStateLoss lets the add go through even if the state has already been
        // saved.
        ft.commitAllowingStateLoss();
    }



    public void bindClick() {

    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only when a reference is held, either from initViews or from
        // the restored container.
        if (postClassDynamicFragment != null)
            postClassDynamicFragment.onActivityResult(requestCode, resultCode, data);
    }

}
