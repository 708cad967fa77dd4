/*
 * Shows a paged, pull-to-refresh list of comments for one picture book passed in through the
 * arguments. onCreateView binds the views, registers with EventBus and requests page 1. Pulling
 * down reloads page 1, and pulling up requests the page after the last loaded comment's page
 * number. queryBookCommentList sends the book id, a page size of 20 and the page number through
 * one lazily created BaseEntry. Its callback clears the list for page 1, tags each new comment
 * with its page, appends the comments and refreshes the adapter. An EventBus message whose what is
 * 1 also reloads page 1.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyrevel.ui.DividerListDecoration;
import com.cyrevel.ui.PullRefushRecyclerView;
import com.cyrevel.ui.QYRecyclerView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.GsonUtils;
import com.cyrevel.wisdom.adapter.PictureBookCommentAdapter;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.bean.PictureBookCommentBean;
import com.cyrevel.wisdom.entry.BaseEntry;
import com.cyrevel.wisdom.event.IntroductionBookEventMessage;
import com.cyrevel.wisdom.im.QueryDaoListPageEntryCallBack;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictrueBookCommentFragment extends BaseFragment {
    @BindView(R.id.recycle_view)
    PullRefushRecyclerView recycleView;
    /**
     * Stays null if the argument is missing. queryBookCommentList then sends nothing, and the list
     * stays empty.
     */
    private PictureBookBean pictureBookBean;

    private BaseEntry queryBookCommentEntry;
    private List<PictureBookCommentBean> pictureBookCommentBeanList = new ArrayList<>();
    private PictureBookCommentAdapter pictureBookCommentAdapter;

    public static PictrueBookCommentFragment newInstance(PictureBookBean pictureBookBean) {
        PictrueBookCommentFragment fragment = new PictrueBookCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PictureBookBean", pictureBookBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle != null && bundle.containsKey("PictureBookBean")) {
                pictureBookBean = bundle.getParcelable("PictureBookBean");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_book_comment_layout, null, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView. upDateEventBus is delivered on the main
        // thread.
        EventBus.getDefault().register(this);
        initUI();
        queryBookCommentList(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initUI() {
        // BOTH enables pull-down to refresh and pull-up to load more.
        recycleView.setMode(PullToRefreshBase.Mode.BOTH);
        recycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<QYRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<QYRecyclerView> refreshView) {
                // The current date and time become the last-updated label under the pull-down
                // header.
                String label = DateUtils.formatDateTime(WisDomApplication.getInstance().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setTextTypeface(WisDomApplication.getInstance().getTypeface());
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                queryBookCommentList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<QYRecyclerView> refreshView) {
                // 列表为空时从第一页开始加载
                if (pictureBookCommentBeanList.isEmpty()) {
                    queryBookCommentList(1);
                    return;
                }
                // The next page comes from the page number stored on the last comment. For
                // example, if the last comment came from page 3, page 4 is requested. This relies
                // on the callback tagging every comment with its page.
                queryBookCommentList(pictureBookCommentBeanList.get(pictureBookCommentBeanList.size() - 1).getPageNumber() + 1);
            }
        });
    }

    //查询绘本评论列表
    public void queryBookCommentList(int pageNum) {
        if (pictureBookBean != null) {
            // One entry and its callback are created once and reused for every page request. The
            // callback takes pageNumber from the response, not from this method's argument.
            if (queryBookCommentEntry == null) {
                queryBookCommentEntry = new BaseEntry(getActivity(), new QueryDaoListPageEntryCallBack() {
                    @Override
                    public void queryDaoListFinish(String code, String message, String jsonData, int pageSize, int pageNumber) {
                        // Stops the refresh indicator whatever the result code.
                        recycleView.onRefreshComplete();
                        if (code.equals("0")) {
                            // Page 1 replaces the list and later pages append to it, so a
                            // pull-down refresh does not duplicate comments.
                            if (pageNumber == 1) {
                                pictureBookCommentBeanList.clear();
                            }
                            List<PictureBookCommentBean> onPageBookList = GsonUtils.fromJsonArray(jsonData, PictureBookCommentBean.class);
                            for (PictureBookCommentBean pictureBookCommentBean : onPageBookList) {
                                pictureBookCommentBean.setPageNumber(pageNumber);
                                pictureBookCommentBean.setPageSize(pageSize);
                            }
                            pictureBookCommentBeanList.addAll(onPageBookList);
                            showPictureBookCommentList();
                        } else if (code.equals("-2")) {
                            CommonUtils.showShortToast(getActivity(), "没有更多的评论了");
                        } else {
                            CommonUtils.showShortToast(getActivity(), message);
                        }
                    }
                });
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", pictureBookBean.getId() + "");
            // The page size is fixed at 20 for every request.
            params.put("pageSize", "" + 20);
            params.put("pageNumber", "" + pageNum);
            params.put("version", "1.0");
            queryBookCommentEntry.getUrl("book/queryCommentList", params, "list", 0L);
        }
    }

    public void showPictureBookCommentList() {
        // The first successful response builds the layout manager, divider and adapter around the
        // list. Later responses pass the same list to setData, so the divider decoration is added
        // only once.
        if (pictureBookCommentAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            pictureBookCommentAdapter = new PictureBookCommentAdapter(getActivity(), pictureBookCommentBeanList);
            recycleView.getRefreshableView().setLayoutManager(linearLayoutManager);
            recycleView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
            recycleView.getRefreshableView().addItemDecoration(new DividerListDecoration(getActivity(), 1, R.drawable.recycle_list_divider_b));
            recycleView.getRefreshableView().setAdapter(pictureBookCommentAdapter);
        } else {
            pictureBookCommentAdapter.setData(pictureBookCommentBeanList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(IntroductionBookEventMessage message) {
        // Only what == 1 triggers a reload. Other values are ignored.
        switch (message.getWhat()) {
            case 1:
                queryBookCommentList(1);
                break;
        }
    }
}
