package com.cyrevel.ui.completion;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;

import com.cyrevel.wisdom.bean.TopicBean;

/**
 * 口算题文字: every replaceChar in the given text (the options' expressions, one per line) is a
 * blank, numbered from 0 across all lines.
 */
public class MathsBlankTextUtils extends BlankTextUtils {

    public MathsBlankTextUtils(TopicBean topicBean, String replaceChar, Paint paint, int blankWidth) {
        super(topicBean, replaceChar, paint, blankWidth);
    }

    public SpannableStringBuilder transferToSpannableStringBuilder(String topic) {
        SpannableStringBuilder builder = new SpannableStringBuilder(topic);
        int start = topic.indexOf(replaceChar);
        while (start != -1) {
            addBlank(builder, start);
            start = topic.indexOf(replaceChar, start + replaceChar.length());
        }
        return builder;
    }
}
