/*
 * Shows the student home screen: a pager with three fragments (learn, class, mine) and three
 * bottom icons that stay in step through currentPage and controlBottomImage, whether the page
 * changes by swipe or by tap. Push messages and timed-play data arrive as intent extras, either at
 * launch or through onNewIntent. popNotificationEvent opens messages of link or package type, and
 * openTimingPlayActivity starts the sound-book player. For a newly registered student,
 * openChooseSchoolActivity runs at startup in place of the push popup. Pressing back twice within
 * 2000 ms exits the app.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qq.xg.push.QQMessageBean;
import com.qq.xg.push.QQPushManager;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.wisdom.adapter.HomeFragmentViewPagerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.TimingPlayBean;
import com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity;
import com.cyrevel.wisdom.fragment.HomeLearnFragment;
import com.cyrevel.wisdom.preferences.NotificationHistoryPreferences;
import com.cyrevel.wisdom.preferences.StudentRegisterPreferences;
import com.cyrevel.wisdom.presenter.HomePopActivePresenter;
import com.cyrevel.wisdom.student.fragment.StudentClassFragment;
import com.cyrevel.wisdom.student.fragment.StudentMineFragment;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生的主页面
 */
public class StudentHomeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.home_viewPager)
    ViewPager homeViewPager;
    @BindView(R.id.home_bottom_learn)
    ImageView homeBottomLearn;
    @BindView(R.id.home_bottom_mine)
    ImageView homeBottomMine;
    @BindView(R.id.home_bottom_class)
    ImageView homeBottomClass;

    //两次点击返回键间隔2000毫秒内退出程序
    private long exitTime = 0;

    /**
     * Page order matters: index 0 is learn, 1 is class and 2 is mine, matching the positions that
     * controlBottomImage and onViewClick use.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private HomeFragmentViewPagerAdapter viewPageAdapter;

    private HomePopActivePresenter presenter;

    /**
     * Index of the page on screen. Both the adapter's page listener and changeHomePage write it,
     * and onViewClick reads it to ignore taps on the tab already shown.
     */
    private int currentPage = 0;
    /**
     * 长连接推送管理类
     */
    private QQPushManager qqPushManager;

    //启动当前界面，推送过来的消息
    private QQMessageBean mQQMessageBean;
    //定时推送过来的数据
    private TimingPlayBean timingPlayBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_home);
        // Marks on the application singleton that a home activity now exists.
        WisDomApplication.getInstance().setHomeActivityExist(true);


        // Views must be bound before initViews touches them, and the extras must be read before
        // initViews checks mQQMessageBean and timingPlayBean.
        ButterKnife.bind(this);
        getBundleExtras();
        initViews();
        bindClick();

    }

    /**
     * A missing push message key leaves the earlier message in place; a missing timed-play key
     * clears the stored timed-play bean. The push popup runs before the timed player opens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("QQMessageBean")) {
            mQQMessageBean = (QQMessageBean) bundle.getParcelable("QQMessageBean");
        }


        if (bundle != null && bundle.containsKey("TimingPlayBean")) {
            timingPlayBean = (TimingPlayBean) bundle.getParcelable("TimingPlayBean");
        } else {
            timingPlayBean = null;
        }
        popNotificationEvent();
        if(timingPlayBean!=null)
            openTimingPlayActivity();
    }

    /**
     * Unlike onNewIntent, a missing timed-play key leaves timingPlayBean untouched here, which is
     * still null on a fresh activity.
     */
    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("QQMessageBean")) {
            mQQMessageBean = (QQMessageBean) bundle.getParcelable("QQMessageBean");
        }
        if (bundle != null && bundle.containsKey("TimingPlayBean")) {
            timingPlayBean = (TimingPlayBean) bundle.getParcelable("TimingPlayBean");
        }
    }

    private void initViews() {
        presenter = new HomePopActivePresenter(this);
        updateUserInformation();

        //记录用户打开应用行为
        saveUserActionInfo("openApp", "", "", "");

        fragments.add(new HomeLearnFragment());
        fragments.add(new StudentClassFragment());
        fragments.add(new StudentMineFragment());

        // The adapter gets the pager and the fragment list, and page changes come back to this
        // activity through its extra page-change listener.
        viewPageAdapter = new HomeFragmentViewPagerAdapter(getSupportFragmentManager(), homeViewPager, fragments);

        viewPageAdapter.setOnExtraPageChangeListener(new HomeFragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                currentPage = i;
                controlBottomImage(i);
            }
        });

        // Only the class and mine icons are dimmed here, so the bar matches page 0 without calling
        // controlBottomImage. The icon images are whatever the layout sets.
        homeBottomClass.setAlpha(0.5f);
        homeBottomMine.setAlpha(0.5f);

        checkAppUpdate(0);
        // 长连接的方式推送
        qqPushManager = new QQPushManager(this);
        qqPushManager.initPushManager();

        // The registration flag is stored per user name, so each account gets the startup check
        // separately.
        boolean newStudentRegister = StudentRegisterPreferences.getNewStudentRegister(this, getUserModule().getUserName());
        if (newStudentRegister)
            openChooseSchoolActivity();
        else
            popNotificationEvent();

        // The timed player is started after the school chooser or the push popup, whichever ran.
        if(timingPlayBean!=null){
            openTimingPlayActivity();
        }

    }

    public void openChooseSchoolActivity() {
        // The registration flag is cleared before the school check, so this path runs once per
        // user even when a school is already set. Example: a school id of -9 becomes "-9" and
        // opens TeacherClassManagementControlActivity with FragmentState 2, while any other
        // non-empty id opens nothing.
        String schoolId = getUserModule().getSchoolId() + "";
        /** 表示点过注册按钮 不再弹出选择学校的界面*/
        StudentRegisterPreferences.catchNewStudentRegister(this, getUserModule().getUserName(), false);
        if (TextUtils.isEmpty(schoolId) || schoolId.equals("-9")) {
            Bundle b = new Bundle();
            b.putInt("FragmentState", 2);
            openActivity(TeacherClassManagementControlActivity.class, b);
        }
    }

    /**
     * Sets currentPage and the icons directly, so a tap updates the bar without depending on the
     * pager listener.
     */
    private void changeHomePage(int position) {
        currentPage = position;
        homeViewPager.setCurrentItem(position);
        controlBottomImage(position);
    }

    /**
     * The selected tab gets its "_l" image at full alpha, and the others get "_s" images at half
     * alpha. Positions other than 0, 1 and 2 change nothing.
     */
    private void controlBottomImage(int position) {
        if (position == 0) {
            homeBottomLearn.setImageResource(R.drawable.home_bottom_study_l);
            homeBottomClass.setImageResource(R.drawable.home_bottom_class_s);
            homeBottomMine.setImageResource(R.drawable.home_bottom_mine_s);

            homeBottomLearn.setAlpha(1.0f);
            homeBottomClass.setAlpha(0.5f);
            homeBottomMine.setAlpha(0.5f);

        } else if (position == 1) {
            homeBottomLearn.setImageResource(R.drawable.home_bottom_study_s);
            homeBottomClass.setImageResource(R.drawable.home_bottom_class_l);
            homeBottomMine.setImageResource(R.drawable.home_bottom_mine_s);

            homeBottomLearn.setAlpha(0.5f);
            homeBottomClass.setAlpha(1.0f);
            homeBottomMine.setAlpha(0.5f);


        } else if (position == 2) {
            homeBottomLearn.setImageResource(R.drawable.home_bottom_study_s);
            homeBottomClass.setImageResource(R.drawable.home_bottom_class_s);
            homeBottomMine.setImageResource(R.drawable.home_bottom_mine_l);

            homeBottomLearn.setAlpha(0.5f);
            homeBottomClass.setAlpha(0.5f);
            homeBottomMine.setAlpha(1.0f);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A non-null message means one came with the launch or new intent and has already been
        // handled. It is dropped, and the presenter's latest-push request is skipped for this
        // resume only, so the next resume does query.
        if (mQQMessageBean != null) {
            mQQMessageBean = null;
        } else {
            if (presenter != null)
                presenter.getLatestPushInfo();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hasKeyEvent = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitTime starts at 0, so the first press always shows the toast and starts a 2000 ms
            // window. A second press 1500 ms later exits, but one 2500 ms later shows the toast
            // again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                WisDomApplication.getInstance().exitApp(this);
            }
            // Back is always consumed here and never reaches the default handling that would
            // finish the activity.
            hasKeyEvent = true;
        } else {
            hasKeyEvent = super.onKeyDown(keyCode, event);
        }
        return hasKeyEvent;
    }

    public void bindClick() {
        homeBottomLearn.setOnClickListener(this);
        homeBottomMine.setOnClickListener(this);
        homeBottomClass.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The click goes to the base class's onClickViewAnimal rather than being handled here.
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Tapping the tab already shown does nothing.
        switch (view.getId()) {
            case R.id.home_bottom_learn:
                if (currentPage != 0) {
                    changeHomePage(0);
                }
                break;
            case R.id.home_bottom_class:
                if (currentPage != 1)
                    changeHomePage(1);
                break;
            case R.id.home_bottom_mine:
                if (currentPage != 2)
                    changeHomePage(2);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.onDestroy();
    }

    /**
     * 弹出一个链接
     */
    public void popNotificationEvent() {
        if (mQQMessageBean == null) {
            return;
        }
        // Only push types "link" and "package" open anything here; every other type is ignored.
        // The message is marked as popped and saved to SharedPreferences before the resource
        // opens.
        if (mQQMessageBean.getPushType().equals("link") || mQQMessageBean.getPushType().equals("package")) {
            //使用SharedPreferences记录每条消息的弹出
            mQQMessageBean.setHasPop(true);
            NotificationHistoryPreferences.catchPushMessage(this, mQQMessageBean);

            ResourceBean resourceBean = new ResourceBean();
            resourceBean.setProductType(mQQMessageBean.getPushType());
            // The link URL is copied only when it is non-empty; otherwise the ResourceBean keeps
            // its own default.
            if (mQQMessageBean.getLinkUrl() != null && !TextUtils.isEmpty(mQQMessageBean.getLinkUrl())) {
                resourceBean.setLinkUrl(mQQMessageBean.getLinkUrl());
            }
            resourceBean.setProductName(mQQMessageBean.getTitle());
            resourceBean.setProductId(mQQMessageBean.getObjectId());

            ProductOperationUtils.openProductResource(this, resourceBean, false);

        }
    }

    /**
     * Needs a non-null timingPlayBean; both callers check it first. The player receives the sound
     * book as "ResourceBean" and the whole timed-play bean as "TimingPlayBean".
     */
    private void openTimingPlayActivity(){
        Bundle b = new Bundle();
        b.putParcelable("ResourceBean", timingPlayBean.getSoundBook());
        b.putParcelable("TimingPlayBean", timingPlayBean);
        Intent it = new Intent(this, TeacherCourseSoundBookActivity.class);
        it.putExtras(b);
        startActivity(it);
    }
}
