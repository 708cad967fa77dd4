/*
 * Shows one picture book's detail screen: cover, name and star score, a description tab and a
 * comment tab, and buttons to read, download or comment on the book. onCreate picks a layout,
 * registers with EventBus and the shared download manager, binds views and builds a presenter from
 * the intent's book, and every later step reads the book from that presenter. Download callbacks
 * are filtered to this book's zip. A finished download is unzipped through ZipManager, after which
 * updateButton shows the read buttons instead of the download button. onDestroy undoes both
 * registrations and stops the looping animations.
 */
package com.cyrevel.wisdom.minxue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.utils.CommentStarUtils;
import com.cyrevel.utils.DisplayUtil;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.RecycleAnimalUtils;
import com.cyrevel.utils.ZipManager;
import com.cyrevel.utils.ZipUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.event.IntroductionBookEventMessage;
import com.cyrevel.wisdom.fragment.PictrueBookCommentFragment;
import com.cyrevel.wisdom.fragment.PictrueBookDescFragment;
import com.cyrevel.wisdom.fragment.PictrueBookPostCommentFragment;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;
import com.cyrevel.wisdom.presenter.IntroductionBookPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绘本详情页面
 */

public class IntroductionBookActivity extends BaseActivity implements View.OnClickListener, DownLoadFileListener {


    /**
     * Filled by ButterKnife.bind in onCreate; they are null until then, so nothing may touch them
     * earlier.
     */
    @BindView(R.id.theme_background)
    ImageView themeBackground;
    @BindView(R.id.butterfly)
    ImageView butterfly;
    @BindView(R.id.childRead)
    ImageView childRead;
    @BindView(R.id.parentRead)
    ImageView parentRead;
    @BindView(R.id.dragonfly)
    ImageView dragonfly;
    @BindView(R.id.leaf1)
    ImageView leaf1;
    @BindView(R.id.leaf2)
    ImageView leaf2;
    @BindView(R.id.readAudio)
    ImageView readAudio;
    @BindView(R.id.theme_bee1)
    ImageView themeBee1;
    @BindView(R.id.theme_bee2)
    ImageView themeBee2;
    @BindView(R.id.authorization)
    ImageView authorization;
    @BindView(R.id.book_cover)
    SimpleDraweeView bookCover;
    @BindView(R.id.book_name)
    TextView bookName;
    @BindView(R.id.brief_introduction_text)
    TextView briefIntroductionText;
    @BindView(R.id.comment_text)
    TextView commentText;
    @BindView(R.id.book_star_1)
    ImageView bookStar1;
    @BindView(R.id.book_star_2)
    ImageView bookStar2;
    @BindView(R.id.book_star_3)
    ImageView bookStar3;
    @BindView(R.id.book_star_4)
    ImageView bookStar4;
    @BindView(R.id.book_star_5)
    ImageView bookStar5;
    @BindView(R.id.theme_back)
    ImageView themeBack;
    @BindView(R.id.commentBook)
    Button commentBook;
    @BindView(R.id.downloadButton)
    Button downloadButton;

    /**
     * Created only when the intent carries a book; from then on it is where events, buttons,
     * downloads and comments get the book.
     */
    private IntroductionBookPresenter introductionBookPresenter;

    /**
     * Both tab fragments are created on first use and then kept, so tab switches hide and show
     * them instead of rebuilding them.
     */
    private PictrueBookCommentFragment pictrueBookCommentFragment;
    private PictrueBookDescFragment pictrueBookDescFragment;

    /**
     * Kept so onDestroy can stop each looping animation.
     */
    private RecycleAnimalUtils themeBee1AnimalUtil;
    private RecycleAnimalUtils themeBee2AnimalUtil;
    private RecycleAnimalUtils dragonflyAnimalUtil;

    /**
     * Non-null from the first download-button action until an unzip reports success or failure,
     * whose callbacks clear it; while non-null it is reused instead of replaced.
     */
    private ZipManager zipManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // aspectRatio comes from the base class. Below 1.5, as with 2048/1536 ≈ 1.33, the
        // 2048x1536 layout is used; 1920/1080 ≈ 1.78 gets the other one.
        if (aspectRatio < 1.5) {
            setContentView(R.layout.activity_introduction_book_2048x1536);
        } else {
            setContentView(R.layout.activity_introduction_book_1920x1080);
        }
        // Registration must come before the post below, since EventBus delivers a plain post only
        // to subscribers registered at posting time.
        EventBus.getDefault().register(this);
        ApplicationDownLoadManager.getInstance().registerListener(this);
        // Binding must precede formatLayout and updateButton, which both touch the bound views.
        ButterKnife.bind(this);

        // May be null when the intent has no book; then no presenter is created and the
        // description fragment is not shown.
        PictureBookBean pictureBookBean = getBundleExtras();
        formatLayout();
        bindClick();
        initPresenter(pictureBookBean);

        // Posted from the main thread to a MAIN-mode subscriber, this event is handled at once and
        // fills name, cover and stars from the presenter's book.
        EventBus.getDefault().post(new IntroductionBookEventMessage(pictureBookBean, 0));
        showPictrueBookDescFragment(pictureBookBean);
    }

    private void formatLayout() {
        Typeface typeFace = WisDomApplication.getInstance().getTypeface();
        briefIntroductionText.setTypeface(typeFace);
        commentText.setTypeface(typeFace);
        bookName.setTypeface(typeFace);

        // These Boolean tags record which tab is selected. updateButton unboxes leaf1's tag, so
        // they must be set before its first call from initPresenter.
        leaf1.setTag(true);
        leaf2.setTag(false);
    }

    /**
     * 方法描述：初始化Presenter
     */
    public void initPresenter(PictureBookBean pictureBookBean) {
        if (pictureBookBean != null) {
            introductionBookPresenter = new IntroductionBookPresenter(this, pictureBookBean);
            // updateButton reads the presenter, so it can only run after the presenter is assigned
            // here.
            introductionBookPresenter.initQuery();
            updateButton();
        }
    }

    /**
     * Hides both read buttons and the download button every time. On the description tab, a book
     * with no zip URL shows the download button saying the book is not open yet; an unzipped book
     * shows the read buttons, any other the download button.
     */
    public void updateButton() {
        // Starting from all hidden means a tab switch or a finished unzip never leaves a stale
        // button showing.
        childRead.setVisibility(View.INVISIBLE);
        parentRead.setVisibility(View.INVISIBLE);
        downloadButton.setVisibility(View.INVISIBLE);

        // On the comment tab leaf1's tag is false, so all three buttons stay hidden there.
        if ((Boolean) leaf1.getTag()) {
            PictureBookBean pictureBookBean = introductionBookPresenter.getPictureBookBean();
            // An empty or null zip URL is checked first, so a book that is not open never reaches
            // the file check below.
            if (pictureBookBean != null && TextUtils.isEmpty(pictureBookBean.getZipUrl())) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setText("绘本尚未开放");
            } else if (pictureBookBean != null && ZipUtils.zipFileComplete(zipFilePath(pictureBookBean),
                    WisDomApplication.getInstance().getSDFileManager().gettReadingBookUnZipFolder(), ZipManager.passwd)) {
                childRead.setVisibility(View.VISIBLE);
                parentRead.setVisibility(View.VISIBLE);
            } else if (pictureBookBean != null) {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDateEventBus(IntroductionBookEventMessage message) {
        // Star drawables are looked up by resource name through the application each time an event
        // arrives.
        int starN = WisDomApplication.getInstance().getReflectId("introduction_book_star_empty");
        int starS = WisDomApplication.getInstance().getReflectId("introduction_book_star");
        int starHalf = WisDomApplication.getInstance().getReflectId("introduction_book_half_star");
        switch (message.getWhat()) {
            // Cases 0 and 1 do the same work: name, a 4:3 cover (1.3333), stars from the book's
            // score, and the cover image.
            case 0: {
                PictureBookBean pictureBookBean = introductionBookPresenter.getPictureBookBean();
                bookName.setText(pictureBookBean.getBookName());
                bookCover.setAspectRatio(1.3333f);
                CommentStarUtils.showStar(starN, starS, starHalf, pictureBookBean.getScore(), bookStar1, bookStar2,
                        bookStar3, bookStar4, bookStar5);
                ImageLoader.loadImage(bookCover, pictureBookBean.getBookIcon());
                break;
            }
            case 1: {
                PictureBookBean pictureBookBean = introductionBookPresenter.getPictureBookBean();
                bookName.setText(pictureBookBean.getBookName());
                bookCover.setAspectRatio(1.3333f);
                CommentStarUtils.showStar(starN, starS, starHalf, pictureBookBean.getScore(), bookStar1, bookStar2,
                        bookStar3, bookStar4, bookStar5);
                ImageLoader.loadImage(bookCover, pictureBookBean.getBookIcon());
                break;
            }

            // Opens the reading screen with the presenter's book under the same extra key that
            // getBundleExtras reads.
            case 2: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("PictureBookBean", introductionBookPresenter.getPictureBookBean());
                openActivity(ReadingBookActivity.class, bundle);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void initAnimal() {
        startRecycleAnimal();
    }

    /**
     * Each flier gets RecycleAnimalUtils with start, end and width values derived from the screen
     * and the view. With a 1920-pixel screen and a 100-pixel-wide bee they are 1820, 1920 and 100.
     */
    public void startRecycleAnimal() {
        Rect themeBee1Rect = DisplayUtil.getViewLocation(themeBee1);
        Rect themeBee2Rect = DisplayUtil.getViewLocation(themeBee2);
        Rect dragonflyRect = DisplayUtil.getViewLocation(dragonfly);
        themeBee1AnimalUtil = new RecycleAnimalUtils(themeBee1, 40);
        themeBee1AnimalUtil.initAnimalParams(getDisplayMetrics().widthPixels - themeBee1Rect.width(),
                getDisplayMetrics().widthPixels, themeBee1Rect.width());
        themeBee1AnimalUtil.startRecycleAniaml();

        themeBee2AnimalUtil = new RecycleAnimalUtils(themeBee2, 50);
        themeBee2AnimalUtil.initAnimalParams(getDisplayMetrics().widthPixels - themeBee2Rect.width(),
                getDisplayMetrics().widthPixels, themeBee2Rect.width());
        themeBee2AnimalUtil.startRecycleAniaml();


        dragonflyAnimalUtil = new RecycleAnimalUtils(dragonfly, 20);
        dragonflyAnimalUtil.initAnimalParams(getDisplayMetrics().widthPixels - dragonflyRect.width(),
                getDisplayMetrics().widthPixels, dragonflyRect.width());
        dragonflyAnimalUtil.startRecycleAniaml();
    }

    /**
     * 方法描述：获取传递过来的参数
     */
    private PictureBookBean getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        // Returns null when there are no extras or no book under the key.
        return (bundle == null || !bundle.containsKey("PictureBookBean")) ? null : (PictureBookBean) bundle
                .getParcelable("PictureBookBean");
    }

    /**
     * 方法描述：点击事件绑定
     */
    public void bindClick() {


        // This activity is the listener for every one of these views.
        childRead.setOnClickListener(this);
        parentRead.setOnClickListener(this);
        themeBack.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        leaf1.setOnClickListener(this);
        leaf2.setOnClickListener(this);
        commentBook.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        }
        // No view is handled in onClick itself; the view goes to onClickViewAnimal in the base
        // class, and the per-view work is in the onViewClick override.
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.childRead:
                introductionBookPresenter.parentingReading("1");
                break;
            case R.id.parentRead:
                introductionBookPresenter.parentingReading("0");
                break;
            case R.id.commentBook:
                commentBook();
                break;
            case R.id.downloadButton:
                dealDownLoadButton();
                break;
            // Description tab: the chosen leaf gets the _s image and the other the _n image, and
            // the chosen label turns white while the other turns #b08600. The comment button is
            // hidden, and updateButton brings back the read or download button.
            case R.id.leaf1:
                leaf1.setTag(true);
                leaf2.setTag(false);
                leaf1.setImageResource(WisDomApplication.getInstance().getReflectId("introduction_book_leaf_s"));
                leaf2.setImageResource(WisDomApplication.getInstance().getReflectId("introduction_book_leaf_n"));
                commentText.setTextColor(Color.parseColor("#b08600"));
                briefIntroductionText.setTextColor(Color.WHITE);
                showPictrueBookDescFragment(introductionBookPresenter.getPictureBookBean());
                commentBook.setVisibility(View.INVISIBLE);

                updateButton();
                break;

            // Mirror of leaf1. Here updateButton hides the read and download buttons, since
            // leaf1's tag is now false.
            case R.id.leaf2:

                leaf1.setTag(false);
                leaf2.setTag(true);
                leaf1.setImageResource(WisDomApplication.getInstance().getReflectId("introduction_book_leaf_n"));
                leaf2.setImageResource(WisDomApplication.getInstance().getReflectId("introduction_book_leaf_s"));
                commentText.setTextColor(Color.WHITE);
                briefIntroductionText.setTextColor(Color.parseColor("#b08600"));
                showPictrueBookCommentFragment(introductionBookPresenter.getPictureBookBean());
                commentBook.setText("我也要评论");
                commentBook.setVisibility(View.VISIBLE);
                updateButton();
                break;

            case R.id.theme_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the zip on each return, so the buttons match the book's current download
        // state.
        updateButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each animation is stopped before its reference is dropped, and only if initAnimal
        // created it.
        if (themeBee1AnimalUtil != null) {
            themeBee1AnimalUtil.stopRecycleAniaml();
            themeBee1AnimalUtil = null;
        }

        if (themeBee2AnimalUtil != null) {
            themeBee2AnimalUtil.stopRecycleAniaml();
            themeBee2AnimalUtil = null;
        }

        if (dragonflyAnimalUtil != null) {
            dragonflyAnimalUtil.stopRecycleAniaml();
            dragonflyAnimalUtil = null;
        }
        if (zipManager != null) {
            zipManager = null;
        }
        pictrueBookCommentFragment = null;
        pictrueBookDescFragment = null;
        // The download manager is a shared instance that holds its listeners, so this activity
        // must remove itself or keep receiving callbacks after being destroyed.
        ApplicationDownLoadManager.getInstance().unregisterListener(this);
    }

    /**
     * The first call adds the description fragment; later calls show it and hide the comment
     * fragment. Both stay added to the same container.
     */
    private void showPictrueBookDescFragment(PictureBookBean pictureBookBean) {
        if (pictureBookBean != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (pictrueBookDescFragment == null) {
                pictrueBookDescFragment = PictrueBookDescFragment.newInstance(pictureBookBean);
                ft.add(R.id.book_introduction_fragment, pictrueBookDescFragment, "PictrueBookDescFragment");
            } else {
                ft.show(pictrueBookDescFragment);
                // the comment fragment exists only once the comment tab has been opened
                if (pictrueBookCommentFragment != null) {
                    ft.hide(pictrueBookCommentFragment);
                }
            }
            ft.commit();
        }
    }


    private void showPictrueBookCommentFragment(PictureBookBean pictureBookBean) {
        if (pictureBookBean != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (pictrueBookCommentFragment == null) {
                pictrueBookCommentFragment = PictrueBookCommentFragment.newInstance(pictureBookBean);
                ft.add(R.id.book_introduction_fragment, pictrueBookCommentFragment, "PictrueBookCommentFragment");
                // The description fragment is hidden without a null check. onCreate added it for
                // any non-null book, and this method also needs a non-null book.
                ft.hide(pictrueBookDescFragment);
            } else {
                ft.hide(pictrueBookDescFragment);
                ft.show(pictrueBookCommentFragment);
            }
            ft.commit();
        }
    }

    /**
     * A new post-comment fragment is added into its own container each time. It uses push_top
     * animations for entering, leaving and popping, and goes on the back stack so Back removes it.
     */
    private void showCommentFragment(PictureBookBean pictureBookBean) {
        if (pictureBookBean != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            PictrueBookPostCommentFragment pictrueBookPostCommentFragment = PictrueBookPostCommentFragment
                    .newInstance(pictureBookBean);
            ft.setCustomAnimations(R.anim.push_top_in, R.anim.push_top_out, R.anim.push_top_in, R.anim.push_top_out);
            ft.add(R.id.book_comment_fragment, pictrueBookPostCommentFragment, "PictrueBookPostCommentFragment");
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onDownLoadFailure(String url, String strMsg) {
        if (!isOwnBook(url)) return;
        downloadButton.setText("下载失败");
    }

    @Override
    public void onDownLoadLoading(String url, long count, long current, long speed) {
        if (!isOwnBook(url)) return;
        // Percentage from bytes in float: a count of 2,000,000 and current of 500,000 give 25.
        // With count and current both 0 the division yields NaN, which the int cast turns into 0.
        int progress = (int) (current / (count * 1.0f) * 100);
        downloadButton.setText("暂停" + " (" + progress + "%)");

    }


    @Override
    public void onDownLoadStart(String url) {
        if (!isOwnBook(url)) return;
        downloadButton.setText("开始下载");
    }

    @Override
    public void onDownLoadSuccess(String url) {
        if (!isOwnBook(url)) return;
        downloadButton.setText("下载完成");
        // After a successful download, this unzips the book.
        dealDownLoadButton();
    }

    @Override
    public void onDownLoadPause(String url) {
        if (!isOwnBook(url)) return;
        downloadButton.setText("下载暂停");
    }

    /**
     * 方法描述：处理下载按钮
     */
    public void dealDownLoadButton() {
        // The callback clears zipManager on both outcomes, so the next action builds a fresh one.
        // On success it re-runs updateButton, so the read buttons can replace the download button.
        if (zipManager == null) {
            zipManager = new ZipManager(new ZipManager.ZipCallBack() {
                @Override
                public void zipScuess(String zipFilePath) {
                    updateButton();
                    zipManager = null;
                }

                @Override
                public void zipFailed(String zipFilePath) {
                    downloadButton.setText("下载失败");
                    zipManager = null;
                }
            });
        }
        // Reads the book through the presenter, so this needs the presenter created in onCreate.
        PictureBookBean pictureBookBean = introductionBookPresenter.getPictureBookBean();
        // A book not open yet (no zip URL) has nothing to download.
        if (TextUtils.isEmpty(pictureBookBean.getZipUrl())) {
            return;
        }
        // A downloaded zip is unzipped into the download folder, else it is downloaded.
        if (FileUtils.fileExists(zipFilePath(pictureBookBean))) {
            zipManager.unZip(zipFilePath(pictureBookBean), WisDomApplication.getInstance().getSDFileManager().gettReadingBookUnZipFolder(), ZipManager.passwd);
        } else {
            // The download target is the same path the existence check uses, so the second pass
            // here from onDownLoadSuccess finds the file and unzips it.
            ApplicationDownLoadManager.getInstance().startDownLoadJob(this,
                    new DownLoadFileBean(pictureBookBean.getZipUrl(), pictureBookBean.getBookName(), zipFilePath(pictureBookBean)));
        }
    }

    /** The manager tells every listener of every download: this screen acts on its own book's zip. */
    private boolean isOwnBook(String url) {
        return url.equals(introductionBookPresenter.getPictureBookBean().getZipUrl());
    }

    /** The book's zip in the download folder. */
    private String zipFilePath(PictureBookBean pictureBookBean) {
        // Used for the existence check, the unzip source, the download target and the completeness
        // check, so all four refer to one file.
        return WisDomApplication.getInstance().getSDFileManager().getResourceFilePath(pictureBookBean.getZipUrl());
    }


    /**
     * 方法描述：评论功能
     */
    public void commentBook() {
        // Logged-in users get the post-comment panel; others are sent to login, and nothing here
        // reopens the panel afterwards.
        UserModule userModule = getUserModule();
        if (userModule.isLogin()) {
            showCommentFragment(introductionBookPresenter.getPictureBookBean());
        } else {
            openLoginActicity();
        }
    }
}
