/*
 * Shows a four-column grid of picture books for one book type taken from the launching intent,
 * over an animated themed scene. onCreate picks a layout by aspect ratio, binds views, sets the
 * title and fonts, wires clicks and pull-to-refresh, and builds PictureGridPresenter, which runs
 * the first query; the entrance animation is scheduled afterwards through uiHandler. Results and
 * filter choices come back as PictureBookEventMessage events on the main thread: a grade or
 * category choice from AgeFragment or ClassifyFragment re-queries through the presenter, and a
 * book list is pushed into the adapter. Tapping a book opens IntroductionBookActivity with that
 * book, and onDestroy unregisters from EventBus and stops the looping bee animations.
 */
package com.cyrevel.wisdom.minxue;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyrevel.ui.DividerGridDecoration;
import com.cyrevel.ui.PullRefushRecyclerView;
import com.cyrevel.ui.QYRecyclerView;
import com.cyrevel.ui.RecycleEmptyView;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.DisplayUtil;
import com.cyrevel.utils.RecycleAnimalUtils;
import com.cyrevel.wisdom.adapter.PictureBookGridAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AgeGroupBean;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.event.PictureBookEventMessage;
import com.cyrevel.wisdom.fragment.AgeFragment;
import com.cyrevel.wisdom.fragment.ClassifyFragment;
import com.cyrevel.wisdom.presenter.PictureGridPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureBookGirdActivity extends BaseActivity implements View.OnClickListener, RecycleCommonAdapter
        .OnItemClickListener {

    /**
     * Maps the HuiBenType extra to its title image; only these four keys are ever put, and
     * formatLayout looks huiBenType up here.
     */
    private static HashMap<String, Integer> drawableTitle;

    static {
        drawableTitle = new HashMap<>();
        drawableTitle.put("Chinese", R.drawable.picture_grid_title_chinese);
        drawableTitle.put("English", R.drawable.picture_grid_title_english);
        drawableTitle.put("originate", R.drawable.picture_grid_title_yuanchuan);
        drawableTitle.put("school", R.drawable.picture_grid_title_shcool);
    }

    @BindView(R.id.fragment)
    FrameLayout fragment;
    @BindView(R.id.theme_background)
    ImageView themeBackground;
    @BindView(R.id.theme_squirrel)
    ImageView themeSquirrel;
    @BindView(R.id.theme_rabbit)
    ImageView themeRabbit;
    @BindView(R.id.theme_flower)
    ImageView themeFlower;
    @BindView(R.id.theme_bee1)
    ImageView themeBee1;

    /**
     * Looping animations for the two bees, created in startRecycleAnimal and stopped in onDestroy.
     */
    private RecycleAnimalUtils themeBee1AnimalUtil, themeBee2AnimalUtil;

    @BindView(R.id.theme_bee2)
    ImageView themeBee2;
    @BindView(R.id.theme_back)
    ImageView themeBack;
    @BindView(R.id.recycle_view)
    PullRefushRecyclerView recycleView;
    @BindView(R.id.recycle_empty_view)
    RecycleEmptyView emptyView;
    @BindView(R.id.classify_content)
    TextView classifyContent;
    @BindView(R.id.age_group_content)
    TextView ageGroupContent;
    @BindView(R.id.theme_middle_layer)
    ImageView themeMiddleLayer;
    @BindView(R.id.theme_perspective)
    ImageView themePerspective;
    @BindView(R.id.theme_title)
    ImageView themeTitle;

    private PictureGridPresenter pictureGridPresenter;
    private PictureBookGridAdapter pictureBookGridAdapter;
    /**
     * Book type from the HuiBenType extra, left empty when the extra is absent; it is passed to
     * the presenter and used as the key into drawableTitle.
     */
    private String huiBenType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the presenter is built so its result events can be received; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Layout chosen by screen shape: a ratio of 1.33 (2048x1536) is below 1.5 and takes that
        // layout, while 1.78 (1920x1080) takes the other.
        if (aspectRatio < 1.5) {
            setContentView(R.layout.activity_pricture_grid_2048x1536);
        } else {
            setContentView(R.layout.activity_pricture_grid_1920x1080);
        }
        ButterKnife.bind(this);
        // Extras are read before formatLayout and initPresenter, both of which use huiBenType.
        getBundleExtras();
        formatLayout();
        bindClick();
        initPresenter();

        // Created only after all views are bound and the presenter exists, since the delayed
        // message queued on it starts view animations.
        uiHandler = new UIHandler(this);

        // 布局初始化完毕后延迟加载入场动画
        uiHandler.sendEmptyMessageDelayed(-1, 500);
    }

    /**
     * Builds the presenter for the current book type and starts its first query; bindClick has
     * already installed an empty adapter for the results.
     */
    public void initPresenter() {
        pictureGridPresenter = new PictureGridPresenter(this, huiBenType);
        pictureGridPresenter.initQuery();
    }

    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("HuiBenType")) {
            huiBenType = bundle.getString("HuiBenType");
        }
    }

    public void formatLayout() {
        // The background name depends on whether the light theme is active and is resolved to a
        // resource id by name at run time.
        String backgroudnTheme = CommonUtils.nowIsLightTheme() ? "picture_grid_theme_light" :
                "picture_grid_theme_dark";
        themeBackground.setImageResource(WisDomApplication.getInstance().getReflectId(backgroudnTheme));

        // huiBenType must be one of the four keys: for any other value, including the empty
        // default, get returns null and unboxing it for setImageResource throws
        // NullPointerException.
        themeTitle.setImageResource(drawableTitle.get(huiBenType));

        Typeface typeFace = WisDomApplication.getInstance().getTypeface();
        classifyContent.setTypeface(typeFace);
        ageGroupContent.setTypeface(typeFace);
        classifyContent.setText("绘本分类");
        ageGroupContent.setText("全部年龄");
    }

    @Override
    protected void initAnimal() {
        themeTitle.setVisibility(View.VISIBLE);
        classifyContent.setVisibility(View.VISIBLE);
        ageGroupContent.setVisibility(View.VISIBLE);
        themeFlower.setVisibility(View.VISIBLE);
        themeBee1.setVisibility(View.VISIBLE);
        themeBee2.setVisibility(View.VISIBLE);
        themeRabbit.setVisibility(View.VISIBLE);
        themeSquirrel.setVisibility(View.VISIBLE);

        startAnimal();
        startRecycleAnimal();

    }

    public void startAnimal() {
        // Runs three moves together over 2000 ms: the flower rises by half its height, the
        // squirrel by its full height, and the rabbit shifts right by a fifth of its height; a
        // flower 200 px tall ends 100 px higher.
        AnimatorSet set = new AnimatorSet();
        Rect themeFlowerRect = DisplayUtil.getViewLocation(themeFlower);
        Rect themeSquirrelRect = DisplayUtil.getViewLocation(themeSquirrel);
        Rect themeRabbitRect = DisplayUtil.getViewLocation(themeRabbit);

        set.playTogether(ObjectAnimator.ofFloat(themeFlower, "translationY", 0, -themeFlowerRect.height() * 0.5f),
                ObjectAnimator.ofFloat(themeSquirrel, "translationY", 0, -themeSquirrelRect.height()),
                ObjectAnimator.ofFloat(themeRabbit, "translationX", 0, themeRabbitRect.height() * 0.2f));
        set.setDuration(2000);
        set.start();
    }

    public void startRecycleAnimal() {
        Rect themeBee1Rect = DisplayUtil.getViewLocation(themeBee1);
        Rect themeBee2Rect = DisplayUtil.getViewLocation(themeBee2);
        // Bee one gets its width, the screen width and its width again; bee two starts from the
        // screen width minus its width, so on a 1920 px screen a 120 px bee gets 1800.
        themeBee1AnimalUtil = new RecycleAnimalUtils(themeBee1, 40);

        themeBee1AnimalUtil.initAnimalParams(themeBee1Rect.width(), getDisplayMetrics().widthPixels, themeBee1Rect
                .width());
        themeBee1AnimalUtil.startRecycleAniaml();

        themeBee2AnimalUtil = new RecycleAnimalUtils(themeBee2, 50);
        themeBee2AnimalUtil.initAnimalParams(getDisplayMetrics().widthPixels - themeBee2Rect.width(),
                getDisplayMetrics().widthPixels, themeBee2Rect
                .width());
        themeBee2AnimalUtil.startRecycleAniaml();
    }

    public void bindClick() {
        classifyContent.setOnClickListener(this);
        ageGroupContent.setOnClickListener(this);
        themeBack.setOnClickListener(this);

        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        recycleView.setMode(PullToRefreshBase.Mode.BOTH);

        // The first call, with an empty list, creates the adapter and grid so the empty view and
        // refresh have a list to attach to.
        showPictureBookList(new ArrayList<PictureBookBean>());

        recycleView.getRefreshableView().setEmptyView(emptyView);
        // State 2 is set again on pull-down while the list is empty; state 1 is set when a result
        // comes back empty.
        emptyView.setRecycleEmptyViewState(2);
        recycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<QYRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<QYRecyclerView> refreshView) {
                // The last-updated label shows the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(WisDomApplication.getInstance().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                                DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setTextTypeface(WisDomApplication.getInstance().getTypeface());
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (pictureBookGridAdapter != null && pictureBookGridAdapter.getItemCount() == 0) {
                    emptyView.setRecycleEmptyViewState(2);
                }
                pictureGridPresenter.queryBookList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<QYRecyclerView> refreshView) {
                // The next page is the presenter's current page plus one, so after page 3 this
                // requests page 4.
                pictureGridPresenter.queryBookList(pictureGridPresenter.getBookPageNumber() + 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // themeBack has no case here and reaches the default branch like any other view;
        // onViewClick is where theme_back closes the screen.
        switch (v.getId()) {
            case R.id.classify_content:
                showClassifyFragment();
                break;
            case R.id.age_group_content:
                showAgeFragment();
                break;
            default:
                onClickViewAnimal(v);
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.theme_back:
                finish();
                break;
        }
    }

    public void showPictureBookList(List<PictureBookBean> pictureictureBookBeanList) {
        // The refresh spinner stops for every result, empty ones included.
        recycleView.onRefreshComplete();
        // The first call builds a 4-column grid with the given list; later calls replace the data,
        // and an empty list clears the adapter and sets empty-view state 1.
        if (pictureBookGridAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            pictureBookGridAdapter = new PictureBookGridAdapter(this, pictureictureBookBeanList);
            pictureBookGridAdapter.setOnItemClickListener(this);
            recycleView.getRefreshableView().setLayoutManager(gridLayoutManager);
            recycleView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
            recycleView.getRefreshableView().setAdapter(pictureBookGridAdapter);
            recycleView.getRefreshableView().addItemDecoration(new DividerGridDecoration(this, R.drawable
                    .recycle_divider_b));
        } else {
            if (pictureictureBookBeanList.size() == 0) {
                emptyView.setRecycleEmptyViewState(1);
                pictureBookGridAdapter.clearData();
            } else {
                pictureBookGridAdapter.setData(pictureictureBookBeanList);
            }
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void updatePictureBookEvent(PictureBookEventMessage pictureBookEventMessage) {
        // Codes in getWhat: 0 is a grade choice, 1 a category choice, 2 a new book list; any other
        // value is ignored.
        switch (pictureBookEventMessage.getWhat()) {
            case 0:
                AgeGroupBean ageGroupBean = pictureBookEventMessage.getAgeGroupBean();
                ageGroupContent.setText(ageGroupBean.getGradeName());
                // A choice in AgeFragment re-queries the books for that grade.
                int agePosition = pictureGridPresenter.getAgeGroupBeenList().indexOf(ageGroupBean);
                // indexOf relies on the bean's equals; a bean absent from the presenter's list
                // gives -1 and nothing is re-queried, though the label above has already changed.
                if (agePosition >= 0) pictureGridPresenter.setAgeGroupBean(agePosition);
                break;
            case 1:
                ResourceCatalogBean catalogBean = pictureBookEventMessage.getCatalogBean();
                classifyContent.setText(catalogBean.getCatalogName());
                // A choice in ClassifyFragment re-queries the books of that category.
                int catalogPosition = pictureGridPresenter.getCatalogBeanList().indexOf(catalogBean);
                // Same rule as for grades: an unmatched category leaves the query unchanged while
                // its name is still shown.
                if (catalogPosition >= 0) pictureGridPresenter.setCatalogBean(catalogPosition);
                break;
            case 2:
                showPictureBookList(pictureBookEventMessage.getPictureBookBeanList());
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering before the presenter is set to null stops further events, whose handler
        // uses the presenter.
        EventBus.getDefault().unregister(this);
        pictureGridPresenter = null;

        // The null checks cover a close before startRecycleAnimal has created the bee animations.
        if (themeBee1AnimalUtil != null) {
            themeBee1AnimalUtil.stopRecycleAniaml();
            themeBee1AnimalUtil = null;
        }

        if (themeBee2AnimalUtil != null) {
            themeBee2AnimalUtil.stopRecycleAniaml();
            themeBee2AnimalUtil = null;
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        Bundle bundle = new Bundle();
        // pos is resolved through the presenter's list, and the book is passed as a Parcelable
        // under the key PictureBookBean.
        bundle.putParcelable("PictureBookBean", pictureGridPresenter.getPictureBookBean(pos));
        openActivity(IntroductionBookActivity.class, bundle);
    }

    /**
     * 打开图书本分类页面
     */
    private void showClassifyFragment() {
        // Each panel is added over the container with id fragment and put on the back stack, so
        // Back removes it with the pop animations.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The panel receives the presenter's current category list.
        ClassifyFragment classifyFragment = ClassifyFragment.newInstance(pictureGridPresenter
                .getCatalogBeanList());
        ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out, R.anim.push_top_in, R.anim.push_top_out);
        ft.add(R.id.fragment, classifyFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * 打开年级选择页面
     */
    private void showAgeFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        AgeFragment ageFragment = AgeFragment.newInstance(pictureGridPresenter.getAgeGroupBeenList());
        // Order is enter, exit, pop enter, pop exit: here entering and exiting both use
        // push_top_in, and both pop steps use push_top_out.
        ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_in, R.anim.push_top_out, R.anim.push_top_out);
        ft.add(R.id.fragment, ageFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

}
