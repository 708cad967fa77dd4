/*
 * Lays out a chapter's text as screen-sized pages and draws them onto an Android Canvas. The text
 * is held as a byte buffer and split into paragraphs at newline bytes. Each paragraph is wrapped
 * to the visible width with Paint.breakText, and runs of leading ASCII punctuation are pulled back
 * onto the line before. A page is the byte window from mBuffBegin to mBuffEnd: pageDown lays out
 * lines forward from mBuffEnd and advances it, pageUp walks backward from mBuffBegin, and
 * nextPage, prePage and currentPage combine them into mPagelines, which onDraw paints.
 * intCataLogData must run first, since it loads the buffer, resets both offsets and wraps the
 * chapter title.
 */
package com.cyrevel.utils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.cyrevel.wisdom.bean.TxtCatalogBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookPageFactory {

    private static final String TAG = "BookPageFactory";
    /*
     * 文字字体大小的最大值和最小值
     */
    public final static int MinTxtFont = 18;
    /**
     * Bounds offered to callers; the constructor and setFontSize accept any size without clamping
     * to them.
     */
    public final static int MaxTxtFont = 32;

    private TxtCatalogBean mTxtCatalog;

    private int mWidth;
    private int mHeight;

    private int mLightTextColor = Color.parseColor("#232323");
    private int mLightBackgroundColor = Color.parseColor("#ffd0c7b6");
    private int mDarkTextColor = Color.parseColor("#737272");
    private int mDarkBackgroundColor = Color.parseColor("#ff232323");
    /**
     * Selects the light text and background colours when true and the dark pair when false; read
     * by initPaint and at each draw.
     */
    private boolean turnOnLight = true;

    /**
     * 画笔
     */
    private Paint mContentPaint;

    private Paint mCataLogPaint;
    /**
     * Both are the view size minus a margin on each side, e.g. 720 wide minus 2 × 35 leaves 650
     * pixels for breakText.
     */
    private float mVisibleHeight; // 绘制内容的高
    private float mVisibleWidth; // 绘制内容的宽
    /*
     * 纯文字默认的字体大小
     */
    private int mDefaultFontSize = 18;
    /*
     * 自定义文字样式
     */
    private Typeface mTypeface = null;
    /*
     * 默认的每行的间距
     */
    private int mFontSpace = 15;
    private boolean isfirstPage = false;
    private boolean islastPage = false;

    /**
     * Byte length of m_mbBuf; a page counts as the last one once mBuffEnd reaches it.
     */
    private int m_mbBufLen = 0; //缓冲区长度
    /**
     * Byte offsets into m_mbBuf of the current page's first byte and of the byte after its last
     * shown character.
     */
    private int mBuffBegin = 0; //缓冲区开始
    private int mBuffEnd = 0;
    /**
     * Wrapped lines of the current page as painted by onDraw; replaced by nextPage, prePage and
     * currentPage.
     */
    private Vector<String> mPagelines = new Vector<>();

    /**
     * Decodes paragraphs and measures bytes handed back to the buffer; it is only assigned here,
     * so the paragraph readers take their single-byte newline branch.
     */
    private String mStrCharsetName = "UTF-8";

    private byte[] m_mbBuf;
    /*
     * 页面内容的行数
     */
    private int mLineCount;
    /*
     * 页面内容的上下左右的边框的宽度
     */
    private int marginHeight = 35;
    private int marginWidth = 35;
    /**
     * Chapter title wrapped by onDrawCatalogTitle; drawn lines equal to one of these use
     * mCataLogPaint.
     */
    private Vector<String> mCatalogTitlelines = new Vector<>();
    /**
     * Set only by onDraw, so it reflects the last page painted.
     */
    private String mFirtLineStr = "";

    public String getFirtLineStr() {
        return mFirtLineStr;
    }


    public boolean isTurnOnLight() {
        return turnOnLight;
    }

    public TxtCatalogBean getTxtCatalog() {
        return mTxtCatalog;
    }

    public BookPageFactory(int w, int h, int mFontSize) {
        mWidth = w;
        mHeight = h;
        mDefaultFontSize = mFontSize;
        initPaint(mFontSize, mTypeface);
        mVisibleWidth = mWidth - marginWidth * 2;
        mVisibleHeight = mHeight - marginHeight * 2;
        // One line takes the font size plus mFontSpace, and one line is kept as slack: height 1000
        // and font 18 give 930 / 33 = 28, so 27 lines.
        mLineCount = (int) (mVisibleHeight / (mFontSpace + mFontSize)) - 1;
    }


    private void initPaint(int mFontSize, Typeface mTypeface) {
        mContentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContentPaint.setTextAlign(Paint.Align.LEFT);
        mContentPaint.setTextSize(mFontSize);
        if (mTypeface != null) {
            mContentPaint.setTypeface(mTypeface);
        }
        // The text colour is fixed when the paint is built, so a mode switch must rebuild the
        // paints.
        mContentPaint.setColor(getTextColor());
        mCataLogPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCataLogPaint.setTextAlign(Paint.Align.LEFT);
        mCataLogPaint.setTextSize(mFontSize);
        if (mTypeface != null) {
            mCataLogPaint.setTypeface(mTypeface);
        }
        // The title paint keeps this fixed colour in both modes.
        mCataLogPaint.setColor(Color.parseColor("#ad0101"));
    }

    public int getFontSize() {
        return mDefaultFontSize;
    }

    public int getLineCount() {
        return mLineCount;
    }


    public boolean isfirstPage() {
        // A negative begin offset is clamped to 0 as a side effect of the check.
        if (this.mBuffBegin <= 0) {
            this.mBuffBegin = 0;
            this.isfirstPage = true;
        } else {
            this.isfirstPage = false;
        }
        return this.isfirstPage;
    }

    public boolean islastPage() {
        if (mBuffEnd >= m_mbBufLen) {
            this.islastPage = true;
        } else {
            this.islastPage = false;
        }
        return this.islastPage;
    }

    /**
     * 执行下一次操作
     *
     * @throws IOException
     */
    public void nextPage() throws IOException {
        if (mBuffEnd >= m_mbBufLen) {
            this.islastPage = true;
        } else {
            this.islastPage = false;
        }
        if (this.islastPage) {
            return;
        } else {
            this.mPagelines.clear();
            // The next page starts where the current one stopped, which may be inside a paragraph.
            mBuffBegin = mBuffEnd;
            mPagelines = this.pageDown();
            this.islastPage = mBuffEnd >= m_mbBufLen;
        }
    }

    /**
     * 重画当前页面
     *
     * @throws IOException
     */
    public void currentPage() throws IOException {
        // pageDown continues from mBuffEnd, so this repeats the current page only when mBuffEnd
        // was first moved back to mBuffBegin, for example with setBuffEnd.
        mPagelines.clear();
        mPagelines = this.pageDown();
    }

    public void onDraw(Canvas c) {
        // Loading here advances mBuffEnd, so drawing an empty page also moves the reading
        // position.
        if (mPagelines.size() == 0){
            Log.v(TAG, "数据重新加载");
            mPagelines = pageDown();
        }
        if (mPagelines.size() > 0) {
            c.drawColor(getBackgroundColor());
            float y = marginHeight;
            for (String strLine : mPagelines) {
                // Baselines step by font size plus spacing below the top margin: with font 18 the
                // first is at 35 + 33 = 68.
                y += mDefaultFontSize + mFontSpace;
                // Matching is by string equality, so a body line identical to a title line is also
                // drawn with the title paint.
                if (mCatalogTitlelines.contains(strLine)) {
                    c.drawText(strLine, marginWidth, y, mCataLogPaint);
                } else {
                    c.drawText(strLine, marginWidth, y, mContentPaint);
                }
            }
            mFirtLineStr = mPagelines.get(0);
        }
    }

    /**
     * The parameter shadows the field, so lines loaded here go only into the local; the field
     * mPagelines is unchanged while mBuffEnd still advances and mFirtLineStr is updated.
     */
    public void onDraw(Canvas c, Vector<String> mPagelines) {
        if (mPagelines.size() == 0){
            Log.v(TAG, "数据重新加载");
            mPagelines = pageDown();
        }
        if (mPagelines.size() > 0) {
            c.drawColor(getBackgroundColor());
            float y = marginHeight;
            for (String strLine : mPagelines) {
                y += mDefaultFontSize + mFontSpace;
                if (mCatalogTitlelines.contains(strLine)) {
                    c.drawText(strLine, marginWidth, y, mCataLogPaint);
                } else {
                    c.drawText(strLine, marginWidth, y, mContentPaint);
                }
            }
            mFirtLineStr = mPagelines.get(0);
        }
    }

    public int getCataLogPageBeanList(TxtCatalogBean mTxtCatalog) {
        intCataLogData(mTxtCatalog);
        ArrayList<TxtCatalogBean.PageBean> mPageBeanList = new ArrayList<>();
        // Page 0 is laid out without touching mPagelines or mBuffBegin, which keep their reset
        // values for the first nextPage.
        Vector<String> mPageContent = pageDown();
        int pageNum = 0;
        TxtCatalogBean.PageBean mPageBean = new TxtCatalogBean.PageBean(mPageContent, 0);
        mPageBeanList.add(mPageBean);
        try {
            while (!islastPage()) {
                pageNum++;
                nextPage();
                // nextPage clears the old mPagelines before replacing it, so each stored page
                // needs its own copy or the previous bean would be emptied.
                mPageContent = copyVector(mPagelines);
                mPageBean = new TxtCatalogBean.PageBean(mPageContent, pageNum);
                mPageBeanList.add(mPageBean);
            }
        } catch (IOException e) {
            // On failure the pages built so far are still stored and counted; the offsets are left
            // on the last page reached.
            e.printStackTrace();
        }
        mTxtCatalog.setTotalPageNum(mPageBeanList.size());
        mTxtCatalog.setPageBeanList(mPageBeanList);
        return mPageBeanList.size();
    }

    private Vector<String> copyVector(Vector<String> mPageContentTemp) {
        Vector<String> mPageContent = new Vector<>();
        for (String temp : mPageContentTemp) {
            mPageContent.add(temp);
        }
        return mPageContent;
    }

    @SuppressLint("WrongCall")
    public void intCataLogData(TxtCatalogBean mTxtCatalog) {
        this.mTxtCatalog = mTxtCatalog;
        // Encoded with the platform default charset, while pageDown and pageUp decode with
        // mStrCharsetName.
        this.m_mbBuf = mTxtCatalog.getBufferStr().getBytes();
        this.m_mbBufLen = m_mbBuf.length;
        mBuffBegin = 0;
        mBuffEnd = 0;
        this.mPagelines.clear();
        this.mCatalogTitlelines.clear();
        isfirstPage = true;
        islastPage = false;
        mPagelines = new Vector<>();
        mCatalogTitlelines = new Vector<>();
        // Title lines must exist before a page is drawn, since onDraw compares each line against
        // them.
        onDrawCatalogTitle();
        System.gc();
    }

    private void onDrawCatalogTitle() {
        String catalogTitleTemp = mTxtCatalog.getCatalogName();
        while (catalogTitleTemp.length() > 0) {
            // breakText returns how many leading characters fit within mVisibleWidth.
            int nSize = mContentPaint.breakText(catalogTitleTemp, true, mVisibleWidth, null);
            String lineStr = catalogTitleTemp.substring(0, nSize);
            String temp = catalogTitleTemp.substring(nSize);
            // Leading punctuation of the rest is pulled onto this line so no title line starts
            // with it; the line may then run past mVisibleWidth by those characters.
            int subSize = checkPunct(lineStr, temp);
            if (subSize > 0) {
                nSize = nSize + subSize;
                lineStr = catalogTitleTemp.substring(0, nSize);
            }
            mCatalogTitlelines.add(lineStr);
            catalogTitleTemp = catalogTitleTemp.substring(nSize);
        }
    }

    /**
     * 向后读取一页内容的算法部分
     */
    public Vector<String> pageDown() {
        String strParagraph = "";
        Vector<String> lines = new Vector<>();
        // Stops once the page holds mLineCount lines or the buffer is exhausted, so the final page
        // may be shorter.
        while (lines.size() < mLineCount && mBuffEnd < m_mbBufLen) {
            byte[] paraBuf = readParagraphForward(mBuffEnd); // 读取一个段落
            // The offset moves past the whole paragraph including its newline; any part that does
            // not fit is handed back below.
            mBuffEnd += paraBuf.length; // 每次读取后，记录结束点位置，该位置是段落结束位置
            try {
                strParagraph = new String(paraBuf, mStrCharsetName);
            } catch (UnsupportedEncodingException e1) {
                Log.e(TAG, "pageDown->转换编码失败", e1);
            }
            String strReturn = "";
            // Remembers which terminator was stripped so its bytes are counted if the paragraph is
            // split across pages.
            if (strParagraph.indexOf("\r\n") != -1) {
                strReturn = "\r\n";
                strParagraph = strParagraph.replaceAll("\r\n", "");
            } else if (strParagraph.indexOf("\n") != -1) {
                strReturn = "\n";
                strParagraph = strParagraph.replaceAll("\n", "");
            }
            // A blank line becomes one empty line, so it still takes vertical space.
            if (strParagraph.length() == 0) {
                lines.add(strParagraph);
            }
            while (strParagraph.length() > 0) {
                // 计算一行能显示的文字数
                int nSize = mContentPaint.breakText(strParagraph, true, mVisibleWidth, null);
                String lineStr = strParagraph.substring(0, nSize);
                String strParagraphTemp = strParagraph.substring(nSize);
                if (!TextUtils.isEmpty(strParagraphTemp)) {
                    int subSize = checkPunct(lineStr, strParagraphTemp);
                    Log.v(TAG, lineStr);
                    Log.v(TAG, "" + subSize);
                    if (subSize > 0) {
                        nSize = nSize + subSize;
                        lineStr = strParagraph.substring(0, nSize);
                    }
                }
                lines.add(lineStr);
                strParagraph = strParagraph.substring(nSize);
                // Stops mid-paragraph when the page is full; the rest stays in strParagraph.
                if (lines.size() >= mLineCount) {
                    break;
                }
            }
            if (strParagraph.length() != 0) {
                try {
                    // Hands back the unshown text plus its terminator: a 100-byte paragraph with
                    // 60 bytes shown leaves 39 text bytes and a 1-byte newline, so mBuffEnd falls
                    // back 40 bytes to the first unshown character.
                    mBuffEnd -= (strParagraph + strReturn).getBytes(mStrCharsetName).length;
                } catch (UnsupportedEncodingException e1) {
                    Log.e(TAG, "pageDown->记录结束点位置失败", e1);
                }

            }

        }
        return lines;
    }

    public int checkPunct(String lineStr, String nextLine) {
        // Without UNICODE_CHARACTER_CLASS, \p{Punct} matches only ASCII punctuation, so full-width
        // marks are not counted.
        Pattern P = Pattern.compile("^\\p{Punct}", Pattern.UNIX_LINES);
        Matcher M = P.matcher(nextLine);
        int subSize = 0;
        String nextlineChar;
        // 统计下一行开头连续的标点个数
        while (M.find()) {
            ++subSize;
            nextlineChar = nextLine.substring(subSize);
            M = P.matcher(nextlineChar);
        }
        return subSize;
    }

    public void pageUp() {
        if (mBuffBegin < 0)
            mBuffBegin = 0;
        Vector<String> lines = new Vector<>();
        String strParagraph = "";
        // Paragraphs are wrapped whole, so this can gather more lines than a page holds.
        while (lines.size() < mLineCount && mBuffBegin > 0) {
            Vector<String> paraLines = new Vector<>();
            byte[] paraBuf = readParagraphBack(mBuffBegin);
            mBuffBegin -= paraBuf.length;
            try {
                strParagraph = new String(paraBuf, mStrCharsetName);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "pageUp->转换编码失败", e);
            }
            // Only a terminator at the very end is kept for byte counting; every newline is then
            // removed for layout.
            String strReturn = strParagraph.endsWith("\r\n") ? "\r\n" : strParagraph.endsWith("\n") ? "\n" : "";
            strParagraph = strParagraph.replaceAll("\r\n", "");
            strParagraph = strParagraph.replaceAll("\n", "");
            if (strParagraph.length() == 0) {
                paraLines.add(strParagraph);
            }
            while (strParagraph.length() > 0) {
                int nSize = mContentPaint.breakText(strParagraph, true, mVisibleWidth, null);
                String lineStr = strParagraph.substring(0, nSize);
                String strParagraphTemp = strParagraph.substring(nSize);
                if (!TextUtils.isEmpty(strParagraphTemp)) {
                    int subSize = checkPunct(lineStr, strParagraphTemp);
                    Log.v(TAG, lineStr);
                    Log.v(TAG, "" + subSize);
                    if (subSize > 0) {
                        nSize = nSize + subSize;
                        lineStr = strParagraph.substring(0, nSize);
                    }
                }
                paraLines.add(strParagraph.substring(0, nSize));
                strParagraph = strParagraph.substring(nSize);
            }
            // The stripped terminator is kept on the paragraph's last line so its bytes count
            // when that line is dropped.
            paraLines.set(paraLines.size() - 1, paraLines.lastElement() + strReturn);
            // Prepending keeps lines in reading order while walking backward.
            lines.addAll(0, paraLines);
        }
        // Surplus top lines are dropped, moving mBuffBegin forward by each line's bytes, so the
        // window ends at the old start.
        while (lines.size() > mLineCount) {
            try {
                mBuffBegin += lines.get(0).getBytes(mStrCharsetName).length;
                lines.remove(0);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "pageUp->记录起始点位置失败", e);
            }
        }
        // The gathered lines are discarded; a following pageDown lays the page out forward from
        // here.
        mBuffEnd = mBuffBegin;
    }

    /**
     * 前置页面
     *
     * @throws IOException
     */
    public void prePage() throws IOException {
        if (this.mBuffBegin <= 0) {
            this.mBuffBegin = 0;
            this.isfirstPage = true;
        } else {
            this.isfirstPage = false;
        }
        if (this.isfirstPage) {
            return;
        } else {
            this.mPagelines.clear();
            // pageUp sets both offsets to the new start, and pageDown then fills mPagelines from
            // there.
            this.pageUp();
            this.mPagelines = this.pageDown();
            if (mBuffBegin <= 0) {
                mBuffBegin = 0;
                isfirstPage = true;
            }
        }
    }

    /**
     * Returns the paragraph ending at nFromPos, from just after the previous newline: for
     * "ab\ncd\n" and nFromPos 6 it skips the newline at 5, finds the one at 2 and returns "cd\n".
     */
    protected byte[] readParagraphBack(int nFromPos) {
        int nEnd = nFromPos;
        int i;
        byte b0, b1;
        if (mStrCharsetName.equals("UTF-16LE")) {
            i = nEnd - 2;
            while (i > 0) {
                b0 = m_mbBuf[i];
                b1 = m_mbBuf[i + 1];
                // The pair directly before nEnd is the paragraph's own terminator, so it is
                // skipped rather than taken as the boundary.
                if (b0 == 0x0a && b1 == 0x00 && i != nEnd - 2) {
                    i += 2;
                    break;
                }
                i--;
            }

        } else if (mStrCharsetName.equals("UTF-16BE")) {
            i = nEnd - 2;
            while (i > 0) {
                b0 = m_mbBuf[i];
                b1 = m_mbBuf[i + 1];
                if (b0 == 0x00 && b1 == 0x0a && i != nEnd - 2) {
                    i += 2;
                    break;
                }
                i--;
            }
        } else {
            i = nEnd - 1;
            // The scan stops at index 0, so a paragraph reaching the buffer start is returned from
            // byte 0.
            while (i > 0) {
                b0 = m_mbBuf[i];
                if (b0 == 0x0a && i != nEnd - 1) {
                    i++;
                    break;
                }
                i--;
            }
        }
        // Keeps a start offset too small to scan from becoming a negative index.
        if (i < 0)
            i = 0;
        int nParaSize = nEnd - i;
        int j;
        byte[] buf = new byte[nParaSize];
        for (j = 0; j < nParaSize; j++) {
            buf[j] = m_mbBuf[i + j];
        }
        return buf;
    }

    /**
     * Returns bytes from nFromPos up to and including the next newline, or to the buffer end: from
     * 0 in "ab\ncd" it returns "ab\n".
     */
    protected byte[] readParagraphForward(int nFromPos) {
        int nStart = nFromPos;
        int i = nStart;
        byte b0, b1;
        // 根据编码格式判断换行
        if (mStrCharsetName.equals("UTF-16LE")) {
            // Reads two bytes per step, so nFromPos must sit on a character boundary for the
            // newline pair to match.
            while (i < m_mbBufLen - 1) {
                b0 = m_mbBuf[i++];
                b1 = m_mbBuf[i++];
                if (b0 == 0x0a && b1 == 0x00) {
                    break;
                }
            }
        } else if (mStrCharsetName.equals("UTF-16BE")) {
            while (i < m_mbBufLen - 1) {
                b0 = m_mbBuf[i++];
                b1 = m_mbBuf[i++];
                if (b0 == 0x00 && b1 == 0x0a) {
                    break;
                }
            }
        } else {
            while (i < m_mbBufLen) {
                b0 = m_mbBuf[i++];
                if (b0 == 0x0a) {
                    break;
                }
            }
        }
        int nParaSize = i - nStart;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = m_mbBuf[nFromPos + i];
        }
        return buf;

    }

    /**
     * Recomputes the line count but neither the visible area nor existing lines and title lines;
     * the current page needs reloading to match.
     */
    public void setFontSize(int mFontSize, Typeface mTypeface) {
        mDefaultFontSize = mFontSize;
        this.mTypeface = mTypeface;
        initPaint(mFontSize, mTypeface);
        mLineCount = (int) (mVisibleHeight / (mFontSpace + mFontSize)) - 1;
    }

    /**
     * Offsets are stored without range checks.
     */
    public void setBuffBegin(int mBuffBegin) {
        this.mBuffBegin = mBuffBegin;
    }

    public void setBuffEnd(int mBuffEnd) {
        this.mBuffEnd = mBuffEnd;
    }

    public int getBuffBegin() {
        return this.mBuffBegin;
    }

    /**
     * Reads the current mPagelines, unlike getFirtLineStr, which changes only when drawing.
     */
    public String getFirstLineText() {
        if (mPagelines.size() > 0) {
            return mPagelines.get(0);
        } else {
            return "";
        }
    }

    private int getTextColor() {
        return turnOnLight ? mLightTextColor : mDarkTextColor;
    }

    private int getBackgroundColor() {
        return turnOnLight ? mLightBackgroundColor : mDarkBackgroundColor;
    }

    /**
     * Rebuilds the paints so the text colour follows the mode; the background is chosen at each
     * draw.
     */
    public void turnOnLight(boolean on) {
        this.turnOnLight = on;
        initPaint(mDefaultFontSize, mTypeface);
    }
}
