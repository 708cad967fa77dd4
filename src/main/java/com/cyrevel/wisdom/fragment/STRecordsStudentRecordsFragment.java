/*
 * Lists a student's self-test or micro-practice records page by page with pull-to-refresh, and
 * opens a record as a full test. The arguments carry the student, examSource and objectId.
 * getExamSelfStudentList works out the next page from the last loaded record and decides whose
 * records to fetch from the user type; onGetListFinish appends each page to recordList. Tapping a
 * row fetches that record by id behind a progress dialog, and onGetExamSelfInfoFinish starts
 * DoSelfTestingActivity when the test has items. onDestroyView cancels both requests.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.SelfTestStudentRecordListAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.HKStudentBean;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.cyrevel.wisdom.bean.StudentSTRecordBean;
import com.cyrevel.wisdom.entry.GetExaminationSelfInfoByIdEntry;
import com.cyrevel.wisdom.entry.GetExaminationSelfInfoListEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.DoSelfTestingActivity;

import java.util.ArrayList;
import java.util.List;

public class STRecordsStudentRecordsFragment extends BaseFragment implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener, GetExaminationSelfInfoListEntry.ExaminationSelfInfoListListener, GetExaminationSelfInfoByIdEntry.ExamSelfInfoByIdListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    @BindView(R.id.record_recycler_view)
    PullToRefreshRecyclerView recyclerView;

    @BindView(R.id.title)
    TextView title;

    private SelfTestStudentRecordListAdapter adapter;

    private GetExaminationSelfInfoListEntry getExaminationSelfInfoListEntry;

    /**
     * Collects every loaded page in order; the last element's page number decides the next page,
     * and a pull-down empties it.
     */
    private List<StudentSTRecordBean> recordList = new ArrayList<>();

    /**
     * "microTest" selects the micro-practice title; the value is also sent with the list request
     * and passed on to DoSelfTestingActivity.
     */
    private String examSource = "";
    private String objectId = "";

    private HKStudentBean studentBean;

    private GetExaminationSelfInfoByIdEntry getExaminationSelfInfoByIdEntry;

    private SelfTestingBean selfTestingBean;

    public static STRecordsStudentRecordsFragment newInstance(HKStudentBean student, String examSource, String objectId) {
        STRecordsStudentRecordsFragment f = new STRecordsStudentRecordsFragment();
        Bundle b = new Bundle();
        b.putParcelable("HKStudentBean", student);
        b.putString("examSource", examSource);
        b.putString("objectId", objectId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null && b.containsKey("HKStudentBean")) {
            studentBean = b.getParcelable("HKStudentBean");
        }
        if (b != null && b.containsKey("examSource")) {
            examSource = b.getString("examSource");
        }
        if (b != null && b.containsKey("objectId")) {
            objectId = b.getString("objectId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_st_records_student_records_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        // Any value other than "microTest", the empty default included, gets the self-test title.
        if (!examSource.equals("microTest")) {
            title.setText(getString(R.string.self_test_records));
        } else {
            title.setText(getString(R.string.micro_practice_records));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
        adapter = new SelfTestStudentRecordListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.getRefreshableView().setAdapter(adapter);

        // BOTH turns on pull-down to reload from the start and pull-up to load the next page.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Emptying the list first makes getExamSelfStudentList request page 1, and the new
                // results replace the old ones instead of being added after them. The adapter is
                // cleared at once so stale rows disappear while the request runs.
                recordList.clear();
                adapter.setData(recordList);
                getExamSelfStudentList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getExamSelfStudentList();
            }
        });
        // First load, for page 1.
        getExamSelfStudentList();
    }

    public void getExamSelfStudentList() {
        if (getExaminationSelfInfoListEntry == null) {
            getExaminationSelfInfoListEntry = new GetExaminationSelfInfoListEntry(getActivity(), this);
        }

        int pageNo = 1;

        // The next page is one past the page of the last loaded record. For example, if the last
        // record reports pageNo 2, page 3 is requested; with nothing loaded, page 1 is requested.
        if (recordList == null || recordList.size() == 0) {
            pageNo = 1;
        } else {
            pageNo = recordList.get(recordList.size() - 1).getPageNo() + 1;
        }

        String userId = "";
        // A teacher who opened a specific student fetches that student's records; anyone else, or
        // a teacher with no student argument, fetches their own.
        if (getUserModule().getUserType().equals("teacher") && studentBean != null) {
            userId = studentBean.getUserId() + "";
        } else {
            userId = getUserModule().getUserId() + "";
        }
        // A fixed page size of 20, sent as a string like the other parameters.
        int pageSize = 20;
        getExaminationSelfInfoListEntry.getExaminationSelfInfoList(userId, objectId, examSource, pageNo + "", pageSize + "");
    }

    @Override
    public void onGetListFinish(String code, String message, List<StudentSTRecordBean> recordList) {
        // Stops the pull indicator for every result, success or failure.
        recyclerView.onRefreshComplete();
        emptyView.setVisibility(View.GONE);
        if (code.equals("0")) {
            if (recordList != null && recordList.size() != 0) {
                // The new page is appended and the adapter receives the whole accumulated list.
                this.recordList.addAll(recordList);
                adapter.setData(this.recordList);
            } else {
                // An empty page with nothing loaded shows the empty view in state 1 and a toast;
                // with records already loaded, it only shows a toast and keeps the list.
                if (this.recordList == null || this.recordList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setRecycleEmptyViewState(1);
                    CommonUtils.showShortToast(getActivity(), "暂无自测记录");
                    adapter.clearData();
                } else {
                    CommonUtils.showShortToast(getActivity(), "无更多自测记录");
                }
            }
        } else {
            // A failure code takes the same two branches as an empty page and shows the fixed
            // texts, not the returned message.
            if (this.recordList == null || this.recordList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(1);
                CommonUtils.showShortToast(getActivity(), "暂无自测记录");
                adapter.clearData();
            } else {
                CommonUtils.showShortToast(getActivity(), "无更多自测记录");
            }
        }
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the paging and by-id requests and clears the entries so a new view builds fresh ones.
        if (getExaminationSelfInfoListEntry != null) {
            getExaminationSelfInfoListEntry.cancelEntry();
            getExaminationSelfInfoListEntry = null;
        }
        if (getExaminationSelfInfoByIdEntry != null) {
            getExaminationSelfInfoByIdEntry.cancelEntry();
            getExaminationSelfInfoByIdEntry = null;
            // Dismisses the dialog only when a by-id request existed, because that request is the
            // one that showed it.
            dismissProgressDialog();
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos is used as an index into recordList, which is the list the adapter was last given.
        StudentSTRecordBean recordBean = recordList.get(pos);
        if (recordBean != null) {
            getExaminationSelfInfoById(recordBean.getId() + "");
        }
    }

    private void getExaminationSelfInfoById(String examId) {
        if (getExaminationSelfInfoByIdEntry == null) {
            getExaminationSelfInfoByIdEntry = new GetExaminationSelfInfoByIdEntry(getActivity(), this);
        }
        // The dialog stays up until onGetExamSelfInfoFinish or onDestroyView dismisses it.
        showProgressDialog("正在加载，请稍后...");
        getExaminationSelfInfoByIdEntry.getExaminationSelfInfoById(examId);
    }

    @Override
    public void onGetExamSelfInfoFinish(String code, String message, SelfTestingBean selfTestingBean) {
        // Dismissed for every result; a code other than "0" does nothing beyond this.
        dismissProgressDialog();
        if (code.equals("0")) {
            // The test opens only when it has at least one item; otherwise the returned message is
            // shown as a toast.
            if (selfTestingBean != null && selfTestingBean.getItemList() != null && selfTestingBean.getItemList().size() != 0) {
                this.selfTestingBean = selfTestingBean;

                Bundle b = new Bundle();
                // Passes examSource along so the test screen knows which kind of record it is
                // showing.
                b.putString("examSource", examSource);
                b.putParcelable("SelfTestingBean", selfTestingBean);
                openActivity(DoSelfTestingActivity.class, b);
            } else {
                CommonUtils.showShortToast(getActivity(), message);
            }
        }
    }
}
