/*
 * Lists the catalog of one resource so the user can pick an entry to play. newInstance stores the
 * resource as an argument and onCreate reads it back. onCreateView inflates and binds the layout,
 * makes the root view consume all touches, sets the title, installs the adapter and requests the
 * resource detail by id and type. A successful callback replaces the stored resource and passes
 * its catalog list to the adapter; a failure shows the server message as a toast. Picking an entry
 * in the adapter is forwarded to the listener set through setListener, if there is one. The
 * request is cancelled in onDestroy.
 */
package com.cyrevel.wisdom.course.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.TimingPlayChooseCategoryRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.entry.GetProductLoverListEntry;
import com.cyrevel.wisdom.entry.GetResourceDetailEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.List;

public class TimingPlayCatalogChooseFragment extends BaseFragment implements View.OnClickListener, GetProductLoverListEntry.ProductLoverListListener, GetResourceDetailEntry.ResourceDetailListener, TimingPlayChooseCategoryRecyclerAdapter.ChooseCatalogListener, View.OnTouchListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.recycler_empty_view)
    RecycleEmptyView emptyView;

    /**
     * This id comes from the com.jph.takephoto R class, so the layout's title view must carry that
     * same id.
     */
    @BindView(com.jph.takephoto.R.id.title)
    TextView title;

    private TimingPlayChooseCategoryRecyclerAdapter adapter;
    private GetResourceDetailEntry getResourceDetailEntry;
    /**
     * Set by the host through setListener; while it is null, catalog choices are dropped.
     */
    private TimingPlayCatalogListener listener;
    /**
     * Holds the argument resource at first and is replaced by the detailed resource from the
     * callback.
     */
    private ResourceBean resourceBean;


    public static TimingPlayCatalogChooseFragment newInstance(ResourceBean resourceBean) {
        TimingPlayCatalogChooseFragment f = new TimingPlayCatalogChooseFragment();
        Bundle b = new Bundle();
        b.putParcelable("ResourceBean", resourceBean);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null && b.containsKey("ResourceBean")) {
            resourceBean = b.getParcelable("ResourceBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timing_play_choose_catalog_layout, null, false);
        ButterKnife.bind(this, view);
        // onTouch returns true, so every touch on the root is consumed and does not reach views
        // behind this fragment.
        view.setOnTouchListener(this);
        initViews();
        bindClick();
        return view;
    }

    public void setListener(TimingPlayCatalogListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // The title comes from the argument resource; the detail callback does not update it.
        title.setText(resourceBean.getProductName());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TimingPlayChooseCategoryRecyclerAdapter(getActivity(), this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        getResourceDetail();
    }

    /**
     * Reuses any existing request; a resource with id 15 and type "sound" is requested as "15" and
     * "sound".
     */
    public void getResourceDetail() {
        if (getResourceDetailEntry == null) {
            getResourceDetailEntry = new GetResourceDetailEntry(getActivity(), this);
        }
        int productId = resourceBean.getId();
        String productType = resourceBean.getProductType();
        getResourceDetailEntry.getResourceDetail("" + productId, productType);
    }

    @Override
    public void onGetResourceDetailFinish(String code, String message, ResourceBean resourceBean) {
        // "0" means success; any other code only shows a toast and leaves the list unchanged.
        if (code.equals("0")) {
            this.resourceBean=resourceBean;
            adapter.setDataList(resourceBean.getCatalogList());
        } else {
            CommonUtils.showShortToast(getActivity(), message);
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
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Required by ProductLoverListListener; it is left empty because this fragment never issues
     * that request.
     */
    @Override
    public void onGetListFinish(String code, String message, List<ResourceBean> resourceBeanList) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending detail request and drops the object.
        if (getResourceDetailEntry != null) {
            getResourceDetailEntry.cancelEntry();
            getResourceDetailEntry = null;
        }
    }

    @Override
    public void onItemClick(ResourceMicroBean resourceSoundBean) {
        if(listener != null){
            listener.onCatalogChoose(resourceSoundBean);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Implemented by the host to receive the catalog entry the user picked.
     */
    public interface TimingPlayCatalogListener {
        void onCatalogChoose(ResourceMicroBean soundBean);
    }
}
