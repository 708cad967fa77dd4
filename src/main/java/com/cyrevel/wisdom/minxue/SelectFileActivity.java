/*
 * Hosts the file picker. onCreate reads the picker options from the intent extras and, if extras
 * are present, shows SelectFileFragment in fragment_container with those options. Without extras
 * it shows a toast and closes.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.fragment.SelectFileFragment;

import java.util.ArrayList;

/**
 * This activity is a container for SelectFileFragment.
 * It does nothing but create the fragment and initialize the fragment with necessary
 * parameters received through intents.
 */
public class SelectFileActivity extends BaseActivity {

    private SelectFileFragment mFileExplorerListFragment;
    private ArrayList<String> mInitFilePathList;
    private int mFileCategory;
    /**
     * Defaults used when the extras omit the key: a limit of 1 and the default title, while
     * mFileCategory stays 0.
     */
    private int mLimitNumber = 1;
    private String mTitle = "文件选择";

    /**
     * Extras key for the screen title; the other keys are plain string literals in
     * checkBundleExtras.
     */
    public static final String Title= "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);
        mInitFilePathList = new ArrayList<>();
        if (checkBundleExtras()) {
            initView();
        } else {
            CommonUtils.showShortToast(this, "请传递文件类型");
            finish();
        }
    }

    private void initView() {
        setTitle(mTitle);
        // After a recreation the fragment manager has already restored the picker, so it is reused
        // instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SelectFileFragment) {
            mFileExplorerListFragment = (SelectFileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mFileExplorerListFragment = SelectFileFragment.newInstance(mFileCategory, mLimitNumber, mInitFilePathList);
        ft.add(R.id.fragment_container, mFileExplorerListFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Read the file category, limit, initial file paths and title from the intent extras
     *
     * @return true if the intent has extras, else false
     */
    public boolean checkBundleExtras() {
        Intent it = getIntent();
        if (it != null) {
            Bundle bundle = it.getExtras();
            // Any extras bundle counts as valid, even one with none of the four keys.
            if (bundle != null) {
                if (bundle.containsKey("FileCategoryType")) {
                    mFileCategory = bundle.getInt("FileCategoryType");
                }
                if (bundle.containsKey("LimitNumber")) {
                    mLimitNumber = bundle.getInt("LimitNumber");
                }
                if (bundle.containsKey("FilePathList")) {
                    mInitFilePathList = bundle.getStringArrayList("FilePathList");
                }
                if (bundle.containsKey(Title)) {
                    mTitle = bundle.getString(Title);
                }
                return true;
            }
        }
        return false;
    }
}
