/*
 * Shows the teacher home screen: a pager of three fragments (home, class, mine) with three tab
 * buttons, where the selected one is drawn at full alpha and the others at half. currentPage is
 * kept in step whether the page changes by swipe or by tap, and taps on the current tab are
 * ignored. A push message from the launch intent or onNewIntent is handled by
 * popNotificationEvent, which opens a resource for link or package types or the task detail screen
 * for homework. onResume drops a message that was just handled and otherwise asks the presenter
 * for the latest push info. Pressing back twice within 2000 ms exits the app.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qq.xg.push.QQMessageBean;
import com.qq.xg.push.QQPushManager;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.wisdom.adapter.HomeFragmentViewPagerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.preferences.NotificationHistoryPreferences;
import com.cyrevel.wisdom.presenter.HomePopActivePresenter;
import com.cyrevel.wisdom.teacher.fragment.TeacherClassFragment;
import com.cyrevel.wisdom.teacher.fragment.TeacherHomeFragment;
import com.cyrevel.wisdom.teacher.fragment.TeacherMineFragment;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCheckTaskDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的主页面
 */
public class TeacherHomeActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.teacher_home_viewPager)
    ViewPager homeViewPager;

    @BindView(R.id.home_button_view)
    RelativeLayout homeButtonView;

    @BindView(R.id.class_button_view)
    RelativeLayout classButtonView;

    @BindView(R.id.mine_button_view)
    RelativeLayout mineButtonView;

    //两次点击返回键间隔2000毫秒内退出程序
    private long exitTime = 0;

    /**
     * Index 0 is home, 1 is class and 2 is mine, matching the positions in controlBottomImage and
     * onViewClick.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private HomeFragmentViewPagerAdapter viewPageAdapter;

    private HomePopActivePresenter presenter;

    private int currentPage = 0;
    /**
     * 长连接推送管理类
     */
    private QQPushManager qqPushManager;

    //启动当前界面，推送过来的消息
    private QQMessageBean mQQMessageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_home);
        WisDomApplication.getInstance().setHomeActivityExist(true);

        ButterKnife.bind(this);
        getBundleExtras();
        initViews();
        bindClick();
    }

    /**
     * A new intent without a message key keeps the previous mQQMessageBean, which onResume will
     * normally have cleared by then.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("QQMessageBean")) {
            mQQMessageBean = (QQMessageBean) bundle.getParcelable("QQMessageBean");
        }
        popNotificationEvent();
    }

    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("QQMessageBean")) {
            mQQMessageBean = (QQMessageBean) bundle.getParcelable("QQMessageBean");
        }
    }

    private void initViews() {
        presenter = new HomePopActivePresenter(this);
        fragments.add(new TeacherHomeFragment());
        fragments.add(new TeacherClassFragment());
        fragments.add(new TeacherMineFragment());

        // With only three pages, a limit of 3 keeps every fragment alive instead of recreating the
        // ones off screen.
        homeViewPager.setOffscreenPageLimit(3);
        viewPageAdapter = new HomeFragmentViewPagerAdapter(getSupportFragmentManager(), homeViewPager, fragments);

        viewPageAdapter.setOnExtraPageChangeListener(new HomeFragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                currentPage = i;
                controlBottomImage(i);
            }
        });

        // The home button keeps its layout alpha, so the bar matches page 0 at start.
        classButtonView.setAlpha(0.5f);
        mineButtonView.setAlpha(0.5f);
        checkAppUpdate(0);
        // 长连接的方式推送
        qqPushManager = new QQPushManager(this);
        qqPushManager.initPushManager();
        // Unlike the student screen, there is no registration check, so a launch message is always
        // handled here.
        popNotificationEvent();


    }

    private void changeHomePage(int position) {
        currentPage = position;
        homeViewPager.setCurrentItem(position);
        controlBottomImage(position);
    }

    /**
     * Positions other than 0, 1 and 2 leave every button as it is.
     */
    private void controlBottomImage(int position) {
        if (position == 0) {
            homeButtonView.setAlpha(1.0f);
            classButtonView.setAlpha(0.5f);
            mineButtonView.setAlpha(0.5f);
        } else if (position == 1) {
            homeButtonView.setAlpha(0.5f);
            classButtonView.setAlpha(1.0f);
            mineButtonView.setAlpha(0.5f);
        } else if (position == 2) {
            homeButtonView.setAlpha(0.5f);
            classButtonView.setAlpha(0.5f);
            mineButtonView.setAlpha(1.0f);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hasKeyEvent = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitTime starts at 0, so the first press shows the toast. A second press within 2000
            // ms of that exits, and a later one restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                WisDomApplication.getInstance().exitApp(this);
            }
            hasKeyEvent = true;
        } else {
            hasKeyEvent = super.onKeyDown(keyCode, event);
        }
        return hasKeyEvent;
    }

    public void bindClick() {
        homeButtonView.setOnClickListener(this);
        classButtonView.setOnClickListener(this);
        mineButtonView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Tapping the tab already shown does nothing.
        switch (view.getId()) {
            case R.id.home_button_view:
                if (currentPage != 0) {
                    changeHomePage(0);
                }
                break;
            case R.id.class_button_view:
                if (currentPage != 1)
                    changeHomePage(1);
                break;
            case R.id.mine_button_view:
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

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null message was just handled from an intent, so it is cleared and the latest-push
        // request is skipped for this resume only.
        if (mQQMessageBean != null) {
            mQQMessageBean = null;
        } else {
            if (presenter != null)
                presenter.getLatestPushInfo();
        }

    }

    /**
     * 弹出一个链接
     */
    public void popNotificationEvent() {
        if (mQQMessageBean == null) {
            return;
        }

        // Link and package messages are marked as popped and recorded before opening. The homework
        // branch below records nothing.
        if (mQQMessageBean.getPushType().equals("link") || mQQMessageBean.getPushType().equals("package")) {
            //使用SharedPreferences记录每条消息的弹出
            mQQMessageBean.setHasPop(true);
            NotificationHistoryPreferences.catchPushMessage(this, mQQMessageBean);

            ResourceBean resourceBean = new ResourceBean();
            resourceBean.setProductType(mQQMessageBean.getPushType());
            if (mQQMessageBean.getLinkUrl() != null && !TextUtils.isEmpty(mQQMessageBean.getLinkUrl())) {
                resourceBean.setLinkUrl(mQQMessageBean.getLinkUrl());
            }
            resourceBean.setProductName(mQQMessageBean.getTitle());
            resourceBean.setProductId(mQQMessageBean.getObjectId());
            ProductOperationUtils.openProductResource(this, resourceBean, false);
        } else if (mQQMessageBean.getPushType().equals("homework")) {
            if (mQQMessageBean.getObjectId() == -1) {
                return;
            }
            HomeworkTaskInfoBean homeworkTaskInfoBean = new HomeworkTaskInfoBean();
            homeworkTaskInfoBean.setId(mQQMessageBean.getObjectId());
            if (homeworkTaskInfoBean != null) {
                Bundle b = new Bundle();
                b.putParcelable("HomeworkTaskInfoBean", homeworkTaskInfoBean);
                openActivity(TeacherCheckTaskDetailActivity.class, b);
            }
        }
    }
}
