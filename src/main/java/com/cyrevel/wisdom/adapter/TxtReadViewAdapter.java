/*
 * Renders pages of a text chapter for a TxtPageAdapter-based reader. setTxtCatalog supplies the
 * chapter and getView inflates an empty page layout. addContent then finds the PageBean for a
 * position, has BookPageFactory paint it onto one of three reusable full-screen bitmaps, and hands
 * that bitmap to the page's TxtView. destory releases the bitmaps.
 */
package com.cyrevel.wisdom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrevel.ui.TxtView;
import com.cyrevel.utils.BookPageFactory;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.TxtCatalogBean;
import com.cyrevel.wisdom.bean.TxtCatalogBean.PageBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;

@SuppressLint("WrongCall")
public class TxtReadViewAdapter extends TxtPageAdapter {

    private int screenWidth = 0;
    private int screenHeight = 0;
    private Context context;
    private BookPageFactory mBookPageFactory;

    private Bitmap mCurPageBitmap, mNextPageBitmap, mPreviousPageBitmap;
    private Canvas mCurPageCanvas, mNextPageCanvas, mPreviousPageCanvas;
    private TxtCatalogBean mTxtCatalogBean;

    public TxtReadViewAdapter(Context context, BookPageFactory mBookPageFactory) {
        this.context = context;

        screenHeight = CommonUtils.getDisplayMetricsHeight(context);
        screenWidth = CommonUtils.getDisplayMetricsWidth(context);

        this.mBookPageFactory = mBookPageFactory;
        initPageBitmap();
    }

    /**
     * Must be called before getCount or addContent, because both read this bean.
     */
    public void setTxtCatalog(TxtCatalogBean mTxtCatalogBean) {
        this.mTxtCatalogBean = mTxtCatalogBean;
    }

    @Override
    public void addContent(View view, int position) {
        TxtView mReadTextView = (TxtView) view.findViewById(R.id.txtview);

        // Positions are 1-based: valid ones run from 1 to getCount, and position n shows the page
        // numbered n - 1.
        if (position - 1 < 0 || (position - 1) >= getCount()) return;

        PageBean mPageBean = showPagerTxt(position - 1);

        if (mPageBean == null) return;

        // Consecutive positions rotate through the three bitmaps, so neighbouring pages never
        // share one. For example, position 4 shows page 3 and 4 % 3 = 1 selects the current
        // bitmap, while positions 3 and 5 use the previous and next bitmaps.
        if (position % 3 == 2) {
            mBookPageFactory.onDraw(mNextPageCanvas, mPageBean.getContent());
            mReadTextView.setBitmaps(mNextPageBitmap);
        } else if (position % 3 == 1) {
            mBookPageFactory.onDraw(mCurPageCanvas, mPageBean.getContent());
            mReadTextView.setBitmaps(mCurPageBitmap);
        } else if (position % 3 == 0) {
            mBookPageFactory.onDraw(mPreviousPageCanvas, mPageBean.getContent());
            mReadTextView.setBitmaps(mPreviousPageBitmap);
        }

    }

    @Override
    public int getCount() {
        return mTxtCatalogBean.getPageBeanList().size();
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.txt_page_layout, null);
        return view;
    }

    /**
     * Matches by page number, not list index, and returns the first match or null; on null
     * addContent leaves the view untouched.
     */
    private PageBean showPagerTxt(int pageNum) {
        ArrayList<PageBean> mPageBeanList = mTxtCatalogBean.getPageBeanList();
        for (PageBean bean : mPageBeanList) {
            if (bean.getPageNum() == pageNum) {
                return bean;
            }
        }

        return null;
    }

    private void initPageBitmap() {
        // With ARGB_8888 each bitmap takes width × height × 4 bytes, about 8.3 MB at 1080 × 1920,
        // so all three are created once and reused.
        mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        mPreviousPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);

        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
        mPreviousPageCanvas = new Canvas(mPreviousPageBitmap);
    }

    /**
     * The canvases still wrap these bitmaps afterwards, so addContent must not run after this
     * call.
     */
    public void destory() {
        if (mCurPageBitmap != null) {
            mCurPageBitmap.recycle();
        }

        if (mNextPageBitmap != null) {
            mNextPageBitmap.recycle();
        }

        if (mPreviousPageBitmap != null) {
            mPreviousPageBitmap.recycle();
        }

        mCurPageBitmap = null;
        mNextPageBitmap = null;
        mPreviousPageBitmap = null;
    }
}
