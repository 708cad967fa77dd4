/*
 * Shows a vertical list of resources fetched through GetRecommendListEntry with model type active,
 * and opens an item when it is tapped. onCreate binds the views, sets up the RecyclerView and
 * adapter, and requests the first page straight away. The loading view stays visible until
 * onGetListFinish hides it and hands the result to the adapter. The resourceBeanList field mirrors
 * what the adapter shows, so click positions index straight into it.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.wisdom.adapter.ActiveCenterListRecyclerAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.entry.GetRecommendListEntry;

import java.util.ArrayList;
import java.util.List;

public class ActiveCenterActivity extends BaseActivity implements View.OnClickListener,
        GetRecommendListEntry.GetRecommendListListener, RecycleCommonAdapter.OnItemClickListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    private ActiveCenterListRecyclerAdapter adapter;

    private List<ResourceBean> resourceBeanList = new ArrayList<>();
    private GetRecommendListEntry getRecommendListEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_center_layout);
        // Views must be bound before initViews, which uses recyclerView and emptyView.
        ButterKnife.bind(this);
        getBundleExtras();
        initViews();
        bindClick();
    }

    private void getBundleExtras() {
        getIntent().getExtras();
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ActiveCenterListRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        getRecommendList();
    }

    /**
     * Reuses one entry object across calls and creates it only on first use. It always asks for
     * page 1 with 20 items, model type active and an empty discipline code, and the numbers go out
     * as the strings "1" and "20".
     */
    private void getRecommendList() {
        if (getRecommendListEntry == null) {
            getRecommendListEntry = new GetRecommendListEntry(this, this);
        }
        emptyView.setVisibility(View.VISIBLE);

        String modelType = "active";
        String disciplineCode = "";
        int pageNo = 1;
        int pageSize = 20;
        String userType = getUserModule().getUserType();
        getRecommendListEntry.getRecommendList(modelType, disciplineCode,
                userType, pageNo + "", pageSize + "");
    }


    public void bindClick() {
        backArrow.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Clicks pass through BaseActivity's onClickViewAnimal; the per-id actions live in
        // onViewClick below.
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
        if (getRecommendListEntry != null) {
            getRecommendListEntry.cancelEntry();
            getRecommendListEntry = null;
        }
    }

    @Override
    public void onGetListFinish(String code, String message, List<ResourceBean> resourceBeanList) {
        emptyView.setVisibility(View.GONE);
        // Code "0" is success. A null or empty list and any other code both end with the local
        // list cleared and an empty adapter; they differ only in the toast, a fixed no-activities
        // text or the message passed in.
        if (code.equals("0")) {
            if (resourceBeanList == null || resourceBeanList.size() == 0) {
                CommonUtils.showShortToast(this, "暂无活动");
                this.resourceBeanList.clear();
                adapter.setData(this.resourceBeanList);
            } else {
                // Keeping the very list the adapter received keeps onItemClick's positions aligned
                // with the rows on screen.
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
        ResourceBean resource = this.resourceBeanList.get(pos);
        // Writes the product id into the id field of the list item itself, so the change stays in
        // resourceBeanList after the resource is opened.
        resource.setId(resource.getProductId());
        ProductOperationUtils.openProductResource(this, resource, false);
    }
}
