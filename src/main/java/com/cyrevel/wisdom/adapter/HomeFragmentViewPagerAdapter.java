/*
 * Serves a fixed list of fragments as the home tab pages. Because the constructor registers the
 * adapter with the ViewPager, it also forwards page selections to one optional listener, while the
 * scroll callbacks do nothing.
 */
package com.cyrevel.wisdom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Pager of the home screen tabs. It joins itself to the given ViewPager and reports each page the
 * user moves to through OnExtraPageChangeListener.
 */
public class HomeFragmentViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Held by reference, not copied: a change to the caller's list changes getItem and getCount,
     * though the pager learns of it only through notifyDataSetChanged.
     */
    private List<Fragment> fragments;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public HomeFragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // The adapter is live as soon as it is built, but the listener is still null then, so
        // selections made before setOnExtraPageChangeListener are dropped.
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int i);
    }
}
