/*
 * Shows the signed-in user's cards in a vertical list and activates a card when the user taps it.
 * onCreate binds the views, and initViews sets up the adapter and at once asks for the card list,
 * using the empty view as a loading overlay until onGetCardsFinish hides it. A tap stores the card
 * in currentCard and sends its id to the activation entry. When activation succeeds the list is
 * fetched again and the user information is refreshed. Both request entries are created on first
 * use, reused after that, and cancelled in onDestroy.
 */
package com.cyrevel.wisdom.student.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.adapter.UserCardRecyclerAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.UserCardBean;
import com.cyrevel.wisdom.entry.ActiveUserCardEntry;
import com.cyrevel.wisdom.entry.GetUserCardListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class StudentCardHolderActivity extends BaseActivity implements View.OnClickListener, RecycleCommonAdapter.OnItemClickListener, GetUserCardListEntry.GetUserCardListListener, ActiveUserCardEntry.ActiveUserCardListener {

    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.recycle_empty_view)
    RecycleEmptyView emptyView;

    @BindView(R.id.card_recycler_view)
    RecyclerView recycleView;
    private UserCardRecyclerAdapter userCardAdapter;

    /**
     * Each successful fetch replaces this list with the list passed to the adapter, so a tap
     * position maps onto the same data the adapter shows.
     */
    private List<UserCardBean> userCardBeanList = new ArrayList<>();

    private GetUserCardListEntry getUserCardListEntry;
    private ActiveUserCardEntry activeUserCardEntry;

    /**
     * The card from the most recent tap; only activeUserCard reads it.
     */
    private UserCardBean currentCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_card_holder_layout);
        ButterKnife.bind(this);
        initViews();
        bindClick();
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        userCardAdapter = new UserCardRecyclerAdapter(this);
        userCardAdapter.setOnItemClickListener(this);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setAdapter(userCardAdapter);

        // The list loads once per activity creation; after that it is fetched again only after a
        // successful activation.
        getUserCardList();
    }

    private void getUserCardList() {
        // The entry is created on first use so later refreshes reuse the same instance that
        // onDestroy cancels.
        if (getUserCardListEntry == null) {
            getUserCardListEntry = new GetUserCardListEntry(this, this);
        }
        String code = getUserModule().getUserCode();
        String mobile = getUserModule().getMobile();
        // Only page 1 with a size of 100 is ever requested; this class never asks for a further
        // page.
        int page = 1;
        int size = 100;
        emptyView.setVisibility(View.VISIBLE);
        // loading state
        emptyView.setRecycleEmptyViewState(2);
        getUserCardListEntry.getUserCardList(code, mobile, page, size);
    }

    @Override
    public void onGetCardsFinish(String errorCode, String errorMsg, List<UserCardBean> list) {
        // The overlay is hidden on both outcomes; on failure the adapter keeps whatever data it
        // already had.
        emptyView.setVisibility(View.GONE);
        // Only the code "0" takes the success branch; any other code shows errorMsg as a toast.
        if (errorCode.equals("0")) {
            userCardBeanList = list;
            userCardAdapter.setData(userCardBeanList);
        } else {
            CommonUtils.showShortToast(this, errorMsg);
        }
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    private void activeUserCard() {
        if (activeUserCardEntry == null) {
            activeUserCardEntry = new ActiveUserCardEntry(this, this);
        }
        // Nothing is sent while no card is chosen; in this class onItemClick sets currentCard
        // before calling here.
        if (currentCard != null) {
            int cardId = currentCard.getId();
            showProgressDialog(StudentCardHolderActivity.this, "正在激活，请稍后...");
            // The id is sent as a decimal string, so id 42 becomes "42".
            activeUserCardEntry.activeUserCard(cardId + "");
        }
    }

    @Override
    public void onActiveFinish(String errorCode, String errorMsg) {
        // The dialog is dismissed before the branch so that it closes on both success and failure.
        dismissProgressDialog();
        if (errorCode.equals("0")) {
            // Fetching again shows the loading overlay and replaces the list with the server's
            // updated cards.
            getUserCardList();
            updateUserInformation();
            CommonUtils.showShortToast(this, "激活成功");
        } else {
            CommonUtils.showShortToast(this, errorMsg);
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos comes from the adapter and must be a valid index into userCardBeanList, which holds
        // the data last given to the adapter.
        currentCard = userCardBeanList.get(pos);
        activeUserCard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An entry exists only if its request was made; each one that was created is cancelled and
        // its field cleared.
        if (getUserCardListEntry != null) {
            getUserCardListEntry.cancelEntry();
            getUserCardListEntry = null;
        }
        if (activeUserCardEntry != null) {
            activeUserCardEntry.cancelEntry();
            activeUserCardEntry = null;
        }
    }
}
