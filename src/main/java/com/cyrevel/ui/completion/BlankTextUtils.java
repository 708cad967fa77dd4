package com.cyrevel.ui.completion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicContentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填空题文字: turns the topic text into text with a gap for each blank. The topic marks its
 * attachments with replaceChar; the n-th mark takes the n-th content entry, an "image" entry
 * showing its picture and any other entry becoming a blank. After the DraweeTextView showing the
 * text has been laid out, getBlankRectMap gives each blank's place in that view, blanks numbered
 * from 0 in reading order, so edit boxes can be laid over them.
 */
public class BlankTextUtils {

    protected TopicBean topicBean;
    protected String replaceChar;
    private Paint paint;
    private int blankWidth;
    private Map<Integer, RectF> blankRectMap = new HashMap<>();

    /**
     * @param paint      the paint of the view that shows the text, with its final text size
     * @param blankWidth width of one blank in pixels
     */
    public BlankTextUtils(TopicBean topicBean, String replaceChar, Paint paint, int blankWidth) {
        this.topicBean = topicBean;
        this.replaceChar = replaceChar;
        this.paint = paint;
        this.blankWidth = blankWidth;
    }

    public SpannableStringBuilder transferToSpannableStringBuilder() {
        String topic = topicBean.getTopic() == null ? "" : topicBean.getTopic();
        List<TopicContentBean> contentList = topicBean.getContentList();
        SpannableStringBuilder builder = new SpannableStringBuilder(topic);
        int contentIndex = 0;
        int start = topic.indexOf(replaceChar);
        while (start != -1) {
            TopicContentBean content = contentList != null && contentIndex < contentList.size()
                    ? contentList.get(contentIndex) : null;
            if (content != null && "image".equals(content.getType())) {
                builder.setSpan(new DraweeSpan.Builder(content.getUrl()).build(), start, start + replaceChar.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                addBlank(builder, start);
            }
            contentIndex++;
            start = topic.indexOf(replaceChar, start + replaceChar.length());
        }
        return builder;
    }

    /**
     * Turns the mark at start into the next blank.
     */
    protected void addBlank(SpannableStringBuilder builder, int start) {
        RectF rect = new RectF();
        blankRectMap.put(blankRectMap.size(), rect);
        builder.setSpan(new BlankSpan(paint, blankWidth, rect), start, start + replaceChar.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Blank number to its rectangle in the text view's coordinates, filled in when the view is
     * laid out.
     */
    public Map<Integer, RectF> getBlankRectMap() {
        return blankRectMap;
    }

    /**
     * Empty room for one edit box: blankWidth wide and one and a half text lines high, centred on
     * the text. DraweeTextView writes where it landed into rect.
     */
    public static class BlankSpan extends ReplacementSpan {

        private int width;
        private int height;
        /**
         * Top of the blank relative to the baseline (negative: above it).
         */
        private int ascent;
        private RectF rect;

        BlankSpan(Paint paint, int width, RectF rect) {
            this.width = width;
            this.rect = rect;
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int textHeight = fm.descent - fm.ascent;
            height = textHeight * 3 / 2;
            ascent = fm.ascent - (height - textHeight) / 2;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                fm.ascent = ascent;
                fm.descent = ascent + height;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Left empty: the edit box laid over it shows the blank.
        }

        /**
         * Places the blank at x on the line whose baseline is at baseline.
         */
        void setPosition(float x, float baseline) {
            rect.set(x, baseline + ascent, x + width, baseline + ascent + height);
        }
    }
}
