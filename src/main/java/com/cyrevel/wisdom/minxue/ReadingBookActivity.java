/*
 * Runs the full-screen book reader, for two kinds of book: page-and-section books loaded from
 * saved preferences (ResourceBean extra) and picture books whose config is parsed by a presenter
 * (PictureBookBean extra). For sectioned books, a tap on a page region plays that section's audio
 * from local storage, or downloads it first. onCompletion and onPageSelected then chain sections
 * and pages together for continuous reading and for repeat reading between two chosen sections.
 * The shared fields readingState, repeatReadPreparing, pageChangeFromUser and isNeedPlay decide
 * how each callback reacts. A Handler driven by message codes 1 to 4 animates the top and bottom
 * bars and schedules automatic page turns.
 */
package com.cyrevel.wisdom.minxue;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.MyViewPager;
import com.cyrevel.ui.ReadIngBookAnimal;
import com.cyrevel.ui.ReadingBookBottomView;
import com.cyrevel.ui.ReadingBookFrameLayout;
import com.cyrevel.utils.BrightnessUtil;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.utils.ReadBookResolutionTransfor;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.adapter.PictureBookPageAdapter;
import com.cyrevel.wisdom.adapter.PictureBookPageRecycleAdapter;
import com.cyrevel.wisdom.adapter.ReadViewPageAdapter;
import com.cyrevel.wisdom.adapter.ReadingBookBriefListRecyclerAdapter;
import com.cyrevel.wisdom.adapter.RecycleCommonAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ImageBookConfigBean;
import com.cyrevel.wisdom.bean.ImageBookPageBean;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.bean.ReadingBookBean;
import com.cyrevel.wisdom.bean.ReadingPageBean;
import com.cyrevel.wisdom.bean.ReadingPageSectionBean;
import com.cyrevel.wisdom.bean.ReadingRepeatPrepareBean;
import com.cyrevel.wisdom.bean.ReadingUnitBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.event.ReadingBookEventMessage;
import com.cyrevel.wisdom.fragment.ReadingBookUnitFragment;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;
import com.cyrevel.wisdom.preferences.ReadingBookPreferences;
import com.cyrevel.wisdom.presenter.ReadingBookAudioPresenter;
import com.cyrevel.wisdom.presenter.ReadingBookPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadingBookActivity extends BaseActivity implements ReadingBookUnitFragment.OnClickReadingBookUnitListener,
        ReadingBookFrameLayout.OnTouchDownReadingPageSectionListener, ViewPager.OnPageChangeListener, Handler.Callback, View.OnClickListener,
        FragmentManager.OnBackStackChangedListener, DownLoadFileListener, PlayAudioManager.AudioPlayListener, RecycleCommonAdapter.OnItemClickListener {

    @BindView(R.id.read_book_name)
    TextView readBookName;
    @BindView(R.id.reading_content)
    TextView readingContent;
    @BindView(R.id.reading_light_bar)
    SeekBar lightSeekBar;
    @BindView(R.id.speaking_light)
    TextView speakingLight;
    @BindView(R.id.reading_back)
    TextView readingBack;
    @BindView(R.id.reading_light_layout)
    RelativeLayout readingLightLayout;
    @BindView(R.id.page_view)
    MyViewPager switchPageView;
    @BindView(R.id.touch_view)
    ReadingBookFrameLayout onTouchView;
    @BindView(R.id.reading_book_catalog)
    FrameLayout readingBookCatalog;
    @BindView(R.id.reading_function_button)
    ReadingBookBottomView readingFunction;
    @BindView(R.id.activity_button_rect)
    ImageView activityImageView;
    @BindView(R.id.reading_top_layout)
    RelativeLayout readingTopLayout;
    @BindView(R.id.reading_bottom_layout)
    LinearLayout readingBottomLayout;
    @BindView(R.id.clickable_view)
    FrameLayout clickableView;
    @BindView(R.id.page_brief_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.repeat_tip)
    TextView repeatTip;

    /**
     * Maps between design coordinates and this screen's pixels; built in onCreate from the
     * measured width and height, so it must exist before any section rectangle is placed.
     */
    private ReadBookResolutionTransfor readBookResolutionTransfor;
    private PlayAudioManager playRecord;
    /**
     * Reading mode: -1 idle, 0 continuous reading, 1 repeat reading; audio callbacks only chain to
     * the next section while it is not -1.
     */
    private int readingState = -1;
    private ReadingBookBean readingBookBean;
    private ReadingPageBean readingPageBean;
    private ReadViewPageAdapter readViewPageAdapter;

    /**
     * Cleared whenever playback is stopped, so a download that finishes late does not start audio
     * for a section the user has left.
     */
    private boolean isNeedPlay = true;
    /**
     * Rectangle of the highlight sprite in screen pixels; replaced on load with the design
     * rectangle for the full screen.
     */
    private RectF desginRectF = new RectF(0, 0, 50, 50);
    private Handler handler = new Handler(this);
    private int width = -1, height = -1;
    /**
     * Set to false just before the code itself turns the page, so onPageSelected treats the change
     * as part of continuous reading and starts the new page's first section; reset to true once
     * that start happens.
     */
    private boolean pageChangeFromUser = true;
    private ResourceBean resourceBean;
    /**
     * Page restored from preferences; clamped to 0 when it is out of range for the loaded page
     * list.
     */
    private int startPage = 0;

    private SDFileManager sdFileManager;
    private ReadingPageSectionBean readingPageSectionBean;
    /**
     * True while the bar show or hide animation runs; message 4 clears it 400 ms later, and taps
     * are ignored until then.
     */
    private boolean animalPlaying = false;
    /**
     * Timestamp in milliseconds taken in onResume, used in onPause to report how long the book
     * stayed open.
     */
    private double openTime = 0;
    private ReadingBookBriefListRecyclerAdapter briefAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Last selected page of a sectioned book, used to scroll the thumbnail strip to it when the
     * bars are shown.
     */
    private int currentPage = 0;
    /**
     * Repeat-reading selection step: -1 not selecting, 0 waiting for the start section, 1 waiting
     * for the end section.
     */
    private int repeatReadPreparing = -1;
    /**
     * Start and end page and section of the repeat range; built across two taps and cleared by
     * stopReading.
     */
    private ReadingRepeatPrepareBean prepareBean = null;
    /**
     * A picture book (opened from its introduction with a PictureBookBean): its config once parsed,
     * and the presenter playing its page audio and turning its pages.
     */
    private ImageBookConfigBean imageBookConfigBean;
    private ReadingBookAudioPresenter readingBookAudioPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.v("activity", "ReadingBookActivity，onCreate");
        width = CommonUtils.getDisplayMetricsWidth(this);
        height = CommonUtils.getDisplayMetricsHeight(this);
        LogUtil.v("width", width + "");
        LogUtil.v("height", height + "");
        readBookResolutionTransfor = new ReadBookResolutionTransfor(width, height);
        playRecord = new PlayAudioManager(this);
        playRecord.setAudioPlayListener(this);
        setContentView(R.layout.activity_reading_book);
        ButterKnife.bind(this);
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        // Registers this activity for download callbacks; onDestroy unregisters it.
        ApplicationDownLoadManager.getInstance().registerListener(this);

        // Views and listeners are wired before the extras are read, because loading a book
        // immediately sets adapters on them.
        initView();
        getBundleExtras();
        // Starts the window at brightness 200 on the 0 to 255 scale that the seek bar also uses.
        BrightnessUtil.changeActivityBrightness(this, 200);
    }

    private void initView() {
        lightSeekBar.setMax(255);
        readingContent.setOnClickListener(this);
        speakingLight.setOnClickListener(this);
        readingBack.setOnClickListener(this);
        readingLightLayout.setOnClickListener(this);
        readingBack.setText(getString(R.string.back));
        onTouchView.setOnTouchDownReadingPageSectionListener(this);
        switchPageView.setOnPageChangeListener(this);

        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int curProgress = lightSeekBar.getProgress();
                // Levels below 50 are not applied, so dragging under 50 leaves the last applied
                // brightness in place.
                if (curProgress >= 50) {
                    BrightnessUtil.changeActivityBrightness(ReadingBookActivity.this, curProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        readingFunction.setListener(new ReadingBookBottomView.ReadingFunctionListener() {
            @Override
            public void continousReading() {
                // Continuous mode also locks swiping, so page changes come only from playback.
                readingState = 0;
                switchPageView.setScrollble(false);
                // A picture book delegates automatic page turning to its audio presenter and skips
                // the section logic.
                if (readingBookAudioPresenter != null) {
                    readingBookAudioPresenter.setNeedAutoFlip(true);
                    return;
                }
                // Resumes from the section playing or last tapped, or else from the page's first
                // section.
                if (readingPageBean != null && readingPageBean.getPageSectionList() != null && readingPageBean.getPageSectionList().size() > 0) {
                    if (readingPageSectionBean == null) {
                        onReadingPageSectionClick(readingPageBean.getPageSectionIndex(0));
                    } else {
                        onReadingPageSectionClick(readingPageSectionBean);
                    }
                } else {
                    // A page without sections is skipped right away; message 3, sent 500 ms later,
                    // keeps advancing through further pages that have no sections.
                    int pageIndex = switchPageView.getCurrentItem();
                    pageIndex++;
                    if (pageIndex <= readingBookBean.getPageList().size() - 1) {
                        pageChangeFromUser = false;
                        switchPageView.setCurrentItem(pageIndex);
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                }
            }

            @Override
            public void repeatedReading() {
                // Entering repeat mode stops audio and overlays a marked area for every section on
                // the page, so the user can tap the start section (step 1 prompt).
                readingState = 1;
                repeatReadPreparing = 0;
                playRecord.stop();
                repeatTip.setText("第1步:请点击选择复读起始区域");
                repeatTip.setVisibility(View.VISIBLE);
                activityImageView.setVisibility(View.INVISIBLE);
                clickableView.setVisibility(View.VISIBLE);
                initClickableArea();
            }

            @Override
            public void stopReading() {
                // Resets every mode flag and removes the overlay, so later callbacks see an idle
                // reader and swiping is allowed again.
                playRecord.stop();
                isNeedPlay = false;
                readingState = -1;
                repeatReadPreparing = -1;
                activityImageView.setVisibility(View.INVISIBLE);
                if (repeatTip.getVisibility() != View.GONE) {
                    repeatTip.setVisibility(View.GONE);
                }
                if (clickableView.getVisibility() != View.GONE) {
                    clickableView.removeAllViews();
                    clickableView.setVisibility(View.GONE);
                }
                switchPageView.setScrollble(true);

                prepareBean = null;
                if (readingBookAudioPresenter != null) {
                    readingBookAudioPresenter.setNeedAutoFlip(false);
                }
            }
        });

        // Horizontal thumbnail strip; onItemClick jumps the pager to the tapped thumbnail's
        // position.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        briefAdapter = new ReadingBookBriefListRecyclerAdapter(this);
        briefAdapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(briefAdapter);

    }

    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        // A picture book takes priority over a ResourceBean and takes the presenter path;
        // resourceBean stays null for it.
        if (bundle != null && bundle.containsKey("PictureBookBean")) {
            openPictureBook((PictureBookBean) bundle.getParcelable("PictureBookBean"));
            return;
        }
        // Without either extra nothing is loaded and the reader stays empty.
        if (bundle == null || !bundle.containsKey("ResourceBean")) {
            return;
        }
        resourceBean = (ResourceBean) bundle.getParcelable("ResourceBean");
        readBookName.setText(CommonUtils.nullToString(resourceBean.getProductName()));

        // The saved page is read before the book is loaded, so getReadingBookResource can open on
        // it.
        startPage = ReadingBookPreferences.getReadPage(this, resourceBean.getId() + "");
        getReadingBookResource(resourceBean.getId() + "");

        // The thumbnail adapter is only filled when a saved book was found.
        if (readingBookBean != null) {
            briefAdapter.setBookParams(getDisplayMetrics(), readingBookBean.getBookId() + "");
            briefAdapter.setData(readingBookBean.getPageList());
        }
    }

    /**
     * Reads the config of the book unzipped from its zip (config.json); its pages are shown when the
     * parse posts what 0.
     */
    private void openPictureBook(PictureBookBean pictureBookBean) {
        readBookName.setText(CommonUtils.nullToString(pictureBookBean.getBookName()));
        ReadingBookPresenter readingBookPresenter = new ReadingBookPresenter(this, pictureBookBean);
        readingBookAudioPresenter = new ReadingBookAudioPresenter(this);
        registerPersenter(readingBookPresenter);
        registerPersenter(readingBookAudioPresenter);
        // Registration happens before the parse starts, so the result event posted by the
        // presenter is received.
        EventBus.getDefault().register(this);
        ImageBookConfigBean book = new ImageBookConfigBean();
        book.setZipUrl(pictureBookBean.getZipUrl());
        // The config path comes from the relative folder the config bean gives once its zip URL is
        // set.
        readingBookPresenter.praseConfig(book.getRelativePath() + "config.json");
    }

    /**
     * What 0: the pages and the thumbnail strip, then the first page's audio; -1: the error; 3: the
     * auto page turn, up to the last page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadingBookEvent(ReadingBookEventMessage message) {
        // Delivered on the main thread, so the pager and strip adapters can be replaced directly;
        // onPageSelected(0) is called by hand because setting an adapter does not report the first
        // page as selected.
        if (message.getWhat() == 0) {
            imageBookConfigBean = message.getImageBookConfigBean();
            switchPageView.setAdapter(new PictureBookPageAdapter(this, imageBookConfigBean, getDisplayMetrics()));
            PictureBookPageRecycleAdapter pageRecycleAdapter = new PictureBookPageRecycleAdapter(this, imageBookConfigBean,
                    getDisplayMetrics(), imageBookConfigBean.getImageBookPageBeanList());
            pageRecycleAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(pageRecycleAdapter);
            onPageSelected(0);
        } else if (message.getWhat() == -1) {
            CommonUtils.showShortToast(this, message.getMessage());
        } else if (message.getWhat() == 3 && switchPageView.getCurrentItem() < switchPageView.getAdapter().getCount() - 1) {
            switchPageView.setCurrentItem(switchPageView.getCurrentItem() + 1);
        }
    }

    private void getReadingBookResource(String bookId) {
        readingBookBean = ReadingBookPreferences.getReadingBookInfo(this, bookId);
        if (readingBookBean == null) {
            Log.v("test", "readingBookBean为空");
        } else {
            Log.v("test", "readingBookBean不为空");
            // Pages are sorted by page number, then each page's sections are numbered 0, 1, 2 in
            // list order; onCompletion uses that index to find the next section.
            if (readingBookBean.getPageList().size() > 0) {
                readingBookBean.sortPageNumber();
                for (ReadingPageBean readingPageBean : readingBookBean.getPageList()) {
                    int i = 0;
                    for (ReadingPageSectionBean readingPageSectionBean : readingPageBean.getPageSectionList()) {
                        readingPageSectionBean.setIndex(i++);
                    }
                }
                readViewPageAdapter = new ReadViewPageAdapter(this, readingBookBean.getBookId() + "", readingBookBean.getPageList(), getDisplayMetrics());
                switchPageView.setAdapter(readViewPageAdapter);
                // For example, with 10 pages a saved page of 12 or -1 becomes 0.
                if (readingBookBean.getPageList().size() <= startPage || startPage < 0) {
                    startPage = 0;
                }
                switchPageView.setCurrentItem(startPage);
                readingPageBean = readingBookBean.getPageList().get(startPage);
                onTouchView.setPageParams(readingPageBean, readBookResolutionTransfor);

                // Only pages with sections schedule message 1 after 3 seconds to animate the bars,
                // and place the sprite on the full-screen design rectangle.
                if (readingPageBean.getPageSectionList() != null && readingPageBean.getPageSectionList().size() > 0) {
                    handler.sendEmptyMessageDelayed(1, 3000);
                    desginRectF = readBookResolutionTransfor.getDesginRectF(0, 0, width, height);
                    setImageViewSpirit(desginRectF, activityImageView);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.v("activity", "ReadingBookActivity，onPause");
        // Elapsed milliseconds are reported as whole seconds, e.g. 65,400 ms becomes "65"; only
        // ResourceBean books are reported.
        double second = System.currentTimeMillis() - openTime;
        if (resourceBean != null) {
            saveUserActionInfo("openBook", resourceBean.getId() + "", resourceBean.getProductType(), (int) (second / 1000) + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.v("activity", "ReadingBookActivity，onDestroy");
        // A ResourceBean book saves the page it is on for the next opening; EventBus registration,
        // made only for picture books, is undone in the other branch.
        if (resourceBean != null) {
            ReadingBookPreferences.catchReadPage(this, resourceBean.getId() + "", switchPageView.getCurrentItem());
        } else if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
        playRecord.stop();
        // Pending bar animations and page turns are removed so none run against the finished
        // activity.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    private void showUnitFragment(List<ReadingUnitBean> unitlist) {
        readingBookCatalog.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Back stack changes hide the catalog container once the unit fragment has been popped.
        getFragmentManager().addOnBackStackChangedListener(this);
        ReadingBookUnitFragment readingBookUnitFragment = ReadingBookUnitFragment.newInstance((ArrayList<ReadingUnitBean>) unitlist);
        transaction.replace(R.id.reading_book_catalog, readingBookUnitFragment);
        // Added to the back stack, so the back key pops the catalog instead of closing the reader.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void OnClickUnit(ReadingUnitBean readingUnitBean) {
        // getReadingPage maps the chosen unit to a pager position.
        if (readingBookBean != null) {
            int cornerCount = readingBookBean.getReadingPage(readingUnitBean);
            switchPageView.setCurrentItem(cornerCount);
        }
    }

    @Override
    public void onReadingPageSectionClick(final ReadingPageSectionBean readingPageSectionBean) {
        // While a repeat range is being chosen, taps select sections instead of playing them; a
        // null section, meaning a tap outside every section, falls through to the normal path.
        if (repeatReadPreparing != -1 && readingPageSectionBean != null) {//认为此刻是通过点击选择复读起始和终点
            // First tap records the start page and section, marks it with the sprite and moves to
            // step 2.
            if (repeatReadPreparing == 0) {
                prepareBean = new ReadingRepeatPrepareBean();
                prepareBean.setFirstPage(readingPageBean);
                prepareBean.setFirstSection(readingPageSectionBean);
                repeatReadPreparing = 1;
                activityImageView.setVisibility(View.VISIBLE);
                RectF targetRectF = readBookResolutionTransfor.getTargetRectF(readingPageSectionBean.getRectF());
                setImageViewSpirit(targetRectF, activityImageView);
                repeatTip.setText("第2步:请点击选择复读终点区域");
            } else if (repeatReadPreparing == 1) {
                repeatReadPreparing = -1;
                repeatTip.setVisibility(View.GONE);
                prepareBean.setSecondPage(readingPageBean);
                prepareBean.setSecondSection(readingPageSectionBean);
                prepareBean.prepareSorting();
                switchPageView.setScrollble(false);
                clickableView.removeAllViews();
                clickableView.setVisibility(View.GONE);
                startFromFirstClick();
            }
            return;
        }
        // Cleared first, so a tap on empty space leaves no current section; playPageSection sets
        // it again when a section was hit.
        this.readingPageSectionBean = null;
        if (readingPageSectionBean == null) {
            isNeedPlay = false;
            readingState = -1;
            activityImageView.setVisibility(View.INVISIBLE);
        } else {
            playPageSection(readingPageSectionBean);
        }
    }

    /**
     * 播放某个sectionbean的音频,有本地取本地,本地没文件需要下载
     */
    public void playPageSection(ReadingPageSectionBean readingPageSectionBean) {
        // Stops any current audio before switching, then moves the sprite over the section so the
        // highlight follows playback.
        activityImageView.setVisibility(View.VISIBLE);
        playRecord.stop();
        isNeedPlay = true;
        this.readingPageSectionBean = readingPageSectionBean;
        RectF targetRectF = readBookResolutionTransfor.getTargetRectF(readingPageSectionBean.getRectF());
        setImageViewSpirit(targetRectF, activityImageView);
        String fileName = CommonUtils.getUrlContrainFileName(readingPageSectionBean.getAudioUrl());
        // Audio is cached as download path / book id / audio / file name from the URL;
        // onCompletion finds the section again through the book id and audio part of this path.
        String filePath = sdFileManager.getDownLoadPath() + File.separator + readingBookBean.getBookId() + File.separator + "audio" + File.separator + fileName;
        // When the file is missing, playback continues in onDownLoadSuccess for the same URL.
        if (FileUtils.fileExists(filePath)) {
            playPageSectionSound(filePath);
        } else {
            DownLoadFileBean downLoadFileBean = new DownLoadFileBean(readingPageSectionBean.getAudioUrl(), readingPageSectionBean.getSectionId(), filePath);
            ApplicationDownLoadManager.getInstance().startDownLoadJob(this, downLoadFileBean);
        }
    }

    /**
     * Jumps to the page holding the start section and plays it; used when repeat reading begins
     * and each time the end section finishes.
     */
    public void startFromFirstClick() {
        if (prepareBean != null) {
            int index = readingBookBean.getPageList().indexOf(prepareBean.getFirstPage());
            switchPageView.setCurrentItem(index);
            playPageSection(prepareBean.getFirstSection());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        playRecord.stop();
        isNeedPlay = false;
        activityImageView.setVisibility(View.INVISIBLE);
        readingPageSectionBean = null;
        // Picture books play the page's audio from the unzipped folder, or an empty path when the
        // page has no MP3, and then return at the next check because no sectioned book is loaded.
        if (imageBookConfigBean != null) {
            ImageBookPageBean page = imageBookConfigBean.getImageBookPageBeanList().get(position);
            readingBookAudioPresenter.playAudio(TextUtils.isEmpty(page.getMp3Url()) ? ""
                    : imageBookConfigBean.getRelativePath() + FileUtils.getUrlContrainFileName(page.getMp3Url()));
        }
        // Guards positions beyond the sectioned book's page list.
        if (readingBookBean == null || position >= readingBookBean.getPageList().size()) {
            return;
        }
        currentPage = position;
        readingPageBean = readingBookBean.getPageList().get(position);
        onTouchView.setPageParams(readingPageBean, readBookResolutionTransfor);
        // While still choosing a repeat range, the clickable overlay is rebuilt for the new page.
        if (readingState == 1 && repeatReadPreparing != -1) {
            initClickableArea();
        }
        // Only page turns made by the code, while a reading mode is active, start the first
        // section; pages without sections are left to message 3.
        if (readingState != -1 && !pageChangeFromUser) {//认为是连续播放
            if (readingPageBean != null && readingPageBean.getPageSectionList() != null && readingPageBean.getPageSectionList().size() > 0) {
                onReadingPageSectionClick(readingPageBean.getPageSectionIndex(0));
                pageChangeFromUser = true;
            }
        }
    }

    private void initClickableArea() {
        // Old markers are removed first so areas from the previous page never stay on screen.
        clickableView.removeAllViews();
        if (readingPageBean != null && readingPageBean.getPageSectionList() != null && readingPageBean.getPageSectionList().size() > 0) {
            for (ReadingPageSectionBean sectionTemp : readingPageBean.getPageSectionList()) {
                ImageView imageView = new ImageView(ReadingBookActivity.this);
                imageView.setBackgroundResource(R.drawable.readbook_clickable_area_bg);
                RectF targetRectF = readBookResolutionTransfor.getTargetRectF(sectionTemp.getRectF());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = (int) (targetRectF.right - targetRectF.left);
                lp.height = (int) (targetRectF.bottom - targetRectF.top);
                lp.leftMargin = (int) targetRectF.left;
                lp.topMargin = (int) targetRectF.top;
                imageView.setLayoutParams(lp);
                clickableView.addView(imageView);
            }
            // When the start section was chosen on this page and the end is still pending, the
            // sprite returns to the start so the first choice stays visible.
            if (repeatReadPreparing == 1 && prepareBean.getFirstPage() != null
                    && readingPageBean.getPageNumber() == prepareBean.getFirstPage().getPageNumber()
                    && prepareBean.getFirstSection() != null) {
                activityImageView.setVisibility(View.VISIBLE);
                RectF targetRectF = readBookResolutionTransfor.getTargetRectF(prepareBean.getFirstSection().getRectF());
                setImageViewSpirit(targetRectF, activityImageView);
            }
        }
    }

    /**
     * Turns a screen rectangle into size and margins inside a FrameLayout; e.g. (100, 200, 300,
     * 260) gives a 200x60 view at left 100, top 200.
     */
    protected void setImageViewSpirit(RectF targetRectF, ImageView spirit) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = (int) (targetRectF.right - targetRectF.left);
        lp.height = (int) (targetRectF.bottom - targetRectF.top);
        lp.leftMargin = (int) targetRectF.left;
        lp.topMargin = (int) targetRectF.top;
        spirit.setLayoutParams(lp);
    }

    @Override
    public void onPageClick() {
        // Taps toggle the bars only while idle and not animating; the 100 ms delay goes through
        // the handler so a newer tap replaces an older one.
        if (readingState == -1 && !animalPlaying) {
            if (readingTopLayout.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                handler.sendEmptyMessageDelayed(2, 100);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any handled message cancels all pending ones, so only the latest bar or page-turn
        // request survives.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        switch (msg.what) {
            // Sent while the top bar is visible: animates both bars with the false flag and shows
            // the reading function buttons.
            case 1:
                animalPlaying = true;
                ReadIngBookAnimal.viewVisiable(readingTopLayout, "top", false, width, height);
                ReadIngBookAnimal.viewVisiable(readingBottomLayout, "bottom", false, width, height);
                handler.sendEmptyMessageDelayed(4, 400);
                readingFunction.setVisibility(View.VISIBLE);
                break;
            // Sent while the top bar is not visible: animates both bars with the true flag, hides
            // the function buttons and scrolls the strip to the current page.
            case 2:
                animalPlaying = true;
                ReadIngBookAnimal.viewVisiable(readingTopLayout, "top", true, width, height);
                ReadIngBookAnimal.viewVisiable(readingBottomLayout, "bottom", true, width, height);
                if (briefAdapter != null) {
                    moveToPosition(linearLayoutManager, recyclerView, currentPage);
                }
                handler.sendEmptyMessageDelayed(4, 400);
                readingFunction.setVisibility(View.GONE);
                break;
            // Automatic turn for pages without sections: keeps advancing every second while a
            // reading mode is on; a page with sections stops the chain and lets onPageSelected
            // start its audio.
            case 3:
                if (readingState != -1) {
                    handler.removeMessages(3);
                    if (readingPageBean.getPageSectionList().size() <= 0) {
                        int pageIndex = switchPageView.getCurrentItem();
                        pageIndex++;
                        if (pageIndex <= readingBookBean.getPageList().size() - 1) {
                            pageChangeFromUser = false;
                            switchPageView.setCurrentItem(pageIndex);
                            handler.sendEmptyMessageDelayed(3, 1000);
                        }
                    }
                }
                break;
            case 4:
                animalPlaying = false;
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reading_back:
                if (playRecord != null) {
                    playRecord.stop();
                }
                finish();
                break;
            // Opening the catalog also schedules message 1 so the bars are animated at the same
            // time.
            case R.id.reading_content:
                if (readingBookBean != null) {
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(1, 100);
                    showUnitFragment(readingBookBean.getUnitList());
                }
                break;
            case R.id.speaking_light:
                if (readingLightLayout.getVisibility() == View.GONE) {
                    // The seek bar starts at the current window brightness, rounded to a whole
                    // step.
                    float screenBrightness = BrightnessUtil.getActivityBrightness(this);
                    lightSeekBar.setProgress(Math.round(screenBrightness));
                    readingLightLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.reading_light_layout:
                if (readingLightLayout.getVisibility() == View.VISIBLE) {
                    readingLightLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onBackStackChanged() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            readingBookCatalog.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownLoadStart(String url) {

    }

    @Override
    public void onDownLoadLoading(String url, long count, long current, long speed) {
    }

    @Override
    public void onDownLoadPause(String url) {
    }

    @Override
    public void onDownLoadSuccess(String url) {
        // Plays only when playback is still wanted and the finished URL belongs to the current
        // section, so older downloads are ignored.
        if (isNeedPlay && readingPageSectionBean != null && readingPageSectionBean.getAudioUrl().equals(url)) {
            String fileName = CommonUtils.getUrlContrainFileName(readingPageSectionBean.getAudioUrl());
            String filePath = sdFileManager.getDownLoadPath() + File.separator + readingBookBean.getBookId() + File.separator + "audio" + File.separator + fileName;
            if (FileUtils.fileExists(filePath)) {
                playPageSectionSound(filePath);
            } else {
                if (readingState != -1) {
                    Log.v("test", "下载失败:stop");
                    playRecord.stop();
                    isNeedPlay = false;
                    readingState = -1;
                    activityImageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onDownLoadFailure(String url, String strMsg) {
        // A failed download ends continuous or repeat reading, since the chain cannot move on
        // without the audio.
        if (readingState != -1) {
            Log.v("test", "下载失败:stop");
            playRecord.stop();
            isNeedPlay = false;
            readingState = -1;
            activityImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops first so the player is reset before a new path is set and prepared.
     */
    private void playPageSectionSound(String filePath) {
        playRecord.stop();
        playRecord.setAudioPath(filePath);
        playRecord.initPlay();
    }

    @Override
    public void onCompletion(String recordPath) {
        Log.v("test", "onCompletion:" + recordPath);
        // Only reading modes chain audio; a single tapped section simply ends.
        if (readingState != -1) {
            ReadingPageSectionBean readingPageSectionBean = readingPageBean.getPageSectionIndex(recordPath, readingBookBean.getBookId() + File.separator + "audio");
            if (readingPageSectionBean != null) {
                // In repeat mode, finishing the end section restarts at the start section, looping
                // the range until stopped.
                if (readingState == 1 && prepareBean != null) {
                    boolean isSecondSection = prepareBean.isSecondSection(readingPageBean, readingPageSectionBean);
                    if (isSecondSection) {
                        startFromFirstClick();
                        return;
                    }
                }
                // Moves to the next section by index; e.g. on a page with 3 sections, ending index
                // 1 plays index 2, while ending index 2 turns the page.
                int recordIndex = readingPageSectionBean.getIndex() + 1;
                if (recordIndex <= readingPageBean.getPageSectionList().size() - 1) {
                    onReadingPageSectionClick(readingPageBean.getPageSectionIndex(recordIndex));
                } else {
                    // Turning with pageChangeFromUser false makes onPageSelected start the next
                    // page's first section; message 3 covers a next page without sections.
                    int pageIndex = switchPageView.getCurrentItem();
                    pageIndex++;
                    if (pageIndex <= readingBookBean.getPageList().size() - 1) {
                        pageChangeFromUser = false;
                        switchPageView.setCurrentItem(pageIndex);
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                }
            }
        }
    }

    @Override
    public void onStartPrepared(String mRecordPath) {
        Log.v("test", "onStartPrepared");
    }

    @Override
    public void onPrepared(String mRecordPath, int duration, int currentduration) {
        Log.v("test", "onPrepared");
    }

    @Override
    public void onSeekComplete(String mRecordPath) {
    }

    @Override
    public void onError(String mRecordPath, String msg) {
        Log.v("test", "onError");
        // A player error while reading resets the same state as a failed download.
        if (readingState != -1) {
            Log.v("test", "onError:stop");
            playRecord.stop();
            isNeedPlay = false;
            readingState = -1;
            activityImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMediaPause(String mRecordPath) {
        Log.v("test", "onMediaPause");
    }

    @Override
    public void onMediaPlay(String mRecordPath) {
        Log.v("test", "onMediaPlay");
    }


    @Override
    public void onItemClick(View itemView, int pos) {
        switchPageView.setCurrentItem(pos);
    }


    /**
     * Scrolls the strip so item n is shown: a target before or after the visible range is scrolled
     * into view, while a visible target is scrolled to the left edge by its child's left offset.
     */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int left = mRecyclerView.getChildAt(n - firstItem).getLeft();
            mRecyclerView.scrollBy(left, 0);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }
}
