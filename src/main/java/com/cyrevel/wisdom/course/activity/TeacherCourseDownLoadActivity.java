/*
 * Builds the download list for one teaching resource. From the ResourceBean in the extras it makes
 * a flat list with one title row per catalog that has items, followed by its microclass or sound
 * rows. Each row is marked by whether its file already exists on storage, and the list is shown in
 * a RecyclerView. Tapping download on a row hands a DownLoadFileBean to the shared
 * ApplicationDownLoadManager. This activity stays registered with that manager from onCreate to
 * onDestroy and refreshes the matching row, found by URL, when progress or success callbacks
 * arrive.
 */
package com.cyrevel.wisdom.course.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.adapter.TeacherCourseDownloadRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.bean.ResourceDownloadBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 教研资源下载主界面
 */

public class TeacherCourseDownLoadActivity extends BaseActivity implements TeacherCourseDownloadRecyclerAdapter.DownloadRecyclerListener, DownLoadFileListener, View.OnClickListener {
    /**
     * getDownloadList reads this without a null check, so it must be set by the time initView
     * runs.
     */
    private ResourceBean resourceBean;
    /**
     * Holds the rows in display order. The adapter receives this list, and callbacks get row
     * positions by calling indexOf on it.
     */
    private List<ResourceDownloadBean> resourceDownloadBeanList = new ArrayList<ResourceDownloadBean>();
    private TeacherCourseDownloadRecyclerAdapter teacherCourseDownloadRecyclerAdapter;
    private SDFileManager sdFileManager;

    @BindView(R.id.space_view)
    View spaceView;
    @BindView(R.id.download_recycler_view)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_course_download_layout);
        ButterKnife.bind(this);
        // Paired with unregisterListener in onDestroy, so the manager calls back only while this
        // activity exists.
        ApplicationDownLoadManager.getInstance().registerListener(this);
        getBundleExtras();
        initView();
    }

    public void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle != null && bundle.containsKey("ResourceBean")) {
            resourceBean = bundle.getParcelable("ResourceBean");
            if (resourceBean == null) {
                CommonUtils.showShortToast(this, "缺少必要参数");
            }
        }
    }

    private void initView() {
        spaceView.setOnClickListener(this);
        // The list is built before the sdFileManager field is set. This works because
        // checkFileExist fetches its own manager rather than using the field.
        getDownloadList();
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        teacherCourseDownloadRecyclerAdapter = new TeacherCourseDownloadRecyclerAdapter(this, this);
        recyclerView.setAdapter(teacherCourseDownloadRecyclerAdapter);
        teacherCourseDownloadRecyclerAdapter.setData(resourceDownloadBeanList);
    }

    public void getDownloadList() {
        // Example: catalogs A with two microclass items, B with an empty list, and C with one
        // sound item give five rows: A's title, two rows, C's title, one row. B gets no title at
        // all.
        if (resourceBean.getCatalogList() != null && resourceBean.getCatalogList().size() != 0) {
            for (ResourceCatalogBean resourceCatalogBean : resourceBean.getCatalogList()) {
                if (resourceCatalogBean.getMicroList() == null || resourceCatalogBean.getMicroList().size() == 0) {
                    continue;
                }
                ResourceDownloadBean catalogBean = new ResourceDownloadBean();
                catalogBean.setIsTitle(true);
                catalogBean.setCatalogName(resourceCatalogBean.getCatalogName());
                resourceDownloadBeanList.add(catalogBean);

                for (ResourceMicroBean resourceMicroBean : resourceCatalogBean.getMicroList()) {
                    ResourceDownloadBean contentBean = new ResourceDownloadBean();
                    // Types other than microclass and sound are still added, as newly built beans
                    // with none of their fields set here.
                    if (resourceMicroBean.getProductType().equals("microclass")) {
                        contentBean.setId(resourceMicroBean.getId());
                        contentBean.setResourceName(resourceMicroBean.getSourceName());
                        contentBean.setResourceUrl(resourceMicroBean.getProductUrl());
                        // Microclass rows take the catalog id from the item, while sound rows take
                        // it from the enclosing catalog.
                        contentBean.setCatalogId(resourceMicroBean.getCatalogId());
                        contentBean.setCatalogName(resourceCatalogBean.getCatalogName());
                        contentBean.setPid(resourceBean.getId());
                        // Existence is checked with the resource id as relative path plus the item
                        // URL. onItemDownload builds its target path from the same pair, so a
                        // finished file is found again the next time the list is built.
                        contentBean.setExist(checkFileExist(resourceBean.getId() + "", resourceMicroBean.getProductUrl()));
                    } else if (resourceMicroBean.getProductType().equals("sound")) {
                        contentBean.setId(resourceMicroBean.getId());
                        contentBean.setResourceName(resourceMicroBean.getPname());
                        contentBean.setResourceUrl(resourceMicroBean.getMpUrl());
                        contentBean.setCatalogId(resourceCatalogBean.getCatalogId());
                        contentBean.setCatalogName(resourceCatalogBean.getCatalogName());
                        contentBean.setPid(resourceBean.getId());
                        contentBean.setExist(checkFileExist(resourceBean.getId() + "", resourceMicroBean.getMpUrl()));
                    }
                    resourceDownloadBeanList.add(contentBean);
                }
            }
        }
    }

    /**
     * 检查文件是否存在
     *
     * @param relativePath 相对路径
     * @param url          下载的url地址
     */
    public boolean checkFileExist(String relativePath, String url) {
        // Resolves the full path through the application's SDFileManager from the relative path
        // and URL, then asks FileUtils whether a file is there.
        SDFileManager sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        String filePath = sdFileManager.getResourceFilePath(relativePath, url);
        return FileUtils.fileExists(filePath);

    }

    @Override
    public void onItemDownload(ResourceDownloadBean resourceDownloadBean) {
        // A null row or empty URL is ignored. This includes title rows, which never get a URL.
        if (resourceDownloadBean == null || TextUtils.isEmpty(resourceDownloadBean.getResourceUrl())) {
            return;
        }
        // The row's pid becomes the relative path; for example, pid 42 gives "42". This matches
        // the path checkFileExist uses.
        String filePath = sdFileManager.getResourceFilePath(resourceDownloadBean.getPid() + "", resourceDownloadBean.getResourceUrl());
        DownLoadFileBean downLoadFileBean = new DownLoadFileBean(resourceDownloadBean.getResourceUrl(), resourceDownloadBean.getResourceName(), filePath);
        downLoadFileBean.setResourceBean(resourceBean);//将当前界面的资源传入下载bean中
        downLoadFileBean.setResourceDownloadBean(resourceDownloadBean);
        ApplicationDownLoadManager.getInstance().startDownLoadJob(this, downLoadFileBean);
    }

    @Override
    public void onDownLoadStart(String url) {

    }

    @Override
    public void onDownLoadPause(String url) {

    }

    @Override
    public void onDownLoadSuccess(String url) {
        Log.v("test", "TeacherCourseDownLoadActivity调用onDownLoadSuccess，url:" + url);
        // Returns the first row whose URL equals the finished one. If two rows share a URL, only
        // the first is marked as existing.
        ResourceDownloadBean temp = getResourceDownloadBean(url);
        if (temp != null) {
            temp.setExist(true);
            // indexOf on the list passed to the adapter gives the position to refresh.
            int index = resourceDownloadBeanList.indexOf(temp);
            teacherCourseDownloadRecyclerAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onDownLoadLoading(String url, long total, long current, long speed) {
        // No progress values are stored on the row here; the row is only redrawn.
        ResourceDownloadBean temp = getResourceDownloadBean(url);
        if (temp != null) {
            int index = resourceDownloadBeanList.indexOf(temp);
            teacherCourseDownloadRecyclerAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onDownLoadFailure(String url, String strMsg) {

    }


    /**
     * Does a linear scan in list order. Rows with a null or empty URL never match, so title rows
     * are never returned.
     */
    public ResourceDownloadBean getResourceDownloadBean(String url) {
        for (ResourceDownloadBean bean : resourceDownloadBeanList) {
            if (bean.getResourceUrl() != null && !TextUtils.isEmpty(bean.getResourceUrl()) && bean.getResourceUrl().equals(url)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the space view closes the screen.
            case R.id.space_view:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops download callbacks from reaching this activity once it is destroyed.
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
    }
}
