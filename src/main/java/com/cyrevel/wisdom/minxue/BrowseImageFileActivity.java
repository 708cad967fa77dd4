/*
 * Shows a list of attachment images in a swipeable pager and keeps a "current/total" indicator in
 * step with the page shown. When the caller allows it, the user can also remove images. The image
 * list, the delete flag and the start index come from the launching intent's extras. Removed
 * entries collect in deleteFilePathLists and go back as the activity result when the list empties
 * or Back is pressed. A long press opens a bottom menu whose one entry saves the shown image
 * through a download presenter, created on first use and released in onDestroy.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.ui.ZoomableDraweeView;
import com.cyrevel.wisdom.adapter.ViewPageImageAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.presenter.BrowseImageDownLoadPresenter;

import java.util.ArrayList;

public class BrowseImageFileActivity extends BaseActivity implements ZoomableDraweeView.OnClickListener, ScreenBottomStandardPopuWindow.OnScreenBottomListener {

    //是否能进行删除操作
    public static final String fileCanDelete = "fileCanDelete";
    //修改后的图片文件列表
    public static final String filePathList = "filePathList";
    /**
     * Key under which the removed AttachBean entries are returned in the result intent.
     */
    public static final String deletefilePathList = "deletefilePathList";
    //初始浏览的图片位置
    public static final String initImageBrowsePosition = "initImageBrowsePosition";

    public static final int ActivityResult = 0x12;

    /**
     * Gathers each entry removed by the delete button, in removal order, for setActivityResult to
     * return.
     */
    private ArrayList<AttachBean> deleteFilePathLists = new ArrayList<>();
    private ArrayList<AttachBean> filePathLists = new ArrayList<>();
    private boolean candelete = false;
    //当前图片浏览的位置
    private int initPosition = 0;
    //当前展示的位置
    private int currentPage = 0;

    private ViewPageImageAdapter mViewPageImageAdapter;//图片适配器
    private ViewPager mViewpager;
    private TextView mIndicationPoint;
    private RelativeLayout pictureDeleteView;
    private ImageView pictureDelete;

    private LinearLayout rootView;
    private ScreenBottomStandardPopuWindow popuWindow;
    private ArrayList<String> dataList = new ArrayList<>();

    private BrowseImageDownLoadPresenter downLoadPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_image_file);
        // Must run before initView, which reads candelete, filePathLists and initPosition to build
        // the pager.
        getBundleExtras();
        initView();
    }

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.root_view);
        pictureDeleteView = (RelativeLayout) findViewById(R.id.picturetitle);
        pictureDelete = (ImageView) findViewById(R.id.deleteImage);
        if (candelete) {
            pictureDeleteView.setVisibility(View.VISIBLE);
            // The listener uses mViewpager and mIndicationPoint, which are assigned further down;
            // it only runs on a click, after initView has finished.
            pictureDelete.setOnClickListener(v -> {
                int position = mViewpager.getCurrentItem();
                // The entry is copied to the deletion list before it is removed, so the same
                // position index is valid for both calls.
                deleteFilePathLists.add(filePathLists.get(position));
                filePathLists.remove(position);
                // Removing the last image ends the activity at once and returns the collected
                // deletions.
                if (filePathLists.size() == 0) {
                    setActivityResult();
                } else {
                    // A fresh adapter over the shortened list replaces the old one, which resets
                    // the pager before a page is chosen.
                    mViewPageImageAdapter = new ViewPageImageAdapter(this, filePathLists, getDisplayMetrics(), this);
                    mViewpager.setAdapter(mViewPageImageAdapter);
                    int afterIndex = position + 1;
                    int beforeIndex = position - 1;
                    // For example, with four images and the one at index 1 deleted, three remain;
                    // afterIndex is 2 and 3 > 2, so the pager moves to index 2 of the shortened
                    // list.
                    if (filePathLists.size() > afterIndex) {
                        mViewpager.setCurrentItem(afterIndex);
                    } else if (beforeIndex > 0) {
                        mViewpager.setCurrentItem(beforeIndex);
                    } else {
                        mViewpager.setCurrentItem(0);
                    }
                    // Read back from the pager so the indicator and the save action follow the
                    // page actually shown.
                    currentPage = mViewpager.getCurrentItem();
                    mIndicationPoint.setText((currentPage + 1) + "/" + filePathLists.size());
                }

            });
        } else {
            pictureDeleteView.setVisibility(View.GONE);
        }

        mIndicationPoint = (TextView) findViewById(R.id.indication);
        mViewpager = (ViewPager) findViewById(R.id.image_viepager);

        mViewPageImageAdapter = new ViewPageImageAdapter(this, filePathLists, getDisplayMetrics(), this);
        mViewpager.setAdapter(mViewPageImageAdapter);
        mViewpager.setCurrentItem(initPosition);
        currentPage = initPosition;
        mIndicationPoint.setText((initPosition + 1) + "/" + filePathLists.size());

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;
                mIndicationPoint.setText((arg0 + 1) + "/" + filePathLists.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The menu holds one entry, so position 0 in onItemClick means save.
        dataList.add("保存图片");
        popuWindow = new ScreenBottomStandardPopuWindow(this, this);
        popuWindow.setDataList(dataList);
    }


    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras are read only when the list key is present; otherwise the defaults stay: no
            // deleting, an empty list and start index 0.
            if (bundle.containsKey(filePathList)) {
                candelete = bundle.getBoolean(fileCanDelete);
                filePathLists = (ArrayList<AttachBean>) bundle.getSerializable(filePathList);
                initPosition = bundle.getInt(initImageBrowsePosition);
            }
        }
    }

    /**
     * Both the empty-list case and the Back key end here, so the caller gets RESULT_OK with the
     * deletion list, which may be empty.
     */
    private void setActivityResult() {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(deletefilePathList, deleteFilePathLists);
        it.putExtras(bundle);
        setResult(RESULT_OK, it);
        finish();
    }

    //按下返回键销毁
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the result is set before finishing; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setActivityResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick() {
        // A single tap on an image closes the viewer without setting a result.
        finish();
    }

    @Override
    public void onLongClick() {
        if (popuWindow != null) {
            popuWindow.show(rootView);
        }
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                saveCurrentPicture();
                break;
        }
    }

    private void saveCurrentPicture() {
        AttachBean attachBean = filePathLists.get(currentPage);
        // Entries with no URL are not saved.
        if (attachBean != null && !TextUtils.isEmpty(attachBean.getUrl())) {
            if (downLoadPresenter == null) {
                downLoadPresenter = new BrowseImageDownLoadPresenter(this);
            }
            downLoadPresenter.saveCurrentPicture(attachBean.getUrl());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources, and clearing the field drops the reference.
        if (downLoadPresenter != null) {
            downLoadPresenter.onDestroy();
            downLoadPresenter = null;
        }
    }
}
