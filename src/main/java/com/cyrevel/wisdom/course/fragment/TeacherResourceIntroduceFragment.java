/*
 * Shows one resource's details and drives a single action button whose label and effect depend on
 * the resource type and on which files already exist locally. The ResourceBean from the fragment
 * arguments is shown at once, then replaced by the server copy that GetResourceDetailEntry
 * returns, and only that reply first sets the button label. A click opens local content, unzips a
 * reading book, launches or installs an apk, or starts a download. Callbacks from the shared
 * ApplicationDownLoadManager update the label and, on success, rerun the click logic so the next
 * step follows. Collecting toggles the mark through SaveProductLoverEntry.
 */
package com.cyrevel.wisdom.course.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdf.PDFViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.utils.ZipManager;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.entry.GetResourceDetailEntry;
import com.cyrevel.wisdom.entry.SaveProductLoverEntry;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.ReadTextActivity;
import com.cyrevel.wisdom.minxue.ReadingBookActivity;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;
import com.cyrevel.wisdom.preferences.ReadingBookPreferences;

/**
 * Serves as the callback target for detail loading, collect saving and downloads, so all of those
 * replies arrive in this class; the adapter item callback is left empty.
 */
public class TeacherResourceIntroduceFragment extends BaseFragment implements View.OnClickListener,GetResourceDetailEntry.ResourceDetailListener,RecycleCommonAdapter.OnItemClickListener,DownLoadFileListener, SaveProductLoverEntry.SaveProductLoveryListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.expand_text_view)
    ExpandableTextView expandTextView;
    @BindView(R.id.resource_icon)
    SimpleDraweeView resourceIcon;
    @BindView(R.id.resource_name)
    TextView resourceName;
    @BindView(R.id.resource_label)
    TextView resourceLabel;
    @BindView(R.id.download_text)
    TextView downLoadText;
    @BindView(R.id.collect_image)
    ImageView collectImage;
    @BindView(R.id.collect_view)
    AutoRelativeLayout collectView;
    @BindView(R.id.expand_collapse)
    ImageButton expandCollapse;
    @BindView(R.id.expandable_text)
    TextView expandableText;

    /**
     * Created on the first detail request and reused for later ones.
     */
    private GetResourceDetailEntry getResourceDetailEntry;

    /**
     * The resource on screen: set from the arguments in onCreate and overwritten by a successful
     * detail reply. Most methods read it without a null check, so the fragment depends on
     * newInstance having supplied it.
     */
    private ResourceBean resourceBean;

    /**
     * Built lazily by dealDownLoadButton and set back to null after a successful unzip, so each
     * later unzip starts with a new instance and callback.
     */
    private ZipManager zipManager;
    /**
     * Taken from the application in initViews; every local path for zips, unpacked folders, ebooks
     * and apks is derived through it.
     */
    private SDFileManager sdFileManager;
    private TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener;

    private String grade="1";
    private SaveProductLoverEntry saveProductLoverEntry;

    /**
     * Stores the bean under the "ResourceBean" key that onCreate reads back; the same key is
     * reused when handing the bean to ReadingBookActivity and PDFViewActivity.
     */
    public static TeacherResourceIntroduceFragment newInstance(ResourceBean resourceBean) {
        TeacherResourceIntroduceFragment fragment = new TeacherResourceIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ResourceBean", resourceBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments or no key, resourceBean stays null; newInstance always provides both.
        if (bundle != null){
            if (bundle.containsKey("ResourceBean")){
                resourceBean = bundle.getParcelable("ResourceBean");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view ;
        // The user type "teacher" selects the teacher layout and any other type gets the student
        // layout, so both layouts must hold every id that the binding requires.
        if(getUserModule().getUserType().equals("teacher")){
            view=inflater.inflate(R.layout.fragment_teacher_resource_introduce_layout, null, false);
        }else{
            view=inflater.inflate(R.layout.fragment_student_resource_introduce_layout, null, false);
        }

        // Registered here and unregistered in onDestroyView, so download progress only reaches
        // this fragment while its views exist.
        ApplicationDownLoadManager.getInstance().registerListener(this);
        // Binding has to precede initViews, because setResourceData writes straight into the bound
        // views.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    public void setListener(TeacherCourseDisciplineChooseFragment.TeacherCourseControlListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();

        // Shows the argument bean first, so the screen is filled before the network reply arrives;
        // the reply then calls setResourceData again.
        setResourceData();

        getResourceDetail();
    }

    private void setResourceData() {
        ImageLoader.loadImage(resourceIcon, resourceBean.getProductIcon());
        resourceName.setText(resourceBean.getProductName());
        expandTextView.setText(resourceBean.getProductDesc());
        // Only markStatus 1 counts as collected; any other value shows the uncollected icon.
        // Teacher and student layouts use their own drawable for each state.
        if(resourceBean.getMarkStatus()==1){
            if(getUserModule().getUserType().equals("teacher")) {
                collectImage.setImageResource(R.drawable.resource_collect_selected);
            }else{
                collectImage.setImageResource(R.drawable.resource_sound_student_collected);
            }
        }else{
            if(getUserModule().getUserType().equals("teacher")) {
                collectImage.setImageResource(R.drawable.resource_collect_unselect);
            }else{
                collectImage.setImageResource(R.drawable.resource_sound_student_uncollect);
            }
        }
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        downLoadText.setOnClickListener(this);
        collectView.setOnClickListener(this);
    }

    public void getResourceDetail() {
        if (getResourceDetailEntry == null) {
            getResourceDetailEntry = new GetResourceDetailEntry(getActivity(), this);
        }
        int productId = resourceBean.getId();
        String productType = resourceBean.getProductType();
        // The numeric id is sent as a string; the result comes back through
        // onGetResourceDetailFinish.
        getResourceDetailEntry.getResourceDetail("" + productId, productType);
    }

    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // Only these three views were given this listener in bindClick.
        switch (view.getId()) {
            case R.id.back_arrow:
                getActivity().onBackPressed();
                break;
            case R.id.download_text:
                dealDownLoadButton();
                break;
            case R.id.collect_view:
                saveProductLover();
                break;
        }
    }

    private void saveProductLover() {
        if(saveProductLoverEntry==null) {
            saveProductLoverEntry = new SaveProductLoverEntry(getActivity(),this);
        }
        boolean collect;
        // Requests the opposite of the current mark: 0 asks to collect, and any other value, for
        // example 1, asks to remove the mark.
        if(resourceBean.getMarkStatus()== 0){
            collect =true;
        }else{
            collect=false;
        }
        String productId="" + resourceBean.getId();
        // The dialog stays up until onSaveProductLoveryFinish dismisses it.
        showProgressDialog("请稍后...");
        saveProductLoverEntry.saveProductLover(productId,""+getUserModule().getUserId(),collect);
    }

    @Override
    public void onSaveProductLoveryFinish(String code, String message, boolean collect) {
        dismissProgressDialog();
        // Code "0" is success: the echoed collect flag sets markStatus to 1 or 0 and the icon to
        // match, so the next click sends the reverse request. Any other code leaves the mark
        // unchanged and shows the server message.
        if(code.equals("0")){
            if(collect){
                resourceBean.setMarkStatus(1);
                if(getUserModule().getUserType().equals("teacher")) {
                    collectImage.setImageResource(R.drawable.resource_collect_selected);
                }else{
                    collectImage.setImageResource(R.drawable.resource_sound_student_collected);
                }
            }else{
                resourceBean.setMarkStatus(0);
                if(getUserModule().getUserType().equals("teacher")) {
                    collectImage.setImageResource(R.drawable.resource_collect_unselect);
                }else{
                    collectImage.setImageResource(R.drawable.resource_sound_student_uncollect);
                }
            }
        }else{
            CommonUtils.showShortToast(getActivity(),message);
        }
    }

    private void dealDownLoadButton() {
        if (zipManager == null) {
            // On success the button is relabelled from the new file state and the manager is
            // dropped so the next unzip builds a new one.
            zipManager = new ZipManager(new ZipManager.ZipCallBack() {
                @Override
                public void zipScuess(String zipFilePath) {
                    updateButton();
                    zipManager=null;
                }

                @Override
                public void zipFailed(String zipFilePath) {

                }
            });
        }

        if (resourceBean == null) {
            CommonUtils.showShortToast(getActivity(), "该资源不存在");
        } else if ("reading".equals(resourceBean.getProductType())) {
            if (TextUtils.isEmpty(resourceBean.getProductUrl())) {
                CommonUtils.showShortToast(getActivity(), "资源链接为空");
            } else {
                String zipFilePath = sdFileManager.getReadingBookZipFile(resourceBean);
                String zipFolderPath = sdFileManager.getFileFolder(resourceBean);


                // Reading books have three states: zip and unpacked folder both present opens the
                // reader; zip present without folder unzips into the reading-book folder; anything
                // else, including a folder without its zip, downloads the zip to zipFilePath.
                if (FileUtils.fileExists(zipFilePath) && FileUtils.fileExists(zipFolderPath)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ResourceBean", resourceBean);
                    openActivity(ReadingBookActivity.class, bundle);
                } else if (FileUtils.fileExists(zipFilePath) && !FileUtils.fileExists(zipFolderPath)) {
                    zipManager.unZip(zipFilePath, sdFileManager.gettReadingBookUnZipFolder(), "ZIP_PASSWORD_PLACEHOLDER");
                } else {
                    DownLoadFileBean downLoadFileBean = new DownLoadFileBean(resourceBean.getProductUrl(), resourceBean.getProductName(), zipFilePath);
                    downLoadFileBean.setResourceBean(resourceBean);
                    ApplicationDownLoadManager.getInstance().startDownLoadJob(getActivity(), downLoadFileBean);
                }
            }
        } else if ("ebook".equals(resourceBean.getProductType())) {
            if (TextUtils.isEmpty(resourceBean.getProductUrl())) {
                CommonUtils.showShortToast(getActivity(), "资源链接为空");
            } else {
                // The local ebook path comes from the URL alone. An existing file opens by suffix:
                // "txt" in ReadTextActivity, "pdf" in PDFViewActivity, which also receives the
                // bean; any other suffix does nothing.
                String filePath = sdFileManager.getEBooKSoundPath("", resourceBean.getProductUrl());
                if (FileUtils.fileExists(filePath)) {
                    String suffix = FileUtils.getFileSuffix(filePath);
                    if (suffix.equals("txt")) {
                        Intent it = new Intent(getActivity(), ReadTextActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putString("filename", resourceBean.getProductName());
                        bundle.putString("filepath", filePath);
                        bundle.putString("fileid", "" + resourceBean.getId());
                        it.putExtras(bundle);
                        startActivity(it);
                    } else if (suffix.equals("pdf")) {
                        Intent it = new Intent(getActivity(), PDFViewActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ResourceBean", resourceBean);
                        bundle.putString("filename", resourceBean.getProductName());
                        bundle.putString("filepath", filePath);
                        bundle.putString("fileid", "" + resourceBean.getId());
                        it.putExtras(bundle);
                        startActivity(it);
                    }
                } else {
                    DownLoadFileBean downLoadFileBean = new DownLoadFileBean(resourceBean.getProductUrl(), resourceBean.getProductName(), filePath);
                    downLoadFileBean.setResourceBean(resourceBean);
                    ApplicationDownLoadManager.getInstance().startDownLoadJob(getActivity(), downLoadFileBean);
                }
            }
        } else if ("apk".equals(resourceBean.getProductType())) {
            if (TextUtils.isEmpty(resourceBean.getProductUrl())) {
                CommonUtils.showShortToast(getActivity(), "资源链接为空");
            } else {
                // An installed package is launched directly; otherwise an apk already at the
                // URL-derived path is installed, and only a missing file starts a download.
                boolean appExist = CommonUtils.checkAPPExist(getActivity(), resourceBean.getPackageName());
                if (appExist) {
                    ProductOperationUtils.openProductApplication(getActivity(), resourceBean.getPackageName());
                } else {
                    String filePath = sdFileManager.getResourceFilePath(resourceBean.getProductUrl());
                    if (FileUtils.fileExists(filePath)) {
                        CommonUtils.installApk(getActivity(), filePath);
                    } else {
                        DownLoadFileBean downLoadFileBean = new DownLoadFileBean(resourceBean.getProductUrl(), resourceBean.getProductName(), filePath);
                        downLoadFileBean.setResourceBean(resourceBean);
                        ApplicationDownLoadManager.getInstance().startDownLoadJob(getActivity(), downLoadFileBean);
                    }
                }
            }
        }
    }

    /**
     * Follows the same branches as dealDownLoadButton so the label names what a click will do.
     * Example: a reading book whose zip exists but whose folder does not shows the unzipping
     * label, matching the unzip a click triggers. An empty URL hides the button, with INVISIBLE
     * keeping its space, and an unknown type leaves the label untouched.
     */
    public void updateButton() {
        if (resourceBean != null) {
            if (TextUtils.isEmpty(resourceBean.getProductUrl())) {
                downLoadText.setVisibility(View.INVISIBLE);
            } else {
                if ("reading".equals(resourceBean.getProductType())) {
                    String zipFilePath = sdFileManager.getReadingBookZipFile(resourceBean);
                    String zipFolderPath = sdFileManager.getFileFolder(resourceBean);
                    if (FileUtils.fileExists(zipFilePath) && FileUtils.fileExists(zipFolderPath)) {
                        downLoadText.setVisibility(View.VISIBLE);
                        downLoadText.setText("打开");
                    } else if (FileUtils.fileExists(zipFilePath) && !FileUtils.fileExists(zipFolderPath)) {
                        downLoadText.setVisibility(View.VISIBLE);
                        downLoadText.setText("解压中");
                    } else {
                        downLoadText.setVisibility(View.VISIBLE);
                        downLoadText.setText("下载");
                    }
                } else if ("ebook".equals(resourceBean.getProductType())) {
                    if (!FileUtils.fileExists(sdFileManager.getEBooKSoundPath("", resourceBean.getProductUrl()))) {
                        downLoadText.setVisibility(View.VISIBLE);
                        downLoadText.setText("下载");
                    }else{
                        downLoadText.setVisibility(View.VISIBLE);
                        downLoadText.setText("打开");
                    }
                } else if("apk".equals(resourceBean.getProductType())){
                    boolean appExist = CommonUtils.checkAPPExist(getActivity(), resourceBean.getPackageName());
                    if(appExist){
                        downLoadText.setVisibility(View.VISIBLE);
                        downLoadText.setText("打开");
                    }else if(FileUtils.fileExists(sdFileManager.getResourceFilePath(resourceBean.getProductUrl()))){
                        downLoadText.setVisibility(View.VISIBLE);
                        downLoadText.setText("安装");
                    }  else {
                        downLoadText.setText("下载");
                        downLoadText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; without it the singleton manager would keep
        // calling into a fragment whose views are gone.
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onItemClick(View itemView, int pos) {

    }

    @Override
    public void onGetResourceDetailFinish(String code, String message, ResourceBean resourceBean) {
        // On success the server bean replaces the argument one, the views are refreshed, the
        // reading info is cached under the resource id, and the button label is computed for the
        // first time.
        if (code.equals("0")) {
            this.resourceBean = resourceBean;
            setResourceData();
            ReadingBookPreferences.catchReadingBookInfo(getActivity(), "" + resourceBean.getId(), resourceBean.getReading());
            updateButton();
        } else {
            CommonUtils.showShortToast(getActivity(), message);
        }
    }

    @Override
    public void onDownLoadFailure(String url, String strMsg) {
        // The manager reports every download to every registered listener; comparing URLs keeps
        // only this resource's events.
        if (resourceBean.getProductUrl().equals(url)) {
            downLoadText.setText("下载失败");
        }
    }

    @Override
    public void onDownLoadLoading(String url, long count, long current, long speed) {
        if (resourceBean.getProductUrl().equals(url)) {
            downLoadText.setVisibility(View.VISIBLE);
            // Multiplying count by 1.0f forces float division; for example current 512 of count
            // 2048 gives 0.25 × 100, shown as 25%, where long division would always give 0 until
            // the end.
            int progress = (int) (current / (count * 1.0f) * 100);
            downLoadText.setText("暂停 " + "(" + progress + "%)");
        }
    }

    @Override
    public void onDownLoadStart(String url) {
        if (resourceBean.getProductUrl().equals(url)) {
            downLoadText.setVisibility(View.VISIBLE);
            downLoadText.setText("开始下载");
        }
    }

    @Override
    public void onDownLoadSuccess(String url) {
        if (resourceBean.getProductUrl().equals(url)) {
            downLoadText.setText("下载完成");
            // Relabels from the new files, then reruns the click logic: a reading zip now present
            // but not unpacked starts unzipping, an ebook opens, and an apk goes to install.
            updateButton();
            dealDownLoadButton();
        }
    }

    @Override
    public void onDownLoadPause(String url) {
        if (resourceBean.getProductUrl().equals(url)) {
            downLoadText.setText("下载暂停");
        }
    }
}
