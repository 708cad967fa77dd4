/*
 * Shows a single homework task read-only by hosting an OralHomeworkLookFragment in mode 0 inside
 * homework_detail_container. onCreate first reads the task bean from the extras and prepares its
 * attachment list, and only then creates the fragment with that bean. Pressing the back arrow
 * broadcasts an AudioPauseEventMessage on the default EventBus before the activity closes.
 */
package com.cyrevel.wisdom.teacher.homework.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;
import com.cyrevel.wisdom.event.AudioPauseEventMessage;
import com.cyrevel.wisdom.fragment.OralHomeworkLookFragment;
import com.cyrevel.wisdom.minxue.R;

import org.greenrobot.eventbus.EventBus;

public class OralHomeworkDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.homework_detail_container)
    FrameLayout homeworkDetailContainer;

    private HomeworkTaskInfoBean taskInfoBean;

    private OralHomeworkLookFragment homeworkDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_homework_detail_layout);
        ButterKnife.bind(this);
        getExtraBundles();
        initViews();
        bindClicks();
    }

    private void getExtraBundles() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("HomeworkTaskInfoBean")) {
            taskInfoBean = b.getParcelable("HomeworkTaskInfoBean");
            if (taskInfoBean != null) {
                // Attachment beans are built here, before initViews hands this bean to the
                // fragment. This is why getExtraBundles must run first in onCreate.
                taskInfoBean.initAttachBeanList();
            }
        }
    }

    private void initViews() {
        // If the FragmentManager already holds a fragment in the container, for example one
        // restored after the activity was recreated, nothing is added, so the container never ends
        // up with two fragments. homeworkDetailFragment stays null in that case.
        if (getSupportFragmentManager().findFragmentById(R.id.homework_detail_container) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        homeworkDetailFragment = OralHomeworkLookFragment.newInstance(taskInfoBean, 0);
        ft.add(R.id.homework_detail_container, homeworkDetailFragment);
        // commitAllowingStateLoss lets the add go through even if it runs after the activity state
        // has been saved.
        ft.commitAllowingStateLoss();
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                // The pause message is posted before finish so that any subscriber playing audio
                // can stop it while the screen is closing.
                EventBus.getDefault().post(new AudioPauseEventMessage(1));
                finish();
                break;

            default:
                break;
        }
    }
}
