/*
 * Shows the resources recorded in the local database as a list, and lets the user open or delete
 * each one. onCreate picks a teacher or student layout and binds views, then initView loads every
 * ResourceBean through DbUtils and hands that same list to the adapter. A tap dispatches on the
 * bean's product type to a viewer screen, an installed app or an APK install. A long press asks
 * for confirmation, then removes the bean's files and its database row. The list field is shared
 * by the adapter and both click handlers, so item positions index straight into it.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.artifex.mupdf.PDFViewActivity;
import com.lidroid.xutils.DbUtils;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.ProductOperationUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.TeacherLoacalFileRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.course.activity.TeacherCourseMircoVideoActivity;
import com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class LocalFileActivity extends BaseActivity implements RecycleCommonAdapter.OnItemClickListener, View.OnClickListener, RecycleCommonAdapter.OnItemLongClickListener {

    @BindView(R.id.local_file_recycler_view)
    RecyclerView recyclerView;

    /**
     * Holds the beans shown by the adapter. onItemClick and onItemLongClick index it by adapter
     * position, so it is passed to the adapter again after every change.
     */
    private List<ResourceBean> resourceBeanList = new ArrayList<>();

    private TeacherLoacalFileRecyclerAdapter teacherLoacalFileRecyclerAdapter;

    /**
     * Both come from the application singleton in initView, and dbUtils must be set before
     * getResourceBeanList runs.
     */
    private DbUtils dbUtils;
    private SDFileManager sdFileManager;
    @BindView(R.id.back_arrow)
    ImageView backArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the exact string "teacher" selects the teacher layout; any other user type gets the
        // student layout. Both layouts need the ids bound below.
        if (getUserModule().getUserType().equals("teacher")) {
            setContentView(R.layout.activity_teacher_local_file_layout);
        } else {
            setContentView(R.layout.activity_student_local_file_layout);
        }
        // Binding must follow setContentView and come before initView, which uses recyclerView at
        // once.
        ButterKnife.bind(this);
        initView();
        bindClicks();
    }

    private void initView() {
        dbUtils = WisDomApplication.getInstance().getDbUtils();
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();

        // Runs after dbUtils is assigned above, because the query uses it.
        getResourceBeanList();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        teacherLoacalFileRecyclerAdapter = new TeacherLoacalFileRecyclerAdapter(this);
        teacherLoacalFileRecyclerAdapter.setOnItemClickListener(this);
        teacherLoacalFileRecyclerAdapter.setOnItemLongClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(teacherLoacalFileRecyclerAdapter);

        // The adapter gets the same list object that the click handlers read, which keeps
        // positions in step.
        teacherLoacalFileRecyclerAdapter.setData(resourceBeanList);
    }

    private void bindClicks() {
        backArrow.setOnClickListener(this);
    }

    /**
     * Replaces the list with all ResourceBean rows. If the query throws, an empty list is used, so
     * the screen shows no items instead of failing.
     */
    private void getResourceBeanList() {
        try {
            resourceBeanList = dbUtils.findAll(ResourceBean.class);
        } catch (Exception e) {
            resourceBeanList = new ArrayList<>();
        }
    }

    /**
     * Forwards every click to the base class's onClickViewAnimal; the actions for each view id are
     * in onViewClick below.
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
        }
    }

    /**
     * Opens the tapped item by its product type; a type that matches no branch does nothing.
     * Reading, microclass and sound pass the bean as a Parcelable under "ResourceBean", and the
     * last two also set "IsLocal" to true.
     */
    @Override
    public void onItemClick(View itemView, int pos) {
        ResourceBean resourceBean = resourceBeanList.get(pos);
        if ("reading".equals(resourceBean.getProductType())) {
            Bundle b = new Bundle();
            b.putParcelable("ResourceBean", resourceBean);
            openActivity(ReadingBookActivity.class, b);
        } else if ("microclass".equals(resourceBean.getProductType())) {
            Bundle b = new Bundle();
            b.putParcelable("ResourceBean", resourceBean);
            b.putBoolean("IsLocal", true);
            openActivity(TeacherCourseMircoVideoActivity.class, b);
        } else if ("sound".equals(resourceBean.getProductType())) {
            Bundle b = new Bundle();
            b.putParcelable("ResourceBean", resourceBean);
            b.putBoolean("IsLocal", true);
            openActivity(TeacherCourseSoundBookActivity.class, b);
        } else if ("ebook".equals(resourceBean.getProductType())) {
            // An ebook opens only if its file exists and the suffix is txt or pdf. A missing file
            // or any other suffix leaves the tap without effect.
            String filePath = sdFileManager.getEBooKSoundPath("", resourceBean.getProductUrl());
            if (FileUtils.fileExists(filePath)) {
                String suffix = FileUtils.getFileSuffix(filePath);
                if (suffix.equals("txt")) {
                    Intent it = new Intent(this, ReadTextActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 注意本行的FLAG设置
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ResourceBean", resourceBean);
                    bundle.putString("filename", resourceBean.getProductName());
                    bundle.putString("filepath", filePath);
                    // The id is sent as a string, so an id of 42 arrives as "42".
                    bundle.putString("fileid", resourceBean.getId() + "");
                    it.putExtras(bundle);
                    startActivity(it);
                } else if (suffix.equals("pdf")) {
                    Intent it = new Intent(this, PDFViewActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意本行的FLAG设置
                    Bundle b = new Bundle();
                    b.putParcelable("ResourceBean", resourceBean);
                    b.putString("filename", resourceBean.getProductName());
                    b.putString("filepath", filePath);
                    b.putString("fileid", resourceBean.getId() + "");
                    it.putExtras(b);
                    startActivity(it);
                }
            }
        } else if ("apk".equals(resourceBean.getProductType())) {
            // If the app is installed, it is launched by package name. Otherwise the downloaded
            // APK is installed if present, and a toast is shown when neither exists.
            boolean appExist = CommonUtils.checkAPPExist(this, resourceBean.getPackageName());
            if (appExist) {
                ProductOperationUtils.openProductApplication(this, resourceBean.getPackageName());
            } else {
                String filePath = sdFileManager.getResourceFilePath(resourceBean.getProductUrl());
                if (FileUtils.fileExists(filePath)) {
                    CommonUtils.installApk(this, filePath);
                } else {
                    CommonUtils.showShortToast(this, "在您的设备上未找到该应用");
                }
            }
        }
    }

    /**
     * Looks up the bean at that position and hands it to the confirmation dialog, which keeps the
     * reference until the user answers.
     */
    @Override
    public void onItemLongClick(View itemView, int pos) {
        final ResourceBean resourceBean = resourceBeanList.get(pos);
        showPermissionDialog(this, "是否要删除该资源", resourceBean);
    }

    //长按资源的弹出框
    public void showPermissionDialog(Context context, String message, final ResourceBean resourceBean) {
        // Confirm deletes the resource and then dismisses the dialog; cancel only dismisses it, so
        // nothing changes.
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteResource(resourceBean);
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
     * Removes the bean's files according to its product type, then its database row. Reading items
     * lose both the zip file and its unpacked folder; sound and microclass lose a folder named by
     * the bean id. Each path is deleted only if it exists.
     */
    private void deleteResource(ResourceBean resourceBean) {
        if (resourceBean.getProductType().equals("reading")) {
            String zipFilePath = sdFileManager.getReadingBookZipFile(resourceBean);
            String zipFolderPath = sdFileManager.getFileFolder(resourceBean);
            if (FileUtils.fileExists(zipFilePath)) {
                CommonUtils.deleteCacheFile(zipFilePath);
            }
            if (FileUtils.fileExists(zipFolderPath)) {
                CommonUtils.deleteCacheFile(zipFolderPath);
            }
        } else if (resourceBean.getProductType().equals("ebook")) {
            String filePath = sdFileManager.getEBooKSoundPath("", resourceBean.getProductUrl());
            if (FileUtils.fileExists(filePath)) {
                CommonUtils.deleteCacheFile(filePath);
            }
        } else if (resourceBean.getProductType().equals("apk")) {
            String filePath = sdFileManager.getResourceFilePath(resourceBean.getProductUrl());
            if (FileUtils.fileExists(filePath)) {
                CommonUtils.deleteCacheFile(filePath);
            }
        } else if (resourceBean.getProductType().equals("sound") || resourceBean.getProductType().equals("microclass")) {
            String filePath = sdFileManager.getFolderPath(resourceBean.getId() + "");
            if (FileUtils.fileExists(filePath)) {
                CommonUtils.deleteCacheFile(filePath);
            }
        }

        // On success the bean is removed from the in-memory list and the adapter is refreshed. On
        // any exception the list is reloaded from the database, so the screen matches what is
        // stored.
        try {
            dbUtils.delete(resourceBean);
            resourceBeanList.remove(resourceBean);
            teacherLoacalFileRecyclerAdapter.setData(resourceBeanList);
        } catch (Exception e) {
            getResourceBeanList();
            teacherLoacalFileRecyclerAdapter.setData(resourceBeanList);
        }
    }


}
