/*
 * Lists the exam resources inside one resource package and opens an exam for the chosen one. The
 * package arrives in newInstance's arguments, and its id is used to fetch the package detail,
 * whose product list fills both the adapter and resourceBeanList. Tapping a row fetches that
 * resource's exam detail behind a progress dialog and then starts DoExamActivity with it. A
 * RESULT_OK return sets needRefresh, and the next onResume fetches the package detail again;
 * onDestroyView cancels both requests.
 */
package com.cyrevel.wisdom.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.StudentExamDetailChooseAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ExaminationBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.entry.GetExaminationDetailByIdEntry;
import com.cyrevel.wisdom.entry.GetResourcePackageDetailEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.DoExamActivity;

import java.util.ArrayList;
import java.util.List;

public class StudentExamDetailChooseFragment extends BaseFragment implements View.OnClickListener,
        GetResourcePackageDetailEntry.ResourcePackageDetailListener,
        RecycleCommonAdapter.OnItemClickListener,
        GetExaminationDetailByIdEntry.ExaminationDetailByIdListener {


    /**
     * Request code given to openActivityForResult and matched in onActivityResult.
     */
    public static final int DoExam_Request = 126;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.resource_detail_list_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    private ResourcePackageBean resourcePackageBean;
    private StudentExamDetailChooseAdapter adapter;
    private GetResourcePackageDetailEntry getResourcePackageDetailEntry;
    /**
     * Row positions from onItemClick index this list; it is assigned together with the adapter
     * data so the two stay in step.
     */
    private List<ResourceBean> resourceBeanList = new ArrayList<>();
    /**
     * The row tapped last; read again when its exam detail returns, to fill the bundle.
     */
    private ResourceBean currentResourceBean;

    private GetExaminationDetailByIdEntry getExaminationDetailByIdEntry;


    /**
     * Stores the package under "ResourcePackageBean", the key onCreate reads back; a fragment
     * built any other way leaves resourcePackageBean null and initViews fails on it.
     */
    public static StudentExamDetailChooseFragment newInstance(ResourcePackageBean resourcePackageBean) {
        StudentExamDetailChooseFragment f = new StudentExamDetailChooseFragment();
        Bundle b = new Bundle();
        b.putParcelable("ResourcePackageBean", resourcePackageBean);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("ResourcePackageBean")) {
                resourcePackageBean = b.getParcelable("ResourcePackageBean");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_exam_detail_choose_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }


    /**
     * The title and the adapter use the package passed in; rows appear only once
     * getPackageDetail's reply arrives.
     */
    private void initViews() {
        title.setText(resourcePackageBean.getProductName());
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new StudentExamDetailChooseAdapter(getActivity());
        adapter.setResourcePackageBean(resourcePackageBean);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        getPackageDetail();
    }

    /**
     * Reuses one entry for every detail request and sends the package id and the current user's id
     * as strings; it runs at view creation and again from onResume after an exam returns.
     */
    public void getPackageDetail() {
        if (getResourcePackageDetailEntry == null) {
            getResourcePackageDetailEntry = new GetResourcePackageDetailEntry(getActivity(), this);
        }
        String userId = "" + getUserModule().getUserId();
        int packageId = resourcePackageBean.getId();
        getResourcePackageDetailEntry.getPackageDetail(packageId + "", userId);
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
        super.onViewClick(view);
        switch (view.getId()) {

            case R.id.back_arrow: {
                getActivity().onBackPressed();
            }
            break;
            default:
                break;
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending detail requests. The entries are dropped so the next request
        // builds a new one.
        if (getResourcePackageDetailEntry != null) {
            getResourcePackageDetailEntry.cancelEntry();
            getResourcePackageDetailEntry = null;
        }
        if (getExaminationDetailByIdEntry != null) {
            getExaminationDetailByIdEntry.cancelEntry();
            getExaminationDetailByIdEntry = null;
            // Only getExamDetail shows the progress dialog and it also creates this entry, so a
            // dialog left open by a cancelled exam request is closed here.
            dismissProgressDialog();
        }
    }


    /**
     * On code "0" the returned package replaces the stored one, and a non-empty product list
     * replaces both resourceBeanList and the adapter data; a null or empty list leaves the
     * previous rows. Other codes only show the message.
     */
    @Override
    public void onGetPackageDetailFinish(String code, String message, ResourcePackageBean resourcePackageBean) {
        if (code.equals("0")) {
            if (resourcePackageBean != null) {
                this.resourcePackageBean = resourcePackageBean;
                if (resourcePackageBean.getProductList() != null && resourcePackageBean.getProductList().size() != 0) {
                    resourceBeanList = resourcePackageBean.getProductList();
                    adapter.setData(resourceBeanList);
                }
            }
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        currentResourceBean = resourceBeanList.get(pos);
        getExamDetail();
    }

    public void getExamDetail() {
        if (getExaminationDetailByIdEntry == null) {
            getExaminationDetailByIdEntry = new GetExaminationDetailByIdEntry(getActivity(), this);
        }
        // The dialog is closed by onGetExaminationDetailFinish on any reply, or by onDestroyView.
        showProgressDialog("正在加载，请稍后...");
        String userId = "" + getUserModule().getUserId();
        int productId = currentResourceBean.getId();
        getExaminationDetailByIdEntry.getExaminationDetailById(productId + "", userId);
    }

    /**
     * Passes the exam and isTest to DoExamActivity, and CorrectRate only when isTest is 1, all
     * read from the row tapped last.
     */
    @Override
    public void onGetExaminationDetailFinish(String code, String message, ExaminationBean examinationBean) {
        dismissProgressDialog();
        if (code.equals("0")) {
            Bundle b = new Bundle();
            b.putParcelable("ExaminationBean", examinationBean);
            b.putInt("isTest", currentResourceBean.getIsTest());
            if (currentResourceBean.getIsTest() == 1) {
                b.putString("CorrectRate", currentResourceBean.getCorrectRate());

            }
            openActivityForResult(DoExamActivity.class, b, DoExam_Request);
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    /**
     * Only a RESULT_OK for this request marks the list stale; the reload waits for onResume, which
     * runs after the result is delivered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DoExam_Request && resultCode == Activity.RESULT_OK) {
            needRefresh = true;
        }
    }

    private boolean needRefresh = false;

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            getPackageDetail();
        }
    }
}
