/*
 * Opens a screen holding one PlayVideoFragment and gives it the video path taken from the
 * launching intent. onCreate reads the extras first, then either reuses the fragment restored into
 * fragment_container or adds a new one, and passes the path in both cases.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.fragment.PlayVideoFragment;

public class PlayVideoActivity extends BaseActivity {

    /**
     * Key strings under which callers put intent extras.
     */
    public static final String VideoPath = "VideoPath";
    public static final String ProductId = "ProductId";
    public static final String Title = "Title";

    /**
     * Keeps its empty default when the intent has no VideoPath extra.
     */
    private String currentPath = "";

    private String productId = "";

    private String title = "";

    private PlayVideoFragment mPlayVideoRecordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contain_fragment_standard_layout);
        // Must run before either branch so that currentPath is filled before setFilePath is
        // called.
        getBundleExtras();
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragment, so looking
            // it up avoids adding a duplicate.
            mPlayVideoRecordFragment = (PlayVideoFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
        // A restored fragment keeps no path, so it is given the path again instead of adding a
        // second player.
        if (mPlayVideoRecordFragment != null) {
            mPlayVideoRecordFragment.setFilePath(currentPath, true);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        mPlayVideoRecordFragment = PlayVideoFragment
                .newInstance();
        mPlayVideoRecordFragment.setFilePath(currentPath, true);
        ft.add(R.id.fragment_container,
                mPlayVideoRecordFragment);
        // Unlike commit, this does not throw if state was already saved, at the risk of the add
        // being lost.
        ft.commitAllowingStateLoss();
    }

    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(VideoPath)) {
                currentPath = bundle.getString(VideoPath);
            }
        }
    }
}
