/*
 * Shows the details of one resource package and lets the user open its items. The layout is
 * teacher or student depending on the user type. After the views are bound, a vertical list and
 * its adapter are set up and a detail request goes out with the package id and the user id. A
 * successful callback stores the returned package, gives its product list to the adapter, collects
 * its "sound" items and fills the header. The timing-play button shows only for non-teacher users
 * with at least one sound item, and it passes those items to TimingPlayActivity. onAttach must
 * store the activity before onCreateView uses it, and onCreate must read the package argument
 * before the request is built.
 */
package com.cyrevel.wisdom.course.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.wisdom.adapter.PackageDetailListAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourcePackageBean;
import com.cyrevel.wisdom.entry.GetResourcePackageDetailEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.TimingPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks on its own views, the package detail callback and list item clicks from the
 * adapter.
 */
public class TeacherResourcePackageIntroduceFragment extends BaseFragment implements View.OnClickListener, GetResourcePackageDetailEntry.ResourcePackageDetailListener, RecycleCommonAdapter.OnItemClickListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @BindView(R.id.expand_text_view)
    ExpandableTextView expandTextView;


    @BindView(R.id.resource_package_icon)
    SimpleDraweeView resourcePackageIcon;

    @BindView(R.id.resource_package_name)
    TextView resourcePackageName;

    @BindView(R.id.timing_play)
    ImageView timingPlayButton;

    @BindView(R.id.resource_recycler_view)
    RecyclerView recyclerView;

    /**
     * Created lazily by getPackageDetail and cancelled and cleared in onDestroyView, so a
     * re-created view builds a fresh request object.
     */
    private GetResourcePackageDetailEntry getResourcePackageDetailEntry;
    /**
     * Host activity captured in onAttach; it serves as the context for the adapter, the request
     * and toasts, and as the target of back navigation.
     */
    private Activity mCtx;
    /**
     * Holds the argument package at first and is then replaced by the package returned in the
     * detail callback.
     */
    private ResourcePackageBean resourcePackageBean;
    private TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener;
    private String grade = "1";

    /**
     * The list handed to the adapter; onItemClick indexes into it by adapter position, so it must
     * stay the same list the adapter shows.
     */
    private List<ResourceBean> resourceBeanList = new ArrayList<>();
    private PackageDetailListAdapter packageDetailGridAdapter;
    /**
     * Subset of products whose type is "sound", rebuilt by getSoundBookList; it decides whether
     * the timing-play button shows and what it passes on.
     */
    private List<ResourceBean> soundList = new ArrayList<>();

    /**
     * Packs the package under the "ResourcePackageBean" key, which is the key onCreate reads back.
     */
    public static TeacherResourcePackageIntroduceFragment newInstance(ResourcePackageBean resourcePackageBean) {
        TeacherResourcePackageIntroduceFragment f = new TeacherResourcePackageIntroduceFragment();
        Bundle b = new Bundle();
        b.putParcelable("ResourcePackageBean", resourcePackageBean);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because initViews, which runs from onCreateView, needs the activity as a
        // context.
        mCtx = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The fragment needs this argument, because getPackageDetail reads the package id as soon
        // as the view is created.
        if (b != null && b.containsKey("ResourcePackageBean")) {
            resourcePackageBean = b.getParcelable("ResourcePackageBean");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=null;
        // Only the exact string "teacher" picks the teacher layout; every other user type gets the
        // student layout, so both layouts must contain all six bound ids.
        if(getUserModule().getUserType().equals("teacher")){
            view = inflater.inflate(R.layout.fragment_teacher_resource_package_introduce_layout, null, false);
        }else{
            view=inflater.inflate(R.layout.fragment_student_resource_package_introduce_layout,null,false);
        }
        // Binding must happen before initViews and bindClick touch the fields.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    public void setListener(TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener) {
        this.listener = listener;
    }

    /**
     * Ends by starting the detail request, so the list stays empty until onGetPackageDetailFinish
     * fills it.
     */
    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCtx);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        packageDetailGridAdapter = new PackageDetailListAdapter(mCtx);
        packageDetailGridAdapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(packageDetailGridAdapter);
        getPackageDetail();
    }

    /**
     * Runs after getSoundBookList in the callback, so the button reflects the new package.
     * Example: a student viewing a package with three products, one of type "sound", sees the
     * button; a teacher never does.
     */
    public void setPackageData() {
        ImageLoader.loadImage(resourcePackageIcon, resourcePackageBean.getProductIcon());
        resourcePackageName.setText(resourcePackageBean.getProductName());
        expandTextView.setText(resourcePackageBean.getProductDesc());
        if (getUserModule().getUserType().equals("teacher")) {
            timingPlayButton.setVisibility(View.GONE);
        } else {
            if (soundList == null || soundList.size() == 0) {
                timingPlayButton.setVisibility(View.GONE);
            } else {
                timingPlayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        timingPlayButton.setOnClickListener(this);
    }

    /**
     * The request object is reused if one exists; ids are sent as strings, so package 42 and user
     * 7 become "42" and "7".
     */
    public void getPackageDetail() {
        if (getResourcePackageDetailEntry == null) {
            getResourcePackageDetailEntry = new GetResourcePackageDetailEntry(mCtx, this);
        }
        String userId = "" + getUserModule().getUserId();
        int packageId = resourcePackageBean.getId();
        getResourcePackageDetailEntry.getPackageDetail("" + packageId, userId);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handed to the inherited onClickViewAnimal.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                mCtx.onBackPressed();
                break;
            case R.id.timing_play:
                // Re-checks the list, so a click when there are no sound items does nothing.
                if (soundList != null && soundList.size() != 0) {
                    Bundle b=new Bundle();
                    // The cast holds because soundList is only ever assigned new ArrayList
                    // instances.
                    b.putParcelableArrayList("SoundBookList", (ArrayList<? extends Parcelable>) soundList);
                    openActivity(TimingPlayActivity.class, b);
                }
                break;
        }
    }

    /**
     * Builds a new list instead of appending, so a repeated callback does not duplicate entries.
     */
    public void getSoundBookList(){
        soundList = new ArrayList<>();
        for(ResourceBean product:resourcePackageBean.getProductList()){
            if(product.getProductType().equals("sound")){
                soundList.add(product);
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling prevents a late response from reaching views that are gone; clearing the
        // field lets getPackageDetail create a new request later.
        if (getResourcePackageDetailEntry != null) {
            getResourcePackageDetailEntry.cancelEntry();
            getResourcePackageDetailEntry = null;
        }
    }

    @Override
    public void onGetPackageDetailFinish(String code, String message, ResourcePackageBean resourcePackageBean) {
        // "0" means success. Any other code shows the server message and keeps the current data; a
        // success with a null package changes nothing.
        if (code.equals("0")) {
            if(resourcePackageBean != null) {
                this.resourcePackageBean = resourcePackageBean;
                // With a null or empty product list, the adapter and soundList keep their previous
                // contents, but the header is still refreshed below.
                if (resourcePackageBean.getProductList() != null && resourcePackageBean.getProductList().size() != 0) {
                    resourceBeanList = resourcePackageBean.getProductList();
                    packageDetailGridAdapter.setData(resourceBeanList);
                    getSoundBookList();
                }

                setPackageData();
            }
        } else {

            CommonUtils.showShortToast(mCtx, message);
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        ResourceBean resourceBean= resourceBeanList.get(pos);
        // Only a VIP-flagged item opened by a student whose own VIP flag isn't 1 shows the dialog.
        // Free items, teacher access and VIP students all open the resource.
        if(resourceBean.getIsVip() == 1){
            if(getUserModule().getUserType().equals("student")){
                if(getUserModule().getIsVip() != 1){
                    showVipDialog("该资源为VIP会员专属,请先开通VIP会员,是否要开通VIP会员？");
                }else{
                    ProductOperationUtils.openProductResource(mCtx, resourceBean, false);
                }
            }else{
                ProductOperationUtils.openProductResource(mCtx, resourceBean, false);
            }
        }else{
            ProductOperationUtils.openProductResource(mCtx, resourceBean, false);
        }
    }
}
