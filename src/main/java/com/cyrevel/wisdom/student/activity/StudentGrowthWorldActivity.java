/*
 * Hosts the student growth screens in one fragment container. It starts with the achievement view
 * of a student passed in the intent, or with the growth-world view when no student is passed.
 * Opening a score list, the user's own achievements or an achievement's details hides the current
 * fragment and adds the new one on the back stack, so Back returns to the previous view. After
 * recreation, onAttachFragment rewires the listener on fragments the system restores. That is why
 * initView runs only on a fresh start, which avoids adding a duplicate first fragment.
 */
package com.cyrevel.wisdom.student.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.AchievementLevelBean;
import com.cyrevel.wisdom.bean.StudentBean;
import com.cyrevel.wisdom.bean.UserScoreInfoBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.fragment.AchievementFragment;
import com.cyrevel.wisdom.student.fragment.AchievementInfoFragment;
import com.cyrevel.wisdom.student.fragment.GrowthWorldFragment;
import com.cyrevel.wisdom.student.fragment.UserScoreListFragment;

/**
 * 学生成长世界界面
 */
public class StudentGrowthWorldActivity extends BaseActivity implements View.OnClickListener, AchievementFragment.AchievementListener {
    private StudentBean studentBean;
    private UserScoreListFragment userScoreListFragment;
    private AchievementFragment achievementFragment;
    private AchievementInfoFragment achievementInfoFragment;
    private GrowthWorldFragment growthWorldFragment;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);
        ButterKnife.bind(this);

        getBundleExtras();
        if (savedInstanceState == null) {
            initView();
        }
        bindClicks();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs for both restored and new fragments. The two fragment types that call back get this
        // activity as their listener again, and the fields point at the live instances that the
        // later hide calls use.
        if (fragment instanceof AchievementFragment) {
            achievementFragment = (AchievementFragment) fragment;
            achievementFragment.setListener(this);
        } else if (fragment instanceof GrowthWorldFragment) {
            growthWorldFragment = (GrowthWorldFragment) fragment;
            growthWorldFragment.setListener(this);
        }
    }

    /**
     * 获取Intent中传递的值
     */
    private void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("StudentBean")) {
            studentBean = b.getParcelable("StudentBean");
        }
    }

    private void initView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // With a StudentBean, that student's achievements are shown by user id; without one, the
        // growth world is shown.
        if (studentBean != null) {
            achievementFragment = AchievementFragment.newInstance(studentBean.getUserId());
            achievementFragment.setListener(this);
            ft.add(R.id.fragment_container, achievementFragment);
        } else {
            growthWorldFragment = GrowthWorldFragment.newInstance();
            growthWorldFragment.setListener(this);
            ft.add(R.id.fragment_container, growthWorldFragment);
        }
        ft.commitAllowingStateLoss();
    }

    private void bindClicks() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
        onClickViewAnimal(view);
    }

    @Override
    public void onViewClick(View view) {

    }


    @Override
    public void onOpenUserScoreListFragment(UserScoreInfoBean userScoreInfo) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The growth world is hidden rather than removed, so popping the back stack shows it again
        // with its state kept.
        if (growthWorldFragment != null) {
            ft.hide(growthWorldFragment);
        }

        userScoreListFragment = UserScoreListFragment.newInstance(userScoreInfo);
        ft.add(R.id.fragment_container, userScoreListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onOpenAchievementFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (growthWorldFragment != null) {
            ft.hide(growthWorldFragment);
        }

        // Uses the logged-in user's id, unlike initView, which uses the passed student's id. This
        // also replaces the achievementFragment field.
        achievementFragment = AchievementFragment.newInstance(getUserModule().getUserId());
        achievementFragment.setListener(this);
        ft.add(R.id.fragment_container, achievementFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onOpenAchievementInfoFragment(AchievementLevelBean achievementLevelBean) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides whichever achievement fragment the field last held: the initial one, or one opened
        // from the growth world.
        if (achievementFragment != null) {
            ft.hide(achievementFragment);
        }

        achievementInfoFragment = AchievementInfoFragment.newInstance(achievementLevelBean);
        ft.add(R.id.fragment_container, achievementInfoFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

}
