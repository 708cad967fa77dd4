/*
 * Lists the schools of one region fetched by a server request and, after the user confirms in a
 * dialog, sends the chosen school's id as the user's schoolId. The region id comes from the
 * "RegionId" argument set by newInstance. initViews sends the list request, and
 * onGetSchoolListFinish either fills the adapter or shows the empty view. A tap stores the row in
 * schoolBean, which the dialog and commitUserSchoolInfo read, and onModifyFinish closes the
 * activity on success. Both request objects are created lazily and cancelled in onDestroy.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.cyrevel.wisdom.adapter.SchoolChooseRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.SchoolBean;
import com.cyrevel.wisdom.entry.GetSchoolListByRegionIdEntry;
import com.cyrevel.wisdom.entry.ModifyUserInfoEntry;
import com.cyrevel.wisdom.im.ClassManageControlListener;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class SchoolChooseFragment extends BaseFragment implements RecycleCommonAdapter.OnItemClickListener, View.OnClickListener, GetSchoolListByRegionIdEntry.SchoolListByRegionIdListener, ModifyUserInfoEntry.ModifyUserInfoListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.recycle_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.school_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.skip_button)
    TextView skipButton;

    private SchoolChooseRecyclerAdapter schoolChooseRecyclerAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Holds the list last given to the adapter, so the position in onItemClick indexes the same
     * rows.
     */
    private List<SchoolBean> schoolList = new ArrayList<>();

    /**
     * Stays "" when the argument is missing; the request is still sent in that case.
     */
    private String regionId = "";

    private GetSchoolListByRegionIdEntry getSchoolListByRegionIdEntry;
    private ModifyUserInfoEntry modifyUserInfoEntry;

    /**
     * Set by onItemClick before the confirm dialog opens; the dialog text and commitUserSchoolInfo
     * both read it.
     */
    private SchoolBean schoolBean;

    private ClassManageControlListener listener;

    /**
     * The region id is stored under "RegionId", the key that onCreate reads.
     */
    public static SchoolChooseFragment newInstance(String regionId) {
        SchoolChooseFragment f = new SchoolChooseFragment();
        Bundle b = new Bundle();
        b.putString("RegionId", regionId);
        f.setArguments(b);
        return f;
    }

    /**
     * 设置listener
     *
     * @param listener
     */
    public void setClassManageControlListener(ClassManageControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();

        if (b != null) {
            if (b.containsKey("RegionId")) {
                // An empty id only shows a toast; the fragment still loads and sends the request
                // with it.
                regionId = b.getString("RegionId");

                if (TextUtils.isEmpty(regionId)) {
                    CommonUtils.showShortToast(getActivity(), "缺少必要参数");
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_choose_layout, container, false);
        ButterKnife.bind(this, view);

        initViews();
        bindClicks();

        return view;
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private void initViews() {

        emptyView.setRecycleText(new SpannableStringBuilder("该地区暂无学校可供选择"));

        schoolChooseRecyclerAdapter = new SchoolChooseRecyclerAdapter(getActivity());
        schoolChooseRecyclerAdapter.setOnItemClickListener(this);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(schoolChooseRecyclerAdapter);

        getSchoolListByRegionId();
    }

    private void getSchoolListByRegionId() {
        // Created once and reused, so repeated calls share one entry object, which onDestroy
        // cancels.
        if (getSchoolListByRegionIdEntry == null) {
            getSchoolListByRegionIdEntry = new GetSchoolListByRegionIdEntry(getActivity(), this);
        }

        if (schoolList == null || schoolList.size() == 0) {
            // Empty-view state 2 is set only while no schools are held yet.
            emptyView.setRecycleEmptyViewState(2);
        }
        getSchoolListByRegionIdEntry.getSchoolListByRegionId(regionId);
    }

    @Override
    public void onGetSchoolListFinish(String code, String message, List<SchoolBean> schoolBeanList) {

        // Hidden first, then shown again with state 3 by each failure branch; a code other than
        // "-2", "-1" or "0" leaves it hidden with no toast.
        emptyView.setVisibility(View.GONE);
        if (code.equals("-2")) {

            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(3);

            CommonUtils.showShortToast(getActivity(), "无数据");
        } else if (code.equals("-1")) {

            emptyView.setVisibility(View.VISIBLE);
            emptyView.setRecycleEmptyViewState(3);
            CommonUtils.showShortToast(getActivity(), message);
        } else if (code.equals("0")) {

            // A "0" code with a null or empty list is handled like "-2".
            if (schoolBeanList == null || schoolBeanList.size() == 0) {

                emptyView.setVisibility(View.VISIBLE);
                emptyView.setRecycleEmptyViewState(3);
                CommonUtils.showShortToast(getActivity(), "无数据");
            } else {
                // The field and the adapter take the same list, so positions line up.
                schoolList = schoolBeanList;
                schoolChooseRecyclerAdapter.setData(schoolList);
            }
        }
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
            case R.id.skip_button:
                // Skipping finishes the whole activity without sending any school, while the back
                // arrow only goes back one step.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels both request objects if present and drops them; a later call would build new
        // ones.
        if (getSchoolListByRegionIdEntry != null) {
            getSchoolListByRegionIdEntry.cancelEntry();
            getSchoolListByRegionIdEntry = null;
        }

        if (modifyUserInfoEntry != null) {
            modifyUserInfoEntry.cancelEntry();
            modifyUserInfoEntry = null;
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {

        // pos must index schoolList; the choice is kept in a field because the dialog's button
        // listener runs later.
        schoolBean = schoolList.get(pos);

        showChooseSchoolDialog();
    }

    public void showChooseSchoolDialog() {
        // Declared final so the button listeners can dismiss it.
        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("选择学校后，学校将无法更改，是否确认选择" + schoolBean.getSchoolName() + "?");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes right after the request starts, and the progress dialog from
                // commitUserSchoolInfo takes over.
                commitUserSchoolInfo();

                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });

        mMaterialDialog.show();
    }

    /**
     * 提交用户信息至服务器
     */
    private void commitUserSchoolInfo() {
        if (modifyUserInfoEntry == null) {
            modifyUserInfoEntry = new ModifyUserInfoEntry(getActivity(), this);
        }

        String key = "schoolId";
        // Ids become strings by concatenation, so a school id of 12 is sent as "12".
        String value = "" + schoolBean.getId();
        String userId = "" + getUserModule().getUserId();

        // Dismissed in onModifyFinish, whatever the code.
        showProgressDialog("正在提交数据,请稍后...");
        modifyUserInfoEntry.modifyUserInfo(userId, key, value);
    }

    @Override
    public void onModifyFinish(String code, String message) {
        dismissProgressDialog();

        // Only "0" counts as success, and the activity finishes after updateUserInformation; any
        // other code shows the server message and leaves the list open for another choice.
        if (code.equals("0")) {
            CommonUtils.showShortToast(getActivity(), "选择学校成功");
            updateUserInformation();

            getActivity().finish();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }
}
