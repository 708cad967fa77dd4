/*
 * Shows a PDF file from a path given in the intent extras and reopens it at the page saved for its
 * file id. Each page change stops any clip, records the page and asks for that page's audio. A
 * local clip plays; otherwise it is downloaded and played when onDownLoadSuccess reports the same
 * url. The isNeedPlay flag, set on each page change and cleared just before playing, lets only one
 * of these paths start the clip. Player callbacks post Handler messages 0, 1 and 2 that drive the
 * seekbar and time labels. Taps toggle a bar whose bookmark button stores per-page rows in
 * DbUtils, and onPause saves the page and reports the time spent.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.shockwave.pdfium.PdfDocument;
import com.cyrevel.http.NetWorkHelper;
import com.cyrevel.ui.SeekBarPopupWindow;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.bean.OutlineItem;
import com.cyrevel.wisdom.bean.PdfBookSoundBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.entry.GetPdfBookSoundList;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.audiorecord.PlayAudioManager;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as each of these listeners, so the PDF view, sound list, player,
 * download manager, menu fragment and its own Handler all call back into the same fields below.
 */
public class PDFViewActivity extends BaseActivity
        implements OnPageChangeListener, OnLoadCompleteListener, GetPdfBookSoundList.PdfBookSoundListener, PlayAudioManager.AudioPlayListener, DownLoadFileListener, BookPdfMoreInfoFragment.OnBookMoreInfoFragmentClickListener, Handler.Callback, OnTapListener {

    private static final int REQUEST_CODE = 42;

    /**
     * Keys for the intent extras read in getBundleExtras; the three values are read only when the
     * FilePath key is present.
     */
    public static final String FilePath = "filepath";
    public static final String FileName = "filename";
    public static final String FileId = "fileid";
    public static final String SAMPLE_FILE = "sample.pdf";
    private static final String TAG = PDFViewActivity.class.getSimpleName();
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    /**
     * Zero-based page index from PDFView. It is part of each bookmark key, the index into
     * mPdfSoundList and the value saved in onPause.
     */
    Integer pageNumber = 0;
    @BindView(R.id.bookmark_icon)
    ImageView bookmarkIcon;
    @BindView(R.id.open_menu)
    ImageView openMenu;
    @BindView(R.id.bookmoreinfo)
    FrameLayout bookmoreinfo;
    @BindView(R.id.bookmoreinfoview)
    LinearLayout bookMoreInfoView;

    private BookPdfMoreInfoFragment mBookMoreInfoFragment;
    private String filePath = "";
    private String fileId = "";
    private String fileName = "";
    /**
     * Milliseconds from System.currentTimeMillis at the last onResume; onPause subtracts it to get
     * the reading time.
     */
    private double openTime = 0;
    private ResourceBean resourceBean;
    @BindView(R.id.book_mark)
    ImageView bookMark;
    @BindView(R.id.audio_play)
    ImageView audioPlay;
    @BindView(R.id.activity_light)
    ImageView bookLight;
    @BindView(R.id.audio_seekbar)
    SeekBar audioSeekbar;
    @BindView(R.id.show_top_bottom)
    FrameLayout showTopBottom;
    @BindView(R.id.current_time)
    TextView currentTime;
    @BindView(R.id.total_time)
    TextView totalTime;
    /**
     * True while the showTopBottom bar is visible; onPageChanged refreshes the bookmark icon only
     * in that case.
     */
    private boolean mButtonsVisible;
    /**
     * Stays -1 until initViews reads the user module.
     */
    private int userId = -1;
    private DbUtils dbUtils;
    private SDFileManager sdFileManager;
    private SeekBarPopupWindow bookLightPopu;
    private PlayAudioManager playRecord;
    private GetPdfBookSoundList mGetPdfBookSoundList;
    /**
     * Looked up by page index, so entry i is the clip for page i. It stays empty until
     * onGetSoundFinish replaces it, and that replacement may be null.
     */
    private List<PdfBookSoundBean> mPdfSoundList = new ArrayList<>();
    /**
     * Set on each page change and cleared just before a clip starts. Whichever of playPageAudio,
     * onGetSoundFinish or onDownLoadSuccess finds the file first plays it, and the others then
     * skip.
     */
    private boolean isNeedPlay = false;

    /**
     * Built with this activity as its Callback, so every message sent here is handled in
     * handleMessage.
     */
    private Handler mUpdateHandler = new Handler(this);
    private PdfBookSoundBean pdfBookSoundBean;
    /**
     * Filled by printBookmarksTree once loading completes, then passed to the menu fragment when
     * it is first created.
     */
    private ArrayList<OutlineItem> outlineItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        ButterKnife.bind(this);

        // Extras are read before initViews, because initViews loads filePath and requests the
        // sound list by fileId.
        getBundleExtras();

        initViews();
    }

    private void getBundleExtras() {
        Bundle args = getIntent().getExtras();

        // With no extras or no FilePath key, all three strings stay "" and resourceBean stays
        // null.
        if (args != null && args.containsKey(FilePath)) {
            filePath = args.getString(FilePath);
            fileName = args.getString(FileName);
            fileId = args.getString(FileId);
            filePath = CommonUtils.nullToString(filePath);
            fileName = CommonUtils.nullToString(fileName);
            fileId = CommonUtils.nullToString(fileId);

            // Kept only for the usage report sent in onPause.
            resourceBean = args.getParcelable("ResourceBean");
        }

    }

    void initViews() {
        UserModule mUserModule = getUserModule();
        // userId becomes part of every bookmark key and is passed to the menu fragment as a
        // string.
        userId = mUserModule.getUserId();
        sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        dbUtils = WisDomApplication.getInstance().getDbUtils();

        // Registered here and unregistered in onDestroy, so download callbacks stop once the
        // activity is gone.
        ApplicationDownLoadManager.getInstance().registerListener(this);

        playRecord = new PlayAudioManager(this);
        playRecord.setAudioPlayListener(this);

        // The sound list is requested before the PDF is shown; its result arrives in
        // onGetSoundFinish.
        getPdfSoundList();

        pdfView.setBackgroundColor(Color.LTGRAY);

        bookLightPopu = new SeekBarPopupWindow(this, R.drawable.book_mark_activty_light_min, R.drawable.book_mark_activty_light_max);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Audio is stopped before finishing so the clip does not keep playing.
                if (playRecord != null) {
                    playRecord.stop();
                }
                finish();
            }
        });

        // The fragment is created once with the outline read at load. Later taps reuse it and switch
        // it to the bookmark view.
        openMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bookMoreInfoView.setVisibility(View.VISIBLE);
                if (mBookMoreInfoFragment == null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    mBookMoreInfoFragment = BookPdfMoreInfoFragment.newInstance(outlineItems, userId + "", filePath, fileId);
                    ft.add(R.id.bookmoreinfo, mBookMoreInfoFragment);
                    ft.commit();
                } else {
                    mBookMoreInfoFragment.showBookMark();
                }
            }
        });

        audioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Replays the current page's clip only if it is already on disk. This path does
                // not check isNeedPlay, so each tap restarts the clip. Before the sound list
                // arrives the bean is null, and a toast is shown instead.
                if (pdfBookSoundBean != null) {
                    String filePath = sdFileManager.getEBooKSoundPath(pdfBookSoundBean.getProductId() + "",
                            pdfBookSoundBean.getAttachUrl());
                    if (FileUtils.fileExists(filePath)) {
                        Log.v("pdftest", "点击播放按钮，播放音频");
                        playPageSound(filePath);
                    }
                } else {
                    Toast.makeText(PDFViewActivity.this, "正在读取音频文件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bookLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bookLightPopu.show(bookLight, 100);
            }
        });

        bookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The bookmark id joins userId, fileId and page with "_": userId 7, fileId "12",
                    // page 3 gives "7_12_3". The same key is built in onPageChanged, showButtons and
                    // hideButtons, so all four must stay in step. Tapping toggles: an existing row
                    // is deleted, a missing one is saved.
                    BookMarkBean data = dbUtils.findById(BookMarkBean.class, userId + "_" + fileId + "_" + pageNumber);
                    if (data != null) {
                        dbUtils.delete(data);
                        bookMark.setImageResource(R.drawable.bookmark_unchecked);
                    } else {
                        BookMarkBean bookMarkBean = new BookMarkBean(userId + "_" + fileId + "_" + pageNumber, userId + "", fileId, filePath,
                                pageNumber + "", "");

                        dbUtils.save(bookMarkBean);
                        bookMark.setImageResource(R.drawable.bookmark_checked);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        // The document is loaded last, after every listener it may trigger has been set up.
        displayFromFile(filePath);
    }

    private void displayFromFile(String filePath) {

        // The document opens on the page left last time.
        pageNumber = getPreferences(Context.MODE_PRIVATE).getInt("page" + fileId, 0);
        // onPageChange, onTap and onLoad all route back to this activity, and pages are swiped
        // horizontally with 10 dp of spacing.
        pdfView.fromFile(new File(filePath))
                .defaultPage(pageNumber)
                .onPageChange(this)
                .onTap(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .swipeHorizontal(true)
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The page is stored first so the bookmark lookup, the saved position and the audio index
        // all use the new page.
        pageNumber = page;
        if (mButtonsVisible) {
            try {
                BookMarkBean data = dbUtils.findById(BookMarkBean.class, userId + "_" + fileId + "_" + page);
                if (data != null) {
                    bookMark.setImageResource(R.drawable.bookmark_checked);
                } else {
                    bookMark.setImageResource(R.drawable.bookmark_unchecked);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // Any current clip is stopped and the labels cleared. isNeedPlay is then set so the new
        // page's clip plays as soon as its file is found or finishes downloading.
        resetAudioSetting();
        isNeedPlay = true;
        playPageAudio(page);
    }

    /**
     * Clears labels and progress without removing queued Handler messages. The message-1 loop
     * stops rescheduling itself once the player's state is no longer 2.
     */
    private void resetAudioSetting() {
        if (playRecord != null) {
            playRecord.stop();
        }
        currentTime.setText("");
        totalTime.setText("");
        audioSeekbar.setProgress(0);
    }

    @Override
    public void loadComplete(int nbPages) {
        // Metadata is only logged; the outline walk below is what fills outlineItems for the menu.
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        printBookmarksTree(pdfView.getTableOfContents(), "-");
        Log.v("test", "nbPages:" + nbPages);
    }

    /**
     * Recurses through the outline, adding one "-" per level: a child of a top-level entry is
     * logged with "--". Each entry is kept for the menu's outline.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));
            OutlineItem item = new OutlineItem();
            item.title = b.getTitle();
            // The level comes from the separator length: "-" gives level 0 and "--" gives level 1.
            item.level = sep.length() - 1;
            // The page index is narrowed to int because OnOutlineItem passes it to pdfView.jumpTo.
            item.page = (int) b.getPageIdx();
            outlineItems.add(item);

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    private void getPdfSoundList() {
        // Created once and reused, so repeated calls go through the same request object.
        if (mGetPdfBookSoundList == null) {
            mGetPdfBookSoundList = new GetPdfBookSoundList(this, this);
        }
        mGetPdfBookSoundList.getBookSoundList(fileId);
    }

    @Override
    public void onGetSoundFinish(String code, String message, List<PdfBookSoundBean> mPdfSoundList) {
        // Only code "0" is handled; any other code leaves the current list and bean as they were.
        if (code.equals("0")) {
            this.mPdfSoundList = mPdfSoundList;
            // A null or empty list still replaces the field. playPageAudio then returns early for
            // every page.
            if (mPdfSoundList == null || mPdfSoundList.size() == 0) {
                return;
            }
            isNeedPlay = true;
            // The clip is chosen by the current pageNumber, which may already be the page restored
            // from preferences rather than page 0.
            pdfBookSoundBean = mPdfSoundList.get(pageNumber);
            if (pdfBookSoundBean != null) {
                String filePath = sdFileManager.getEBooKSoundPath(pdfBookSoundBean.getProductId() + "",
                        pdfBookSoundBean.getAttachUrl());
                // A clip already on disk plays now. Otherwise it is downloaded when a network is
                // available, or a toast is shown when offline.
                if (FileUtils.fileExists(filePath)) {
                    Log.v("pdftest", "读取音频列表结束，播放第一页音频");
                    if (isNeedPlay) {
                        isNeedPlay = false;
                        playPageSound(filePath);
                    }
                } else {
                    if (!NetWorkHelper.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(this, "请先在有网状态下浏览后，才可离线观看>.<", Toast.LENGTH_SHORT).show();
                    } else {
                        // The job is built from the clip's attach url, id and target path.
                        // onDownLoadSuccess later matches the finished job by that attach url.
                        DownLoadFileBean downLoadFileBean = new DownLoadFileBean(pdfBookSoundBean.getAttachUrl(), pdfBookSoundBean.getId() + "",
                                filePath);
                        ApplicationDownLoadManager.getInstance().startDownLoadJob(this, downLoadFileBean);
                    }
                }
            }
        }
    }

    @Override
    public void closeMenu() {
        hideButtons();
        bookMoreInfoView.setVisibility(View.GONE);
    }

    @Override
    public void OnOutlineItem(OutlineItem mOutlineItem) {
        bookMoreInfoView.setVisibility(View.GONE);
        pdfView.jumpTo(mOutlineItem.page);
    }

    @Override
    public void OnBookMarkBean(BookMarkBean mBookMarkBean) {
        bookMoreInfoView.setVisibility(View.GONE);
        try {
            // Bookmarks store the page as a string, for example "3" jumps to page 3. A value that
            // does not parse is caught and no jump happens.
            int pageNum = Integer.parseInt(mBookMarkBean.getBookMark());
            pdfView.jumpTo(pageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartPrepared(String mRecordPath) {

    }

    @Override
    public void onPrepared(String mRecordPath, int duration, int currentduration) {
        // Queued messages are dropped first so only one seekbar loop runs. Message 0 then sets the
        // bar's range and starts the updates.
        mUpdateHandler.removeCallbacksAndMessages(null);
        mUpdateHandler.sendEmptyMessage(0);
    }

    @Override
    public void onCompletion(String mRecordPath) {
        // Message 2 fills the bar and both labels with the full duration.
        mUpdateHandler.sendEmptyMessage(2);
    }

    @Override
    public void onSeekComplete(String mRecordPath) {

    }

    @Override
    public void onError(String mRecordPath, String msg) {

    }

    @Override
    public void onMediaPause(String mRecordPath) {

    }

    @Override
    public void onMediaPlay(String mRecordPath) {

    }

    @Override
    public void onDownLoadStart(String pkguid) {

    }

    @Override
    public void onDownLoadLoading(String pkguid, long total, long current, long speed) {

    }

    @Override
    public void onDownLoadPause(String pkguid) {

    }

    @Override
    public void onDownLoadSuccess(String pkguid) {
        // Only a download whose id equals the current bean's attach url is played. If the user has
        // already moved to another page, the bean has changed and an older page's download is
        // ignored.
        if (pdfBookSoundBean != null && pdfBookSoundBean.getAttachUrl().equals(pkguid)) {
            String filePath = sdFileManager.getEBooKSoundPath(pdfBookSoundBean.getProductId() + "",
                    pdfBookSoundBean.getAttachUrl());
            // The file is checked again on disk before playing; if it is absent a toast is shown.
            if (FileUtils.fileExists(filePath)) {
                Log.v("pdftest", "音频下载完成，播放音频");
                if (isNeedPlay) {
                    isNeedPlay = false;
                    playPageSound(filePath);
                }
            } else {
                Toast.makeText(this, "音频不存在>.<", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDownLoadFailure(String pkguid, String msg) {

    }

    private void playPageSound(String filePath) {
        // The previous clip is stopped before the path changes. initPlay then prepares the new
        // one, and the player reports readiness through onPrepared.
        playRecord.stop();
        playRecord.setAudioPath(filePath);
        playRecord.initPlay();
    }

    private void setProgress() {
        if (playRecord != null) {
            int current = playRecord.getCurrentduration();
            int duration = playRecord.getDuration();
            playRecord.getRecordPath();
            // Progress is set only for a positive duration. Because case 0 set the bar's max to
            // the duration, current and max share units: current 15000 of duration 60000 puts the
            // bar at one quarter.
            if (duration > 0) {
                audioSeekbar.setProgress(current);
                currentTime.setText(CommonUtils.stringFormatterTime(current));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 is sent from onPrepared, message 1 repeats itself while playing, and message 2
        // is sent from onCompletion.
        switch (msg.what) {
            case 0: {// 开始
                // Removes any pending message 1 before starting a fresh update loop.
                mUpdateHandler.removeCallbacksAndMessages(null);
                audioPlay.setVisibility(View.VISIBLE);
                audioSeekbar.setVisibility(View.VISIBLE);
                audioSeekbar.setProgress(0);
                audioSeekbar.setMax(playRecord.getDuration());
                currentTime.setText("00:00");
                totalTime.setText(CommonUtils.stringFormatterTime(playRecord.getDuration()));
                mUpdateHandler.sendEmptyMessage(1);
                break;
            }
            case 1: {// 更新seekbar
                // The loop reschedules itself every 200 ms only while the player reports state 2,
                // so any other state ends it.
                if (playRecord != null && playRecord.getState() == 2) {
                    setProgress();
                    mUpdateHandler.sendEmptyMessageDelayed(1, 200);
                }
                break;
            }
            case 2: {// 结束
                audioSeekbar.setMax(playRecord.getDuration());
                audioSeekbar.setProgress(playRecord.getDuration());
                currentTime.setText(CommonUtils.stringFormatterTime(playRecord.getDuration()));
                totalTime.setText(CommonUtils.stringFormatterTime(playRecord.getDuration()));
                break;
            }

            case 3: {
                if (pdfBookSoundBean != null) {
                    String filePath = sdFileManager.getEBooKSoundPath(pdfBookSoundBean.getProductId() + "",
                            pdfBookSoundBean.getAttachUrl());
                    if (FileUtils.fileExists(filePath)) {
                        Log.v("pdftest", "图片加载完成后，播放音频");
                        if (isNeedPlay) {
                            isNeedPlay = false;
                            playPageSound(filePath);
                        }
                    } else {
                        Toast.makeText(this, "正在下载音频文件，请稍后", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
        // Returning false from a Handler.Callback lets the Handler's own handleMessage run as
        // well.
        return false;
    }

    void showButtons() {
        // Each time the bar is opened, the current page's audio is requested again. playPageAudio
        // plays only if isNeedPlay is still set, and starts a download if the file is missing.
        playPageAudio(pageNumber);
        if (!mButtonsVisible) {
            mButtonsVisible = true;

            // The separate bookmark icon is hidden while the bar is shown, and the bar's button
            // shows whether this page has a stored row.
            bookmarkIcon.setVisibility(View.GONE);
            showTopBottom.setVisibility(View.VISIBLE);
            try {
                BookMarkBean data = dbUtils.findById(BookMarkBean.class, userId + "_" + fileId + "_" + pageNumber);
                if (data != null) {
                    bookMark.setImageResource(R.drawable.bookmark_checked);
                } else {
                    bookMark.setImageResource(R.drawable.bookmark_unchecked);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    void hideButtons() {
        if (mButtonsVisible) {
            mButtonsVisible = false;
            showTopBottom.setVisibility(View.GONE);
        }
        // The bookmark icon is refreshed even when the bar was already hidden, so closeMenu also
        // brings it up to date.
        try {
            BookMarkBean data = dbUtils.findById(BookMarkBean.class, userId + "_" + fileId + "_" + pageNumber);
            if (data != null) {
                bookMark.setImageResource(R.drawable.bookmark_checked);
            } else {
                bookMark.setImageResource(R.drawable.bookmark_unchecked);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTap(MotionEvent e) {
        // Each tap toggles the bar. Returning false reports the tap as not consumed to PDFView.
        if (!mButtonsVisible) {
            showButtons();
        } else {
            hideButtons();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts on every resume, so each pause reports only the time since the last
        // resume.
        openTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fileId != null && pdfView != null) {
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // The key joins "page" and the file id, for example fileId "12" gives "page12", the
            // same key displayFromFile reads. getPreferences uses this activity's own preferences
            // file.
            edit.putInt("page" + fileId, pageNumber);
            edit.commit();
        }

        // The elapsed milliseconds are divided by 1000 and truncated: 61500 ms is reported as 61
        // seconds.
        double second = System.currentTimeMillis() - openTime;
        saveUserActionInfo("openBook", resourceBean.getId() + "", resourceBean.getProductType(), ((int) (second / 1000)) + "");

    }

    @Override
    protected void onDestroy() {
        // Stops audio and drops queued messages so handleMessage no longer updates views after
        // destruction, then removes the download listener registered in initViews.
        if (playRecord != null) {
            playRecord.stop();
        }
        mUpdateHandler.removeCallbacksAndMessages(null);
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    void playPageAudio(int index) {
        if (mPdfSoundList == null || mPdfSoundList.size() == 0) {
            return;
        }
        // The page index selects the clip. A null entry or an empty attach url leaves nothing to
        // play.
        pdfBookSoundBean = mPdfSoundList.get(index);
        if (pdfBookSoundBean != null && !TextUtils.isEmpty(pdfBookSoundBean.getAttachUrl())) {
            String soundPath = sdFileManager.getEBooKSoundPath(pdfBookSoundBean.getProductId() + "",
                    pdfBookSoundBean.getAttachUrl());
            // Same path as onGetSoundFinish: a local file plays once if isNeedPlay is set;
            // otherwise a toast is shown when offline, or a download job writes to soundPath.
            if (FileUtils.fileExists(soundPath)) {
                if (isNeedPlay) {
                    isNeedPlay = false;
                    playPageSound(soundPath);
                }
            } else {
                if (!NetWorkHelper.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "请先在有网状态下浏览后，才可离线观看>.<", Toast.LENGTH_SHORT).show();
                } else {
                    DownLoadFileBean downLoadFileBean = new DownLoadFileBean(pdfBookSoundBean.getAttachUrl(), pdfBookSoundBean.getId() + "",
                            soundPath);
                    ApplicationDownLoadManager.getInstance().startDownLoadJob(this, downLoadFileBean);
                }
            }
        }
    }

}
