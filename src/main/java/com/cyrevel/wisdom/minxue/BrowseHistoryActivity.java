/*
 * Shows the products the user has browsed, as a list that can be tapped. The stored id list is
 * read from BrowseHistorySharedPreferences, serialized to JSON and sent in one request through
 * GetProductListByIdsEntry. onGetListFinish then fills the adapter, and onItemClick opens the
 * chosen product unless it is VIP-only and the user is a student without VIP. The resourceBeanList
 * field must match the adapter's data, because click positions index into it.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.ResourceCollectionListRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.entry.GetProductListByIdsEntry;
import com.cyrevel.wisdom.entry.GetRecommendListEntry;
import com.cyrevel.wisdom.preferences.BrowseHistorySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryActivity extends BaseActivity implements View.OnClickListener,
        GetRecommendListEntry.GetRecommendListListener,
        RecycleCommonAdapter.OnItemClickListener, GetProductListByIdsEntry.GetProductListByIdsListener {


    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    private ResourceCollectionListRecyclerAdapter adapter;
    private GetProductListByIdsEntry getProductListByIdsEntry;
    private List<String> productIdList = new ArrayList<>();
    private List<ResourceBean> resourceBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Teachers get one layout and every other user type the other; both must contain the back
        // arrow, recycler view and empty view bound next.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_browse_history_layout);
        } else {
            setContentView(R.layout.activity_student_browse_history_layout);
        }

        ButterKnife.bind(this);
        initViews();
        bindClick();
    }

    private void initViews() {
        // The id list must be loaded before getProductListByIds reads it through getProductIds.
        productIdList = BrowseHistorySharedPreferences.getHistoryList(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ResourceCollectionListRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        getProductListByIds();
    }

    private void getProductListByIds() {
        if (getProductListByIdsEntry == null) {
            getProductListByIdsEntry = new GetProductListByIdsEntry(this, this);
        }

        String productIds = getProductIds();
        // With no ids nothing is requested and onGetListFinish is never reached, so the list stays
        // empty and only a toast appears.
        if (TextUtils.isEmpty(productIds)) {
            CommonUtils.showShortToast(this, "暂无历史浏览记录");
        } else {
            // The empty view is shown while the request runs and hidden again in onGetListFinish.
            emptyView.setVisibility(View.VISIBLE);
            getProductListByIdsEntry.getProductListByIds(productIds);
        }

    }

    // Serializes the stored product ids as a JSON array, or "" when there are none.
    private String getProductIds() {
        String s = "";
        if (productIdList != null && productIdList.size() != 0) {
            Gson gson = new Gson();
            // For the ids 12 and 34 this yields the string ["12","34"].
            s = gson.toJson(productIdList);
        }
        return s;
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls cancelEntry on the request object and releases it when the screen is destroyed.
        if (getProductListByIdsEntry != null) {
            getProductListByIdsEntry.cancelEntry();
            getProductListByIdsEntry = null;
        }
    }

    @Override
    public void onGetListFinish(String code, String message, List<ResourceBean> resourceBeanList) {
        emptyView.setVisibility(View.GONE);
        // Code "0" is success. A null or empty list shows the no-history toast and any other code
        // shows the message passed in; both clear the local list and give the adapter that empty
        // list.
        if (code.equals("0")) {
            if (resourceBeanList == null || resourceBeanList.size() == 0) {
                CommonUtils.showShortToast(this, "暂无历史浏览记录");
                this.resourceBeanList.clear();
                adapter.setData(this.resourceBeanList);
            } else {
                // Taking the result list itself keeps it identical to the adapter's data.
                this.resourceBeanList = resourceBeanList;
                adapter.setData(resourceBeanList);
            }
        } else {
            CommonUtils.showShortToast(this, message);
            this.resourceBeanList.clear();
            adapter.setData(this.resourceBeanList);
        }
    }

    @Override
    public void onItemClick(View itemView, final int pos) {
        ResourceBean resourceBean = this.resourceBeanList.get(pos);
        // Only a VIP resource tapped by a student whose account is not VIP shows the upgrade
        // dialog. For example, a teacher tapping a VIP resource opens it directly, as does a VIP
        // student or anyone tapping a non-VIP resource.
        if (resourceBean.getIsVip() == 1) {
            if (getUserModule().getUserType().equals("student")) {
                if (getUserModule().getIsVip() != 1) {
                    showVipDialog("该资源为VIP会员专属，请先开通VIP会员,是否要开通VIP会员？");
                } else {
                    ProductOperationUtils.openProductResource(this, resourceBean, false);
                }
            } else {
                ProductOperationUtils.openProductResource(this, resourceBean, false);
            }
        } else {
            ProductOperationUtils.openProductResource(this, resourceBean, false);

        }
    }

}
