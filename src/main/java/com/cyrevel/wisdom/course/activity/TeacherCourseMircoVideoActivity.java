/*
 * Shows one micro-video course resource: a player fragment on top, a catalog list of its videos
 * below, and collect, download and practice actions. onCreate picks a teacher or student layout,
 * reads the resource and a local flag from the intent extras, then fills the list either from a
 * server detail request or, for downloaded resources, from the local download database grouped by
 * catalog. Tapping a video hands a local file path or the remote URL to PlayVideoFragment, which
 * calls back for full-screen toggles and for play/stop timing. For students the practice action
 * chains three steps across callbacks: create an exam, fetch it by id, then open the test screen.
 */
package com.cyrevel.wisdom.course.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.adapter.TeacherCourseMicroCategoryRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourceDownloadBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.bean.SelfTestingBean;
import com.cyrevel.wisdom.entry.GetExaminationSelfInfoByIdEntry;
import com.cyrevel.wisdom.entry.GetResourceDetailEntry;
import com.cyrevel.wisdom.entry.SaveExaminationSelfInfoEntry;
import com.cyrevel.wisdom.entry.SaveProductLoverEntry;
import com.cyrevel.wisdom.fragment.PlayVideoFragment;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.SelfTestRecordsActivity;
import com.cyrevel.wisdom.student.activity.DoSelfTestingActivity;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseMircoVideoActivity extends BaseActivity implements GetResourceDetailEntry.ResourceDetailListener,
        TeacherCourseMicroCategoryRecyclerAdapter.MicroVideoPlayListener, PlayVideoFragment.PlayMicroVideoListener, View.OnClickListener,
        GetExaminationSelfInfoByIdEntry.ExamSelfInfoByIdListener, SaveExaminationSelfInfoEntry.SaveExaminationSelfInfoListener,
        SaveProductLoverEntry.SaveProductLoveryListener {

    @BindView(R.id.resource_recycler_view)
    RecyclerView recyclerView;

    private ResourceBean resourceBean;
    private GetResourceDetailEntry getResourceDetailEntry;
    private TeacherCourseMicroCategoryRecyclerAdapter teacherCourseMicroCategoryRecyclerAdapter;
    /**
     * True when the intent marks the resource as downloaded; it switches loading to the local
     * database and hides the download and collect controls.
     */
    private boolean isLocal = false;

    private PlayVideoFragment playVideoFragment;

    private SDFileManager sdFileManager;
    private DbUtils dbUtils;
    /**
     * Catalogs rebuilt from downloaded rows, one entry per distinct catalog id, each holding its
     * videos in the order the rows were read.
     */
    private List<ResourceCatalogBean> localCatalogList = new ArrayList<>();
    @BindView(R.id.resource_detail_view)
    AutoFrameLayout resourceDetailView;
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.download_button)
    ImageView downloadButton;

    private GetExaminationSelfInfoByIdEntry getExaminationSelfInfoByIdEntry;

    /**
     * Exam id returned by the exam-creation request; it stays -1 until onGetExamIdFinish succeeds
     * and is the id sent when fetching the exam.
     */
    private int examId = -1;
    /**
     * Id of the video being practised, stored when the exam is created and handed to the test
     * screen once the exam has been fetched.
     */
    private String sourceId = "";
    @BindView(R.id.resource_name)
    TextView resourceName;
    @BindView(R.id.collect_view)
    AutoRelativeLayout collectView;
    @BindView(R.id.resource_star1)
    ImageView resourceStar1;
    @BindView(R.id.resource_star2)
    ImageView resourceStar2;
    @BindView(R.id.resource_star3)
    ImageView resourceStar3;
    @BindView(R.id.resource_star4)
    ImageView resourceStar4;
    @BindView(R.id.resource_star5)
    ImageView resourceStar5;
    @BindView(R.id.share_view)
    AutoRelativeLayout shareView;

    private SaveExaminationSelfInfoEntry saveExaminationSelfInfoEntry;
    private SaveProductLoverEntry saveProductLoverEntry;
    /**
     * Video whose practice action was tapped last; it is kept so the final exam callback can read
     * its book id after two network round trips.
     */
    private ResourceMicroBean currentMicroBean;
    @BindView(R.id.collect_image)
    ImageView collectImage;
    @BindView(R.id.micro_picture)
    SimpleDraweeView microPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user type decides the layout, and each layout must contain every view bound to this
        // activity, because each bound view is required.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_course_mirco_video_layout);
        } else {
            setContentView(R.layout.activity_student_course_mirco_video_layout);
        }
        ButterKnife.bind(this);
        // Extras are read before initView because initView reads resourceBean and isLocal.
        getBundleExtras();
        initView();
        bindClick();
    }

    private void bindClick() {
        collectView.setOnClickListener(this);
        backArrow.setOnClickListener(this);
    }

    private void initView() {
        resourceName.setText(resourceBean.getProductName());
        // Adds the player fragment; onItemClick returns early while playVideoFragment is null.
        showPlayVideoFragment();
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        downloadButton.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        teacherCourseMicroCategoryRecyclerAdapter = new TeacherCourseMicroCategoryRecyclerAdapter(this, this);
        recyclerView.setAdapter(teacherCourseMicroCategoryRecyclerAdapter);
        // Remote resources get their catalog from the server; local ones are rebuilt from the
        // download database, and the download and collect buttons are hidden for them.
        if (!isLocal) {
            getResourceDetail();
        } else {
            getResourceDeatilFromDatabase();
            downloadButton.setVisibility(View.INVISIBLE);
            collectView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each downloaded row for this resource becomes a ResourceMicroBean grouped under its catalog:
     * hasSameCatagory finds an existing ResourceCatalogBean, otherwise a new one is appended.
     * Example: rows with catalog ids 3, 3, 5 give two catalogs, the first holding two videos and
     * the second one.
     */
    private void getResourceDeatilFromDatabase() {
        dbUtils = WisDomApplication.getInstance().getDbUtils();
        List<ResourceMicroBean> list = new ArrayList<>();
        try {
            Selector selector = Selector.from(ResourceDownloadBean.class);
            selector.where("pid", "=", resourceBean.getId());
            // Sorting by catalog_id keeps the rows of one catalog together and puts catalogs in id
            // order; grouping itself does not rely on it, since the lookup scans the whole list.
            selector.orderBy("catalog_id", false);
            List<ResourceDownloadBean> resourceDownloadBeanList = dbUtils.findAll(selector);
            for (int i = 0; i < resourceDownloadBeanList.size(); i++) {
                ResourceDownloadBean resourceDownloadBean = resourceDownloadBeanList.get(i);
                ResourceMicroBean resourceMicroBean = new ResourceMicroBean();
                resourceMicroBean.setId(resourceDownloadBean.getId());
                resourceMicroBean.setSourceName(resourceDownloadBean.getResourceName());
                resourceMicroBean.setProductUrl(resourceDownloadBean.getResourceUrl());
                int catalogListIndex = hasSameCatagory(resourceDownloadBean.getCatalogId());
                if (-1 != catalogListIndex) {
                    localCatalogList.get(catalogListIndex).getMicroList().add(resourceMicroBean);
                } else {
                    ResourceCatalogBean newCatagoryBean = new ResourceCatalogBean();
                    newCatagoryBean.setCatalogId(resourceDownloadBean.getCatalogId());
                    newCatagoryBean.setCatalogName(resourceDownloadBean.getCatalogName());
                    newCatagoryBean.getMicroList().add(resourceMicroBean);
                    localCatalogList.add(newCatagoryBean);
                }
            }
        } catch (Exception e) {
            // Any failure during the query or grouping discards the partial result, so the list is
            // left empty and nothing is shown.
            localCatalogList = new ArrayList<>();
        }
        if (localCatalogList == null || localCatalogList.size() == 0) {

        } else {
            // The grouped catalogs replace the resource's catalog list, so later code reading
            // resourceBean sees the local data.
            resourceBean.setCatalogList(localCatalogList);
            teacherCourseMicroCategoryRecyclerAdapter.setDataList(localCatalogList);
        }
    }

    /**
     * Linear search that returns the index of the first catalog with the given id, or -1 when none
     * matches or the list is empty. Example: ids [3, 5] with catalogId 5 give 1; catalogId 7 gives
     * -1.
     */
    public int hasSameCatagory(int catalogId) {
        int index = -1;
        if (localCatalogList == null || localCatalogList.size() == 0) {
            return index;
        }
        for (int i = 0; i < localCatalogList.size(); i++) {
            if (localCatalogList.get(i).getCatalogId() == catalogId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Reads the resource under the key "ResourceBean" and the local flag under "IsLocal"; a
     * missing key leaves the field at its default, null or false.
     */
    public void getBundleExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("ResourceBean")) {
            resourceBean = (ResourceBean) b.getParcelable("ResourceBean");
        }
        if (b != null && b.containsKey("IsLocal")) {
            isLocal = b.getBoolean("IsLocal");
        }
    }

    /**
     * Reuses one request entry and asks for the detail by the resource id, as a string, and its
     * product type; the answer arrives in onGetResourceDetailFinish.
     */
    public void getResourceDetail() {
        if (getResourceDetailEntry == null) {
            getResourceDetailEntry = new GetResourceDetailEntry(this, this);
        }
        int productId = resourceBean.getId();
        String productType = resourceBean.getProductType();
        getResourceDetailEntry.getResourceDetail(productId + "", productType);
    }

    /**
     * A code of "0" means success: the server's resource replaces the one from the intent, the
     * collect icon follows markStatus (1 is collected, any other value is not), and the adapter
     * receives the catalog list. Any other code only shows the server message.
     */
    @Override
    public void onGetResourceDetailFinish(String code, String message, ResourceBean resourceBean) {
        if (code.equals("0")) {
            this.resourceBean = resourceBean;
            if (resourceBean.getMarkStatus() == 1) {
                collectImage.setImageResource(R.drawable.resource_collect_selected);
            } else {
                collectImage.setImageResource(R.drawable.resource_collect_unselect);
            }
            // The cover is taken from the first video of the first catalog, and each level is
            // checked for null and emptiness, so a resource without videos loads no cover.
            if (resourceBean.getCatalogList() != null && resourceBean.getCatalogList().size() != 0
                    && resourceBean.getCatalogList().get(0).getMicroList() != null && resourceBean.getCatalogList().get(0).getMicroList().size() != 0) {
                String url = resourceBean.getCatalogList().get(0).getMicroList().get(0).getProductIcon();
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.loadImage(microPicture, url);
                }
            }
            teacherCourseMicroCategoryRecyclerAdapter.setDataList(resourceBean.getCatalogList());
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    /**
     * The cover and back arrow are hidden before the checks, so they stay hidden even when the tap
     * is ignored because the URL or the player is missing.
     */
    @Override
    public void onItemClick(ResourceMicroBean resourceMicroBean) {
        microPicture.setVisibility(View.GONE);
        backArrow.setVisibility(View.GONE);
        if (resourceMicroBean == null || TextUtils.isEmpty(resourceMicroBean.getProductUrl()) || playVideoFragment == null) {
            return;
        }
        playVideoFragment.setListClickPlay(true);
        // A downloaded copy, located by resource id and video URL, is preferred; otherwise the
        // fragment receives the remote URL to stream.
        String filePath = sdFileManager.getResourceFilePath(resourceBean.getId() + "", resourceMicroBean.getProductUrl());
        if (FileUtils.fileExists(filePath)) {
            playVideoFragment.setFilePath(filePath, true);
        } else {
            playVideoFragment.setFilePath(resourceMicroBean.getProductUrl(), true);
        }
        // Marks the tapped video as the one playing in the list.
        teacherCourseMicroCategoryRecyclerAdapter.setPlayingPosition(resourceMicroBean);
    }

    /**
     * Teachers see the records of earlier tests on this video; students start a new test.
     * currentMicroBean is set first because the exam callbacks read it.
     */
    @Override
    public void onMircoPractice(ResourceMicroBean resourceMicroBean) {
        currentMicroBean = resourceMicroBean;
        if (getUserModule().getUserType().equals("teacher")) {
            Bundle b = new Bundle();
            b.putString("examSource", "microTest");
            b.putString("objectId", resourceMicroBean.getId() + "");
            openActivity(SelfTestRecordsActivity.class, b);
        } else {
            saveExamMircoSelfInfo(resourceMicroBean);
        }
    }

    /**
     * First step of a student test: asks the server to create an exam, sending the resource id and
     * name, the video id and name, the user id and the source "microTest". The new exam id comes
     * back in onGetExamIdFinish.
     */
    public void saveExamMircoSelfInfo(ResourceMicroBean resourceMicroBean) {
        if (saveExaminationSelfInfoEntry == null) {
            saveExaminationSelfInfoEntry = new SaveExaminationSelfInfoEntry(this, this);
        }
        showProgressDialog(this, "正在创建试卷，请稍后...");
        sourceId = resourceMicroBean.getId() + "";
        String userId = getUserModule().getUserId() + "";
        int bookId = resourceBean.getId();
        String bookName = resourceBean.getProductName();
        String objectName=resourceMicroBean.getSourceName();
        String examSource = "microTest";
        saveExaminationSelfInfoEntry.saveExaminationSelfInfo(bookId + "", bookName, sourceId + "", objectName,userId,examSource);
    }

    /**
     * Second step: on code "0" the exam id is stored and its questions are requested; any other
     * code shows the message and ends the chain.
     */
    @Override
    public void onGetExamIdFinish(String code, String message, int examId) {
        dismissProgressDialog();
        if (code.equals("0")) {
            this.examId = examId;
            getExaminationSelfInfoById();
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    /**
     * Shows a progress dialog and requests the exam by the stored examId; the result arrives in
     * onGetExamSelfInfoFinish.
     */
    private void getExaminationSelfInfoById() {

        if (getExaminationSelfInfoByIdEntry == null) {
            getExaminationSelfInfoByIdEntry = new GetExaminationSelfInfoByIdEntry(this, this);
        }
        showProgressDialog(this, "正在加载习题，请稍后...");
        getExaminationSelfInfoByIdEntry.getExaminationSelfInfoById(examId + "");
    }

    /**
     * Last step: the test screen opens only when the exam has at least one item, and a missing or
     * empty item list shows the server message instead. The test screen receives the exam, the
     * video id, the "microTest" source and the video's book id as catalogId.
     */
    @Override
    public void onGetExamSelfInfoFinish(String code, String message, SelfTestingBean selfTestingBean) {
        dismissProgressDialog();
        if (code.equals("0")) {
            if (selfTestingBean == null || selfTestingBean.getItemList() == null || selfTestingBean.getItemList().size() == 0) {
                CommonUtils.showShortToast(this, message);
            } else {
                Bundle b = new Bundle();
                b.putParcelable("SelfTestingBean", selfTestingBean);
                b.putString("SourceId", sourceId);
                b.putString("examSource", "microTest");
                b.putString("catalogId", currentMicroBean.getBookId()+"");
                openActivity(DoSelfTestingActivity.class, b);
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }

    /**
     * The fragment is created and added only once; commitAllowingStateLoss lets the transaction
     * proceed even after the activity state has been saved.
     */
    private void showPlayVideoFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (playVideoFragment == null) {
            playVideoFragment = PlayVideoFragment.newInstance();
            playVideoFragment.setListener(this);
            ft.add(R.id.video_fragment_container, playVideoFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Toggles on the list's visibility: a visible list means normal mode, so the list and detail
     * panel are hidden and landscape is requested, while a hidden list brings both back in
     * portrait. The orientation is set only when it differs.
     */
    @Override
    public void onFullScreen() {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            resourceDetailView.setVisibility(View.VISIBLE);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            resourceDetailView.setVisibility(View.GONE);
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onPlayFinish() {

    }

    /**
     * Start time of the current playback in milliseconds, set when play begins.
     */
    private double openTime = 0;

    /**
     * Playback length is measured from play to stop and reported as whole seconds under the
     * "openBook" action. Example: a start at 10,000 ms and a stop at 105,400 ms give 95,400 ms,
     * which is sent as "95".
     */
    @Override
    public void onAudioPlay(boolean play) {
        if (play) {
            openTime = System.currentTimeMillis();
        } else {
            double second = System.currentTimeMillis() - openTime;
            saveUserActionInfo("openBook", resourceBean.getId() + "", resourceBean.getProductType(), (int) (second / 1000) + "");
        }
    }

    /**
     * Wraps the base context so the audio service is obtained from the application context instead
     * of this activity; every other service request passes through unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending detail, exam-creation, exam-fetch and collect requests are cancelled and the
        // entries dropped.
        if (getResourceDetailEntry != null) {
            getResourceDetailEntry.cancelEntry();
            getResourceDetailEntry = null;
        }
        if (saveExaminationSelfInfoEntry != null) {
            saveExaminationSelfInfoEntry.cancelEntry();
            saveExaminationSelfInfoEntry = null;
        }
        if (getExaminationSelfInfoByIdEntry != null) {
            getExaminationSelfInfoByIdEntry.cancelEntry();
            getExaminationSelfInfoByIdEntry = null;
        }
        if (saveProductLoverEntry != null) {
            saveProductLoverEntry.cancelEntry();
            saveProductLoverEntry = null;
        }

    }

    /**
     * Clicks are passed to the base class's onClickViewAnimal; the actions for each view are in
     * onViewClick.
     */
    @Override
    public void onClick(View v) {
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.collect_view:
                saveProductLover();
                break;
            // The download screen receives the current resource, which is the server's copy after
            // a successful detail request.
            case R.id.download_button:
                Bundle b = new Bundle();
                b.putParcelable("ResourceBean",resourceBean);
                openActivity(TeacherCourseDownLoadActivity.class,b);
                break;
        }
    }

    /**
     * Requests the opposite of the current state: markStatus 0 sends collect = true, and any other
     * value sends false. The icon and markStatus change only in onSaveProductLoveryFinish.
     */
    private void saveProductLover() {
        if (saveProductLoverEntry == null) {
            saveProductLoverEntry = new SaveProductLoverEntry(this, this);
        }
        boolean collect = resourceBean.getMarkStatus() == 0 ? true : false;
        String productId = resourceBean.getId() + "";
        showProgressDialog(this, "请稍后...");
        saveProductLoverEntry.saveProductLover(productId, getUserModule().getUserId() + "", collect);
    }

    /**
     * On code "0" the returned flag sets markStatus to 1 or 0 and swaps the icon; on failure the
     * state stays as it was and the message is shown.
     */
    @Override
    public void onSaveProductLoveryFinish(String code, String message, boolean collect) {
        dismissProgressDialog();
        if (code.equals("0")) {
            if (collect) {
                resourceBean.setMarkStatus(1);
                collectImage.setImageResource(R.drawable.resource_collect_selected);
            } else {
                resourceBean.setMarkStatus(0);
                collectImage.setImageResource(R.drawable.resource_collect_unselect);
            }
        } else {
            CommonUtils.showShortToast(this, message);
        }
    }
}
