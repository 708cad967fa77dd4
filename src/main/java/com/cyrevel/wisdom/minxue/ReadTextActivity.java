/*
 * Shows a plain-text book one chapter at a time. onCreate reads the path, name and id from the
 * intent extras, then one worker thread parses the chapter catalog and later worker threads read
 * and paginate single chapters. Workers report back through mHandler with codes -1, 1 and 2, and
 * only handleMessage applies their results to the slider, labels and page adapter. mTxtCatalog,
 * mCurrentPageNum and mDefaultFontSize are shared by the page, slider, font, light and bookmark
 * handlers. Bookmarks live in the application's DbUtils database as one record per user, file and
 * chapter.
 */
package com.cyrevel.wisdom.minxue;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.cyrevel.ui.SeekBarPopupWindow;
import com.cyrevel.ui.TxtFontStylePopupWindow;
import com.cyrevel.ui.TxtReadView;
import com.cyrevel.utils.BookPageFactory;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.utils.ReadFileUtil;
import com.cyrevel.wisdom.adapter.TxtReadViewAdapter;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.bean.TxtCatalogBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.fragment.TxtBookMoreInfoFragment;

import java.io.File;
import java.util.ArrayList;

public class ReadTextActivity extends BaseActivity implements Handler.Callback,
        TxtBookMoreInfoFragment.OnBookMoreInfoFragmentClickListener,
        TxtFontStylePopupWindow.OnTxtFontItemClickListener, TxtReadView.OnPageReadViewClickListener {

    /**
     * Intent extra keys read by getBundleExtras; none of the three is read unless FilePath is
     * present.
     */
    public static final String FilePath = "filepath";

    public static final String FileName = "filename";

    public static final String FileId = "fileid";

    private static final String TAG = ReadTextActivity.class.getSimpleName();

    /**
     * Worker threads post their results here and never touch views directly; handleMessage is the
     * only place those results are applied.
     */
    private Handler mHandler = new Handler(this);

    private ImageView mTitleBack;

    private ImageView mBookLight;

    private ImageView mTxtFontStyle;

    private ImageView mBookMark;

    private ImageView mOpenBookMoreInfo;

    private ImageView mLightSwitch;

    private SeekBar mPageSlider;

    private RelativeLayout mControlView;

    private TextView mPageNumberView;

    private TextView currentPageNumber;

    private ReadFileUtil mReadFileUtil;

    private TextView mLoadingText;

    private SeekBarPopupWindow mActivityLight;

    private TxtFontStylePopupWindow mTxtFontStylePopu;

    private LinearLayout mBookMoreInfoView;

    private RelativeLayout mLoadingCommon;

    private TxtBookMoreInfoFragment mBookMoreInfoFragment;

    private TxtReadView mTxtReadView;

    private TxtReadViewAdapter mTxtReadViewAdapter;

    private TxtCatalogBean mTxtCatalog;

    private ArrayList<TxtCatalogBean> mTxtCatalogList = new ArrayList<TxtCatalogBean>();

    private BookPageFactory pagefactory;

    private String userId = "";

    private String fileId = "";

    private String filePath = "";

    private String fileName = "";

    /**
     * Zero-based page index inside the current chapter. The slider and the page label use this
     * value plus one.
     */
    private int mCurrentPageNum = 0;

    /**
     * Font size in dip. OnTxtFontItemClick keeps it within 18 to 32, openTxtBook turns it into
     * pixels with dip2px, and it is stored in each bookmark and read back from it.
     */
    private int mDefaultFontSize = 18;

    private TextView bookName;
    private DbUtils dbUtils;

    private int screenWidth = 0;

    private int screenHeight = 0;

    /**
     * True from the moment a chapter load starts until message 2 or -1 is handled.
     */
    private boolean isLoadingTxtCatalog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.readtext_layout);

        dbUtils = WisDomApplication.getInstance().getDbUtils();

        screenHeight = CommonUtils.getDisplayMetricsHeight(this);
        screenWidth = CommonUtils.getDisplayMetricsWidth(this);
        UserModule mUserModule = getUserModule();
        // Concatenating with an empty string turns the id into text. It is the first part of every
        // bookmark key.
        userId = mUserModule.getUserId() + "";
        // The extras must be read first, because checkFileExists builds its File from filePath and
        // may also fill in fileName.
        getBundleExtras();
        boolean isFileExists = checkFileExists();
        if (isFileExists) {
            setTitle(fileName);
        } else {
            // The dialog's button is the only thing here that closes the activity; initView below
            // runs whether the file exists or not.
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle("\u63d0\u793a");
            alert.setMessage("\u6307\u5b9a\u7684\u6587\u4ef6\u4e0d\u5b58\u5728");
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.show();
        }
        initView();
    }

    /**
     * Returns true when the path exists. If no name came with the intent, fileName becomes the
     * last path segment, so "/sdcard/a/book.txt" gives "book.txt".
     */
    private boolean checkFileExists() {
        boolean result = false;
        File file = new File(filePath);
        if (file != null && file.exists()) {
            if (fileName.equals("")) {
                fileName = file.getName();
            }
            result = true;
        }
        return result;
    }

    /**
     * When there are no extras or no FilePath key, all three fields keep their initial empty
     * strings. Each value read is passed through CommonUtils.nullToString.
     */
    private void getBundleExtras() {
        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey(FilePath)) {
            filePath = args.getString(FilePath);
            fileName = args.getString(FileName);
            fileId = args.getString(FileId);
            filePath = CommonUtils.nullToString(filePath);
            fileName = CommonUtils.nullToString(fileName);
            fileId = CommonUtils.nullToString(fileId);
        }

    }

    /**
     * Binds the views, builds both popups and wires every listener, then starts parsing as its
     * last step. Because parsing comes last, the views already exist when the first handler
     * message arrives.
     */
    private void initView() {
        mTxtReadView = (TxtReadView) findViewById(R.id.txt_read_view);
        mTxtReadView.setPageReadViewListener(this);
        bookName = (TextView) findViewById(R.id.book_name);
        bookName.setText(fileName);
        mLoadingCommon = (RelativeLayout) findViewById(R.id.loading_view);
        mLoadingText = (TextView) findViewById(R.id.loading_text);


        mControlView = (RelativeLayout) findViewById(R.id.menu_view);

        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mBookLight = (ImageView) findViewById(R.id.activity_light);
        mTxtFontStyle = (ImageView) findViewById(R.id.txt_font);
        mBookMark = (ImageView) findViewById(R.id.book_mark);
        mOpenBookMoreInfo = (ImageView) findViewById(R.id.open_menu);
        mLightSwitch = (ImageView) findViewById(R.id.lightswitch);

        mPageSlider = (SeekBar) findViewById(R.id.pageSlider);
        mPageNumberView = (TextView) findViewById(R.id.pageNumber);
        currentPageNumber = (TextView) findViewById(R.id.currentpageNumber);
        mBookMoreInfoView = (LinearLayout) findViewById(R.id.bookmoreinfoview);

        mActivityLight = new SeekBarPopupWindow(this,
                R.drawable.book_mark_activty_light_min, R.drawable.book_mark_activty_light_max);

        // The popup starts at the current size and reports clicks to OnTxtFontItemClick, which
        // changes mDefaultFontSize and reloads the chapter.
        mTxtFontStylePopu = new TxtFontStylePopupWindow(this, mDefaultFontSize, R.drawable.book_mark_activty_light_max);
        mTxtFontStylePopu.setListener(this);

        mTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mTxtFontStyle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both popups are anchored to mBookLight with the same 100 argument.
                mTxtFontStylePopu.show(mBookLight, 100);
            }
        });


        mOpenBookMoreInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mBookMoreInfoView.setVisibility(View.VISIBLE);
                // The fragment is created on the first open only, with the catalog list as it
                // stands at that moment. Later opens reuse it and just call showBookMark.
                // commitAllowingStateLoss lets the commit go through even after the activity's
                // state has been saved.
                if (mBookMoreInfoFragment == null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    mBookMoreInfoFragment = TxtBookMoreInfoFragment.newInstance(mTxtCatalogList,
                            userId, filePath, fileId);
                    ft.add(R.id.bookmoreinfo, mBookMoreInfoFragment);
                    ft.commitAllowingStateLoss();
                } else {
                    mBookMoreInfoFragment.showBookMark();
                }

            }
        });

        mBookLight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mActivityLight.show(mBookLight, 100);
            }
        });

        mBookMark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // mTxtCatalog is set by message 2, so the bookmark toggles for whichever
                    // chapter is showing.
                    int index = mTxtCatalog.getIndex();
                    // The bookmark key is userId, fileId and chapter index joined with "_", so
                    // there is one bookmark per chapter. For example, user "7", file "3" and index
                    // 12 give "7_3_12". A second tap finds the record and deletes it.
                    BookMarkBean data = dbUtils.findById(BookMarkBean.class, userId + "_" + fileId + "_" + index);
                    if (data != null) {
                        dbUtils.delete(data);
                        mBookMark.setImageResource(R.drawable.bookmark_unchecked);
                    } else {
                        // The chapter index, current page and font size are stored as strings.
                        // OnBookMarkBean parses them back to reopen the same spot at the same
                        // size.
                        BookMarkBean bookMarkBean = new BookMarkBean(userId + "_" + fileId + "_" + index, "" + userId,
                                fileId, filePath, "" + index, "");
                        bookMarkBean.setCatalogNum("" + index);
                        bookMarkBean.setPageNUM("" + mCurrentPageNum);
                        bookMarkBean.setTxtfont("" + mDefaultFontSize);
                        dbUtils.save(bookMarkBean);
                        mBookMark.setImageResource(R.drawable.bookmark_checked);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Whichever way the bookmark toggled, an open menu is closed.
                if (mControlView.getVisibility() == View.VISIBLE) {
                    mControlView.setVisibility(View.GONE);
                    mBookMoreInfoView.setVisibility(View.GONE);
                    mOpenBookMoreInfo.setVisibility(View.GONE);
                }
            }
        });

        mLightSwitch.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongCall")
            @Override
            public void onClick(View arg0) {
                // The factory and the view are switched together so they agree. The current page
                // is then redrawn in the new mode.
                if (pagefactory.isTurnOnLight()) {
                    pagefactory.turnOnLight(false);
                    mTxtReadView.setLightState(false);
                } else {
                    pagefactory.turnOnLight(true);
                    mTxtReadView.setLightState(true);
                }
                mControlView.setVisibility(View.GONE);
                mOpenBookMoreInfo.setVisibility(View.GONE);
                mTxtReadView.notifyDataSetChanged(mCurrentPageNum);
            }
        });

        mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @SuppressLint("WrongCall")
            @Override
            public void onStopTrackingTouch(
                    SeekBar seekBar) {
                mBookMoreInfoView.setVisibility(View.GONE);
                if (mControlView.getVisibility() == View.VISIBLE) {
                    mControlView.setVisibility(View.GONE);
                }
                // Slider progress counts from one while pages count from zero. Progress 5 opens
                // index 4, and Math.max turns progress 0 into index 0 rather than -1.
                mCurrentPageNum = Math.max(mPageSlider.getProgress() - 1, 0);
                showPage(mCurrentPageNum);
                mTxtReadView.notifyDataSetChanged(mCurrentPageNum);

            }

            @Override
            public void onStartTrackingTouch(
                    SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        praseTxtBook();
    }

    /**
     * 打开电子书
     */
    private void openTxtBook(int catalogNumber, int pageNum) {
        // The factory is built once; a later open passes it the font size now in effect.
        if (pagefactory == null) {
            pagefactory = new BookPageFactory(screenWidth, screenHeight, CommonUtils.dip2px(this,
                    mDefaultFontSize));
        } else {
            pagefactory.setFontSize(CommonUtils.dip2px(this, mDefaultFontSize), null);
        }
        try {
            // Asks for a collection before the next chapter is loaded; the current chapter stays
            // in place until the main thread takes the new one from message 2.
            System.gc();
            TxtCatalogBean txtCatalog = getCataLogCacheBuffer(catalogNumber);
            // Paginates the chapter with the factory's current font size and returns its page
            // count, which is used to clamp the requested page below.
            int totalPageNum = pagefactory.getCataLogPageBeanList(txtCatalog);
            // The requested page is mapped into the chapter's range. With 10 pages, -100 gives 9
            // (the last page), any other negative gives 0, 15 gives 9 and 3 stays 3.
            if (pageNum < 0) {
                if (pageNum == -100) {  // 等于-100代表是上一页
                    mCurrentPageNum = totalPageNum - 1;
                } else {
                    mCurrentPageNum = 0;
                }
            } else if (pageNum >= totalPageNum) {
                mCurrentPageNum = totalPageNum - 1;
            } else {
                mCurrentPageNum = pageNum;
            }
            Message message = new Message();
            message.what = 2;
            message.obj = txtCatalog;
            mHandler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = -1;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Shows the loading overlay, then parses the catalog off the main thread. mTxtCatalogList is
     * replaced before message 1 is sent, and handling that message opens chapter 0.
     */
    private void praseTxtBook() {
        mReadFileUtil = new ReadFileUtil(filePath);
        mLoadingCommon.setVisibility(View.VISIBLE);
        mLoadingText.setText("\u6b63\u5728\u52aa\u529b\u4e3a\u4f60\u52a0\u8f7d\u4e66\u7c4d\u4e2d...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTxtCatalogList = mReadFileUtil.getTxtCatalog();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * catalogNumber is a catalog index matched against getIndex, not a list position. pageNum
     * follows the rules in openTxtBook, including -100 for the chapter's last page.
     */
    private void openBookCatalogPage(final int catalogNumber, final int pageNum) {
        // Set before the worker starts so onLastPage and onFirstPage ignore edge swipes while a
        // chapter loads; messages 2 and -1 clear it.
        isLoadingTxtCatalog = true;
        mLoadingCommon.setVisibility(View.VISIBLE);
        // The label adds one to the index, so chapter index 0 is shown as chapter 1.
        mLoadingText.setText("\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u7b2c" + (catalogNumber + 1) + "\u7ae0");
        new Thread(new Runnable() {
            @Override
            public void run() {
                openTxtBook(catalogNumber, pageNum);
            }
        }).start();
    }

    /**
     * Runs on the main thread because mHandler was built there. Code -1 means opening failed, 1
     * means the catalog list is parsed, and 2 means a chapter is paginated and ready to show. The
     * loading overlay is hidden for every message that arrives before destroy.
     */
    @SuppressLint("WrongCall")
    @Override
    public boolean handleMessage(Message msg) {
        // onDestroy nulls mTxtReadView, so messages from workers that finish after destroy are
        // dropped here.
        if (mTxtReadView == null) {
            return false;
        }
        mLoadingCommon.setVisibility(View.GONE);
        if (msg != null) {
            switch (msg.what) {
                case -1:
                    Toast.makeText(this, "\u6253\u5f00\u7535\u5b50\u4e66\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    isLoadingTxtCatalog = false;
                    break;
                case 1:
                    // Once the catalog is parsed, reading starts at the first page of chapter
                    // index 0.
                    mCurrentPageNum = 0;
                    mTxtReadView.setVisibility(View.VISIBLE);
                    openBookCatalogPage(0, mCurrentPageNum);
                    break;
                case 2:
                    mTxtCatalog = (TxtCatalogBean) msg.obj;
                    // The slider max is the chapter's page count. Since progress is page index
                    // plus one, it runs from 1 to that count.
                    mPageSlider.setMax(mTxtCatalog.getTotalPageNum());
                    mPageNumberView.setText("\u5171" + mTxtCatalog.getTotalPageNum() + "\u9875");
                    showPage(mCurrentPageNum);
                    // The adapter is built once around the shared pagefactory. Later chapters only
                    // swap its catalog bean.
                    if (mTxtReadViewAdapter == null) {
                        mTxtReadViewAdapter = new TxtReadViewAdapter(ReadTextActivity.this,
                                pagefactory);
                    }
                    mTxtReadViewAdapter.setTxtCatalog(mTxtCatalog);
                    mTxtReadView.setAdapter(mTxtReadViewAdapter);
                    mTxtReadView.notifyDataSetChanged(mCurrentPageNum);
                    isLoadingTxtCatalog = false;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Searches the catalog for the entry whose getIndex matches, stopping at the first hit. If
     * nothing matches it returns null; otherwise the chapter's text is read through
     * mReadFileUtil.getContentFromRowNum.
     */
    private TxtCatalogBean getCataLogCacheBuffer(int catalogNumber) {
        TxtCatalogBean mTxtCatalogBeanTemp = null;
        for (TxtCatalogBean mTxtCatalogBean : mTxtCatalogList) {
            if (mTxtCatalogBean.getIndex() == catalogNumber) {
                mTxtCatalogBeanTemp = mTxtCatalogBean;
                break;
            }
        }
        if (mTxtCatalogBeanTemp == null) {
            return null;
        } else {
            return mReadFileUtil.getContentFromRowNum(mTxtCatalogBeanTemp);
        }
    }


    /**
     * Called by the more-info fragment to hide both the menu and the fragment's container.
     */
    @Override
    public void closeMenu() {
        mControlView.setVisibility(View.GONE);
        mBookMoreInfoView.setVisibility(View.GONE);
    }

    /**
     * Choosing an outline entry closes the panels and opens that chapter at its first page.
     */
    @Override
    public void OnOutlineItem(TxtCatalogBean mTxtCatalogBean) {
        mBookMoreInfoView.setVisibility(View.GONE);
        if (mControlView.getVisibility() == View.VISIBLE) {
            mControlView.setVisibility(View.GONE);
        }
        openBookCatalogPage(mTxtCatalogBean.getIndex(), 0);
    }

    @Override
    public void OnBookMarkBean(BookMarkBean mBookMarkBean) {
        mBookMoreInfoView.setVisibility(View.GONE);
        if (mControlView.getVisibility() == View.VISIBLE) {
            mControlView.setVisibility(View.GONE);
        }
        int catalogNum;
        int pageNum;
        try {
            // The three values are parsed in order. If the font size parses but a later value
            // fails, the new font size stays while chapter and page fall back to 0.
            mDefaultFontSize = Integer.parseInt(mBookMarkBean.getTxtfont());
            catalogNum = Integer.parseInt(mBookMarkBean.getCatalogNum());
            pageNum = Integer.parseInt(mBookMarkBean.getPageNUM());
        } catch (Exception e) {
            e.printStackTrace();
            catalogNum = 0;
            pageNum = 0;
        }
        openBookCatalogPage(catalogNum, pageNum);
    }


    /**
     * Position 0 makes the text smaller and 1 makes it larger. At a limit it shows a toast and
     * returns without reloading. From 20, position 1 gives 21 and the current chapter reopens at
     * size 21.
     */
    @Override
    public void OnTxtFontItemClick(int position) {
        mControlView.setVisibility(View.GONE);
        mBookMoreInfoView.setVisibility(View.GONE);
        mOpenBookMoreInfo.setVisibility(View.GONE);

        switch (position) {
            case 0:
                if (mDefaultFontSize <= 18) {
                    Toast.makeText(this, "\u5df2\u7ecf\u662f\u6700\u5c0f\u5b57\u4f53\u4e86", Toast.LENGTH_SHORT).show();
                    return;
                }
                --mDefaultFontSize;
                break;
            case 1:
                if (mDefaultFontSize >= 32) {
                    Toast.makeText(this, "\u5df2\u7ecf\u662f\u6700\u5927\u5b57\u4f53\u4e86", Toast.LENGTH_SHORT).show();
                    return;
                }
                ++mDefaultFontSize;
                break;

            default:
                break;
        }
        // Clamping to 18..32 also covers values that did not come from the steps above, such as a
        // size restored from a bookmark, whenever any position gets this far.
        mDefaultFontSize = mDefaultFontSize >= 18 ? mDefaultFontSize : 18;
        mDefaultFontSize = mDefaultFontSize > 32 ? 32 : mDefaultFontSize;
        // Reopens the current chapter at the same page index. If the new size yields fewer pages,
        // openTxtBook clamps the index: page 30 in a chapter now of 25 pages becomes 24.
        openBookCatalogPage(mTxtCatalog.getIndex(), mCurrentPageNum);
    }

    /**
     * Takes a zero-based index but displays one-based numbers. Index 0 shows page 1 and sets the
     * slider progress to 1.
     */
    private void showPage(int pageNum) {
        LogUtil.v(TAG, "\u7b2c" + pageNum + "\u9875");
        currentPageNumber.setText("\u7b2c" + (pageNum + 1) + "\u9875");
        mPageSlider.setProgress(pageNum + 1);
    }

    @Override
    public void onCenterClick() {
        // Opens the menu only when it is hidden and a chapter is loaded. First it re-reads the
        // page from the slider, then sets the bookmark icon from the database record for the
        // current chapter, and it hides the slider when the chapter has no pages.
        if (mControlView.getVisibility() == View.GONE && mTxtCatalog != null) {
            mCurrentPageNum = mPageSlider.getProgress() - 1;
            showPage(mCurrentPageNum);

            try {
                BookMarkBean data = dbUtils.findById(BookMarkBean.class, userId + "_" + fileId + "_" + mTxtCatalog.getIndex());
                if (data != null) {
                    mBookMark.setImageResource(R.drawable.bookmark_checked);
                } else {
                    mBookMark.setImageResource(R.drawable.bookmark_unchecked);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (mTxtCatalog.getTotalPageNum() == 0) {
                mPageSlider.setVisibility(View.INVISIBLE);
            } else {
                mPageSlider.setVisibility(View.VISIBLE);
            }

            mControlView.setVisibility(View.VISIBLE);
            mOpenBookMoreInfo.setVisibility(View.VISIBLE);
        } else if (mControlView.getVisibility() == View.VISIBLE) {
            mControlView.setVisibility(View.GONE);
            mBookMoreInfoView.setVisibility(View.GONE);
            mOpenBookMoreInfo.setVisibility(View.GONE);
        }

    }

    /**
     * Called when paging past the end of a chapter. It opens the next chapter index at page 0
     * unless the chapter reports itself as the last one. Nothing happens while a load is running.
     */
    @Override
    public void onLastPage() {
        if (!isLoadingTxtCatalog) {
            int catalogNum = mTxtCatalog.getIndex();
            if (mTxtCatalog.isLastCatalog()) {
                CommonUtils.showShortToast(this, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875\u4e86");
            } else {
                catalogNum++;
                openBookCatalogPage(catalogNum, 0);
            }
        }
    }

    /**
     * Called when paging back from the start of a chapter. At chapter index 0 it only shows a
     * toast; otherwise it opens the previous chapter with -100 so that chapter opens on its last
     * page.
     */
    @Override
    public void onFirstPage() {
        if (!isLoadingTxtCatalog) {
            int catalogNum = mTxtCatalog.getIndex();
            if (catalogNum == 0) {
                CommonUtils.showShortToast(this, "\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875\u4e86");
            } else {
                catalogNum--;
                openBookCatalogPage(catalogNum, -100);
            }
        }

    }

    /**
     * position is treated as one-based, so position 3 sets index 2 and updates the label and
     * slider.
     */
    @Override
    public void onChangePage(int position) {
        if (mControlView.getVisibility() == View.VISIBLE) {
            mControlView.setVisibility(View.GONE);
            mBookMoreInfoView.setVisibility(View.GONE);
            mOpenBookMoreInfo.setVisibility(View.GONE);
        }
        mCurrentPageNum = position - 1;
        showPage(mCurrentPageNum);

    }

    /**
     * Releases the adapter. Nulling mTxtReadView is what makes handleMessage ignore results from
     * workers still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTxtReadViewAdapter != null) {
            mTxtReadViewAdapter.destory();
        }
        mTxtReadViewAdapter = null;
        mTxtReadView = null;
    }

}
