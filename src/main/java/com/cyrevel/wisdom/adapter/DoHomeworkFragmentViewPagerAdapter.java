/*
 * Supplies a ViewPager with one homework question per page. Each TopicBean in the list becomes a
 * fragment, and the fragment's class is picked from the bean's item type string. The do-state
 * given to the constructor and the current translation flag are passed into each fragment when it
 * is created. As the pager settles on a page, setPrimaryItem records that fragment, so callers can
 * reach the visible question through getCurrentFragment.
 */
package com.cyrevel.wisdom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.homework.fragment.DoAxisFillBlankFragment;
import com.cyrevel.wisdom.homework.fragment.DoChoiceFragment;
import com.cyrevel.wisdom.homework.fragment.DoClassifyFragment;
import com.cyrevel.wisdom.homework.fragment.DoFillBlankFragment;
import com.cyrevel.wisdom.homework.fragment.DoJudgementFragment;
import com.cyrevel.wisdom.homework.fragment.DoMatchFragment;
import com.cyrevel.wisdom.homework.fragment.DoOralMathFragment;
import com.cyrevel.wisdom.homework.fragment.DoSelectFillBlankFragment;
import com.cyrevel.wisdom.homework.fragment.DoSortFragment;
import com.cyrevel.wisdom.homework.fragment.DoXSOralFragment;

import java.util.ArrayList;
import java.util.List;

public class DoHomeworkFragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private int currentPageIndex = 0;

    private List<TopicBean> topicBeanList = new ArrayList<>();

    /**
     * Passed unchanged to every fragment's newInstance; the constructor replaces the -1 default
     * before any fragment is built.
     */
    private int isDoState = -1;

    /**
     * Read only inside initFragment, so a change affects fragments created afterwards, not ones
     * already on screen or restored by the pager.
     */
    private boolean isShowTranslation = true;

    public DoHomeworkFragmentViewPagerAdapter(FragmentManager fm, List<TopicBean> topicBeanList, int isDoState) {
        super(fm);
        this.topicBeanList = topicBeanList;
        this.isDoState = isDoState;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager supplies the position, which must be below getCount, the size of this same
        // list.
        TopicBean topicBean = topicBeanList.get(position);
        Fragment f = initFragment(topicBean);
        return f;
    }

    @Override
    public int getCount() {
        return topicBeanList.size();
    }

    public void setShowTranslation(boolean showTranslation) {
        isShowTranslation = showTranslation;
    }

    /**
     * Comparison is on exact strings, so an item type with different case, or one not listed,
     * falls through to the choice fragment; for example "match" gives DoMatchFragment while
     * "Match" gives DoChoiceFragment. getItemType must not return null, or the first equals call
     * throws.
     */
    public Fragment initFragment(TopicBean topicBean) {
        Fragment f = null;
        if (topicBean.getItemType().equals("singleChoice") || topicBean.getItemType().equals("multipleChoice")) {
            f = DoChoiceFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("fillBlank")) {
            f = DoFillBlankFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("selectFillBlank")) {
            f = DoSelectFillBlankFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("drag")) {
            f = DoSortFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("match")) {
            f = DoMatchFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("classify")) {
            f = DoClassifyFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("judgement")) {
            f = DoJudgementFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("axisFillBlank")) {
            f = DoAxisFillBlankFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("oralMath")) {
            f = DoOralMathFragment.newInstance(topicBean, isDoState);
        } else if (topicBean.getItemType().equals("oralWord") || topicBean.getItemType().equals("oralAnswer") ||
                topicBean.getItemType().equals("oralExpression") || topicBean.getItemType().equals("oralSection") ||
                topicBean.getItemType().equals("oralSentence") ||
                topicBean.getItemType().equals("oralChinese") || topicBean.getItemType().equals("oralReadSing")) {
            // All seven oral types share one fragment class, and it is the only one that also
            // receives the translation flag.
            f = DoXSOralFragment.newInstance(topicBean, isDoState, isShowTranslation);
        } else {
            f = DoChoiceFragment.newInstance(topicBean, isDoState);
        }
        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Stored before delegating so getCurrentFragment reflects the page the pager now treats as
        // primary; it stays null until the first call.
        currentFragment = (Fragment) object;

        super.setPrimaryItem(container, position, object);
    }


    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
