/*
 * Shows the current user's classmates in a four-column grid and opens a growth page for a tapped
 * classmate. initViews sets up the grid and starts the first load by class id. onGetStudentFinish
 * hands the result, with the current user removed, to the adapter, or shows the empty view and a
 * toast. An UpdateUserInfoEventMessage with what 0 only sets needRefresh, and the reload waits for
 * the next onResume. The event bus registration made in onCreateView is released in onDestroyView,
 * where the pending request is also cancelled.
 */
package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.StudentJuniorPartnerGridAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.StudentBean;
import com.cyrevel.wisdom.entry.GetStudentByClassIdEntry;
import com.cyrevel.wisdom.event.UpdateUserInfoEventMessage;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.StudentGrowthWorldActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentJuniorPartnerFragment extends BaseFragment implements View.OnClickListener, GetStudentByClassIdEntry.GetStudentByClassIdListener, RecycleCommonAdapter.OnItemClickListener {

    @BindView(R.id.junior_partner_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;
    /**
     * Created on first load and reused for later reloads; onDestroyView nulls it, so a recreated
     * view builds a new one.
     */
    private GetStudentByClassIdEntry getStudentByClassIdEntry;
    private StudentJuniorPartnerGridAdapter adapter;
    /**
     * onItemClick indexes this list by adapter position, so it must be the same list, minus the
     * user, that was given to setData. An empty or failed result clears the adapter but leaves
     * this field holding the previous list.
     */
    private List<StudentBean> studentList = new ArrayList<>();
    /**
     * Set by the event handler and consumed, then reset, in onResume.
     */
    private boolean needRefresh = false;

    public static StudentJuniorPartnerFragment newInstance() {
        StudentJuniorPartnerFragment f = new StudentJuniorPartnerFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_junior_partner_layout, null, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so the subscription lasts exactly as long
        // as the view.
        EventBus.getDefault().register(this);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new StudentJuniorPartnerGridAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The first load starts while the view is built, before onResume; needRefresh only drives
        // later reloads.
        getStudentByClassId();
    }

    public void bindClick() {
    }


    private void getStudentByClassId() {
        if (getStudentByClassIdEntry == null) {
            getStudentByClassIdEntry = new GetStudentByClassIdEntry(getActivity(), this);
        }
        int classId = getUserModule().getClassId();
        // State 2 is shown while the request is pending; onGetStudentFinish either hides the view
        // or switches it to state 1.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setRecycleEmptyViewState(2);
        // The int id is sent as text, e.g. 12 becomes "12".
        getStudentByClassIdEntry.getStudentByClassId(classId + "");
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadUserInfoEventBus(UpdateUserInfoEventMessage message) {
        // Only what 0 triggers a reload; other values are ignored.
        switch (message.getWhat()) {
            case 0:
                needRefresh = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            getStudentByClassId();
            needRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Calls cancelEntry and drops the entry so no request object outlives the view.
        if (getStudentByClassIdEntry != null) {
            getStudentByClassIdEntry.cancelEntry();
            getStudentByClassIdEntry = null;
        }
    }


    @Override
    public void onGetStudentFinish(String code, String message, List<StudentBean> studentList) {
        // Hidden first; each branch that shows nothing in the grid makes it visible again in state
        // 1.
        emptyView.setVisibility(View.GONE);
        // Only code "0" counts as success. A null or empty list under that code is handled like a
        // failure, but with a fixed toast text instead of the server message.
        if (code.equals("0")) {
            if (studentList == null || studentList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                CommonUtils.showShortToast(getActivity(), "暂无小伙伴");
                adapter.clearData();
            } else {
                // The parameter shadows the field; the field takes the received list, which
                // removeSelfFromStudent then edits in place before the adapter gets it.
                this.studentList = studentList;
                removeSelfFromStudent();
                adapter.setData(this.studentList);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(1);
            CommonUtils.showShortToast(getActivity(), message);
            adapter.clearData();
        }
    }

    /**
     * Removes only the first entry whose user id equals the current user's, then stops: ids [5, 9,
     * 5] with user 5 become [9, 5].
     */
    private void removeSelfFromStudent() {
        for (Iterator<StudentBean> it = studentList.iterator(); it.hasNext(); ) {
            StudentBean student = it.next();
            if (student.getUserId() == getUserModule().getUserId()) {
                it.remove();
                return;
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        StudentBean student = studentList.get(pos);
        Bundle b = new Bundle();
        // The tapped bean travels as a Parcelable under the key "StudentBean".
        b.putParcelable("StudentBean", student);
        openActivity(StudentGrowthWorldActivity.class, b);
    }
}
