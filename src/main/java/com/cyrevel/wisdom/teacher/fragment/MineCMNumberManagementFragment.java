/*
 * Shows a class's approved teachers and students in a three-column grid and lets the user remove
 * members, allow or stop new joins, and share the class invite code. The class bean passed to
 * newInstance supplies the class id and active code for every request. Loading, removal and
 * join-status updates each go through a request helper created on first use, and each result
 * callback dismisses the progress dialog before updating the screen. A successful removal reloads
 * the whole list. The reverting flag is shared by the switch listener, state restore and the
 * failed-update path, so only user-driven toggles send a request.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.ThirdPlatformSharePopuWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.CMNumberManagementRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.bean.ClassNumberBean;
import com.cyrevel.wisdom.entry.GetCMClassNumberEntry;
import com.cyrevel.wisdom.entry.RemoveCMClassNumberEntry;
import com.cyrevel.wisdom.entry.UpdateJoinStatusEntry;
import com.cyrevel.wisdom.event.UpdateClassManagementEventMessage;
import com.cyrevel.wisdom.im.ClassManageControlListener;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.presenter.ThirdPlatformSharePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineCMNumberManagementFragment extends BaseFragment implements View.OnClickListener,
        GetCMClassNumberEntry.ClassNumberListener,
        CMNumberManagementRecyclerAdapter.CMNumberAdapterListener,
        ThirdPlatformSharePopuWindow.ThirdPlatformShareListener,
        RemoveCMClassNumberEntry.RemoveClassNumberListener,
        UpdateJoinStatusEntry.JoinClassStatusListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.title_class_name)
    TextView titleClassName;
    @BindView(R.id.edit_button)
    TextView editButton;
    @BindView(R.id.class_number_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.invite_button)
    TextView inviteButton;
    @BindView(R.id.allow_switch)
    Switch allowSwitch;
    /**
     * Flat list handed to the adapter, made of a title row followed by that group's members for
     * each group. Each load clears and refills it in place rather than replacing it.
     */
    private List<ClassNumberBean> auditList = new ArrayList<>();
    private int auditState = -1;
    private CMNumberManagementRecyclerAdapter mCMNumberManagementRecyclerAdapter;
    /**
     * Toggled by the edit button, which also switches the button label between the edit and
     * complete strings; the adapter receives each new value.
     */
    private boolean isEditState = false;
    /**
     * While true, the switch listener returns without sending a request; it is set only around
     * programmatic changes to the switch.
     */
    private boolean reverting = false;
    /**
     * Request helpers are created on first use, reused for later requests, and cancelled and
     * cleared in onDestroy.
     */
    private GetCMClassNumberEntry getCMClassNumberEntry;
    private ClassActiveCodeBean classActiveCodeBean;
    private RemoveCMClassNumberEntry removeCMClassNumberEntry;
    private UpdateJoinStatusEntry updateJoinStatusEntry;
    private ThirdPlatformSharePresenter thirdSharePresenter;
    private ThirdPlatformSharePopuWindow popuWindow;
    private ClassManageControlListener listener;

    /**
     * The bean is stored under the key that onCreate reads back. Build the fragment this way with
     * a non-null bean, because initView and the request methods dereference it without a check.
     */
    public static MineCMNumberManagementFragment newInstance(ClassActiveCodeBean classActiveCodeBean) {
        MineCMNumberManagementFragment f = new MineCMNumberManagementFragment();
        Bundle b = new Bundle();
        b.putParcelable("ClassActiveCodeBean", classActiveCodeBean);
        f.setArguments(b);
        return f;
    }

    public void setClassManageControlListener(ClassManageControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("ClassActiveCodeBean")) {
                classActiveCodeBean = b.getParcelable("ClassActiveCodeBean");
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The switch listener is attached in onCreateView, which runs before this restore, so
        // restoring the switch's saved checked state would otherwise fire it and send an update.
        // The flag is cleared afterwards so later user toggles do send one.
        reverting = true;
        super.onViewStateRestored(savedInstanceState);
        reverting = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_cm_number_management_layout, container, false);
        // Views must be bound before initView, which reads and configures them.
        ButterKnife.bind(this, view);
        initView(view);
        bindClick();
        return view;
    }

    private void bindClick() {
        backArrow.setOnClickListener(this);
        editButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
    }

    private void initView(View view) {
        thirdSharePresenter = new ThirdPlatformSharePresenter(getActivity());

        String title = "分享班级邀请码";
        // The share text embeds the class name and its active code, so each class shares its own
        // invite code.
        String description = "欢迎使用课堂通，" + classActiveCodeBean.getClassName() + "的邀请码为：" + classActiveCodeBean.getActiveCode();
        String targetUrl = "http://www.classroom-app.example/index.html";
        int drawable = com.jph.takephoto.R.mipmap.ic_launcher;

        if (thirdSharePresenter != null) {
            thirdSharePresenter.setShareParams(title, description, targetUrl, drawable);
        }

        titleClassName.setText(classActiveCodeBean.getClassName());
        // The switch is set before its listener is attached further down, so this sends no update
        // request. Restoring the saved state sends none either (see onViewStateRestored).
        if (classActiveCodeBean.getJoinStatus() == 1) {
            allowSwitch.setChecked(true);
        } else {
            allowSwitch.setChecked(false);
        }

        popuWindow = new ThirdPlatformSharePopuWindow(getActivity(), this);

        // Three members per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        mCMNumberManagementRecyclerAdapter = new CMNumberManagementRecyclerAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mCMNumberManagementRecyclerAdapter);

        // Every change made while the listener is attached sends a request, except the revert after
        // a failed update and the restore of the saved state.
        allowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (reverting) {
                    return;
                }
                if (isChecked) {
                    allowJoinInClass(true);
                } else {
                    allowJoinInClass(false);
                }
            }
        });

        // The first member load starts as soon as the view is built, and the progress dialog stays
        // up until onClassNumberFinish.
        getCMClassNumberByActiveCode();
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.edit_button:
                // Flips edit mode and the button label together, then tells the adapter; a second
                // tap returns to normal mode.
                if (isEditState) {
                    isEditState = false;
                    editButton.setText(getString(R.string.edit));
                } else {
                    isEditState = true;
                    editButton.setText(getString(R.string.complete));
                }
                mCMNumberManagementRecyclerAdapter.setEditState(isEditState);
                break;
            case R.id.invite_button:
                if (popuWindow != null) {
                    popuWindow.show(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also called after a successful removal, to refresh the grid with the server's current
     * membership.
     */
    public void getCMClassNumberByActiveCode() {
        if (getCMClassNumberEntry == null) {
            getCMClassNumberEntry = new GetCMClassNumberEntry(getActivity(), this);
        }

        showProgressDialog("正在加载班级成员列表，请稍后");
        String activeCode = classActiveCodeBean.getActiveCode();
        getCMClassNumberEntry.getClassNumber(activeCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each helper that was created and nulls it, so any later request call would build
        // a fresh helper.
        if (getCMClassNumberEntry != null) {
            getCMClassNumberEntry.cancelEntry();
            getCMClassNumberEntry = null;
        }
        if (removeCMClassNumberEntry != null) {
            removeCMClassNumberEntry.cancelEntry();
            removeCMClassNumberEntry = null;
        }
        if (updateJoinStatusEntry != null) {
            updateJoinStatusEntry.cancelEntry();
            updateJoinStatusEntry = null;
        }
        if (thirdSharePresenter != null) {
            thirdSharePresenter.onDestroy();
            thirdSharePresenter = null;
        }
    }

    @Override
    public void onClassNumberFinish(String code, String message, List<ClassNumberBean> teacherList, List<ClassNumberBean> studentList) {
        dismissProgressDialog();

        // Code "0" carries the member lists, and "-2" empties the grid and shows a notice. Any
        // other code shows the server message and leaves the current grid unchanged.
        if (code.equals("0")) {
            dealClassNumberBeanList(teacherList, studentList);
            // An empty result clears the adapter.
            if (auditList != null) {
                mCMNumberManagementRecyclerAdapter.setData(auditList);
            }
        } else if (code.equals("-2")) {
            auditList.clear();
            mCMNumberManagementRecyclerAdapter.setData(auditList);
            CommonUtils.showShortToast(getActivity(), "没有班级成员");
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    /**
     * Rebuilds auditList as a teacher title row followed by the teachers whose audit status is 1,
     * then the same for students. A group's title is added whenever its input list is non-empty,
     * even if none of its entries pass the filter. Example: teachers [A status 1, B status 0] and
     * students [C status 1] give [teacher title, A, student title, C]; both lists null or empty
     * give an empty list.
     */
    private void dealClassNumberBeanList(List<ClassNumberBean> teacherList, List<ClassNumberBean> studentList) {
        auditList.clear();
        if (teacherList != null && teacherList.size() != 0) {
            auditList.add(new ClassNumberBean(true, getString(R.string.teacher)));
            for (ClassNumberBean classNumberBean : teacherList) {
                if (classNumberBean.getAuditStuatus() == 1) {
                    auditList.add(classNumberBean);
                }
            }
        }

        if (studentList != null && studentList.size() != 0) {
            auditList.add(new ClassNumberBean(true, getString(R.string.student)));
            for (ClassNumberBean classNumberBean : studentList) {
                if (classNumberBean.getAuditStuatus() == 1) {
                    auditList.add(classNumberBean);
                }
            }
        }
    }

    @Override
    public void onDeleteNumber(ClassNumberBean classNumberBean) {
        // Title rows are group headings, not members, so they are never sent for removal; a null
        // item is ignored as well.
        if (classNumberBean != null && !classNumberBean.isTitle()) {
            removeCMClassNumber(classNumberBean);
        }
    }

    public void removeCMClassNumber(ClassNumberBean mCMNumberBean) {
        if (removeCMClassNumberEntry == null) {
            removeCMClassNumberEntry = new RemoveCMClassNumberEntry(getActivity(), this);
        }

        // The current user's id is sent as the teacher id, together with the member's user id and
        // the class id, each turned into a string by concatenation.
        String teacherId = getUserModule().getUserId() + "";
        String userId = mCMNumberBean.getUserId() + "";
        String classId = classActiveCodeBean.getClassId() + "";

        showProgressDialog("正在删除，请稍后");
        removeCMClassNumberEntry.removeActiveClassUser(teacherId, userId, classId);
    }


    @Override
    public void onRemoveFinish(String code, String message) {
        dismissProgressDialog();
        // On success the list is reloaded from the server instead of the item being dropped
        // locally, so the grid matches the server.
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "删除成功");
            getCMClassNumberByActiveCode();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    public void allowJoinInClass(boolean allow) {
        if (updateJoinStatusEntry == null) {
            updateJoinStatusEntry = new UpdateJoinStatusEntry(getActivity(), this);
        }

        String classId = classActiveCodeBean.getClassId() + "";
        String joinStatus;
        // Sends "1" for allowed and "0" for not allowed, the same values initView compares against
        // getJoinStatus to set the switch.
        if (allow) {
            joinStatus = "1";
        } else {
            joinStatus = "0";
        }

        showProgressDialog("正在提交数据，请稍后...");
        updateJoinStatusEntry.updateJoinStatus(classId, joinStatus);
    }

    @Override
    public void onUpdateFinish(String code, String message) {
        dismissProgressDialog();
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "操作成功");
            // Posts the change on the default EventBus. The switch already shows the new value, so
            // nothing is reverted here.
            EventBus.getDefault().post(new UpdateClassManagementEventMessage(0));
        } else {
            CommonUtils.showShortToast(getActivity(), message);

            // Revert the switch after a failed update, without sending the reverted value
            reverting = true;
            // The switch changed before the request was sent, so flipping its current state undoes
            // the user's toggle.
            if (allowSwitch.isChecked()) {
                allowSwitch.setChecked(false);
            } else {
                allowSwitch.setChecked(true);
            }
            reverting = false;
        }
    }

    @Override
    public void onPlatformClick(int platformType) {
        // Popup choice 0 is passed to the presenter as 0 and choice 1 as 2; any other value does
        // nothing.
        switch (platformType) {
            case 0:
                if (thirdSharePresenter != null) {
                    thirdSharePresenter.shareToThirdPlatform(0);
                }
                break;
            case 1:
                if (thirdSharePresenter != null) {
                    thirdSharePresenter.shareToThirdPlatform(2);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results delivered to this fragment are forwarded to the share presenter, which is null
        // after onDestroy.
        if (thirdSharePresenter != null) {
            thirdSharePresenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
