/*
 * Shows a pronunciation-evaluation result from a SpeechValuationBean in a dialog. onCreate
 * inflates the layout, binds the views and then calls initViews, which always fills the overall
 * score ring. For evalState 0 it fills the word view: a phonetic transcription plus phone and
 * stress lines, each symbol coloured by its score. For evalState 1 it fills the sentence view:
 * integrity, accuracy and fluency rings plus lists of missed, repeated and unclear words. The word
 * helpers read only the first entry of getDetails(), so the bean must carry at least one detail in
 * that mode, and the close button only reports to an optional listener.
 */
package com.cyrevel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnerex.XSSingDetail;
import com.galnerex.XSSingFluency;
import com.galnerex.XSSingPhone;
import com.galnerex.XSSingStress;
import com.cyrevel.ui.autolayout.AutoLinearLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.bean.SpeechValuationBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class EvalEnWordProDialog extends AlertDialog {
    @BindView(R.id.score_progress)
    CircleProgressBar scoreProgress;
    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.pro_text_line1)
    TextView proTextLine1;
    @BindView(R.id.pro_text_line2)
    TextView proTextLine2;
    @BindView(R.id.pro_text_line3)
    TextView proTextLine3;
    @BindView(R.id.pro_text_line4)
    TextView proTextLine4;
    @BindView(R.id.pro_text_line5)
    TextView proTextLine5;
    @BindView(R.id.progress1)
    CircleProgressBar progress1;
    @BindView(R.id.progress2)
    CircleProgressBar progress2;
    @BindView(R.id.progress3)
    CircleProgressBar progress3;
    @BindView(R.id.eval_sentence_view)
    AutoLinearLayout evalSentenceView;
    @BindView(R.id.close_button)
    ImageView closeButton;

    /**
     * Supplied at construction and never reassigned; every fill method reads it.
     */
    private SpeechValuationBean speechValuationBean;
    /**
     * Set through setListener and may stay null, in which case the close button does nothing.
     */
    private EvalEnWordProDialogListener listener;

    public EvalEnWordProDialog(Context context, SpeechValuationBean speechValuationBean) {
        super(context);
        this.speechValuationBean = speechValuationBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eval_word_pro_layout);
        // Binding must come before initViews, since every @BindView field is null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        initViews();
        setDialogAttributes();
    }

    private void initViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(false, EvalEnWordProDialog.this);
                }
            }
        });

        // The main ring truncates the float score to int, so 59.9 becomes 59 and is drawn in
        // #ff0000 because it is below 60.
        scoreProgress.setIsPercent(false);
        scoreProgress.setRingProgressColor(Color.parseColor(getTextColorByScore((int) speechValuationBean.getSpeechEvaluationScore())));
        scoreProgress.setProgress((int) speechValuationBean.getSpeechEvaluationScore());

        // Only states 0 and 1 touch the detail lines; any other state leaves the layout's defaults
        // apart from the score ring.
        if (speechValuationBean.getEvalState() == 0) {
            proTextLine4.setVisibility(View.GONE);
            proTextLine5.setVisibility(View.GONE);
            evalSentenceView.setVisibility(View.GONE);
            proTextLine1.setText("[" + getPhoneticSymbol() + "]");
            proTextLine2.setText(getWordPhoneString("音素掌握: /" + getPhonePSString() + " /"));
            proTextLine3.setText(getWordStressString("重音掌握: /" + getStressPSString() + " /"));
        } else if (speechValuationBean.getEvalState() == 1) {
            evalSentenceView.setVisibility(View.VISIBLE);

            progress1.setIsPercent(false);
            progress1.setRingProgressColor(Color.parseColor(getTextColorByScore(speechValuationBean.getIntegrity())));
            progress1.setProgress(speechValuationBean.getIntegrity());

            progress2.setIsPercent(false);
            progress2.setRingProgressColor(Color.parseColor(getTextColorByScore(speechValuationBean.getAccuracy())));
            progress2.setProgress(speechValuationBean.getAccuracy());

            setSentenceDetail();
            setSentenceFluency();
        }
    }

    /**
     * 获取音标字符串，重读音节前加 '
     *
     * @return String
     */
    public String getPhoneticSymbol() {
        XSSingDetail detail = speechValuationBean.getDetails().get(0);
        StringBuilder psString = new StringBuilder("");
        if (detail.getStress() == null || detail.getStress().size() == 0) {
            return psString.toString();
        }

        // Each stress entry is a syllable whose enChar holds phone codes joined by '_'. A ref of 1
        // puts an apostrophe before that syllable, so codes "a_b" with ref 1 give ' followed by
        // the symbols for a and b, with no separator between syllables.
        for (XSSingStress stress : detail.getStress()) {
            String[] strArray = stress.getEnChar().split("_");
            if (stress.getRef() == 1) {
                psString.append("'");
            }
            for (String ps : strArray) {
                psString.append(CommonUtils.XXPhoneToSymbol(ps));
            }
        }

        return psString.toString();
    }

    /**
     * Joins the symbol of every phone of the first detail, each preceded by one space, which
     * initViews wraps between "/" and " /".
     */
    public String getPhonePSString() {
        XSSingDetail detail = speechValuationBean.getDetails().get(0);
        StringBuilder psString = new StringBuilder("");
        if (detail.getPhone() == null || detail.getPhone().size() == 0) {
            return psString.toString();
        }

        for (XSSingPhone phone : detail.getPhone()) {
            String enChar = CommonUtils.XXPhoneToSymbol(phone.getEnChar());
            psString.append(" " + enChar);
        }

        return psString.toString();
    }

    /**
     * Walks the syllables the same way as getPhoneticSymbol, but puts a space before every
     * syllable so the stress line reads as separate syllables.
     */
    public String getStressPSString() {
        XSSingDetail detail = speechValuationBean.getDetails().get(0);
        StringBuilder psString = new StringBuilder("");

        if (detail.getStress() == null || detail.getStress().size() == 0) {
            return psString.toString();
        }

        for (XSSingStress stress : detail.getStress()) {
            psString.append(" ");
            String[] strArray = stress.getEnChar().split("_");
            if (stress.getRef() == 1) {
                psString.append("'");
            }
            for (String ps : strArray) {
                psString.append(CommonUtils.XXPhoneToSymbol(ps));
            }
        }

        return psString.toString();
    }

    /**
     * Colours each phone's symbol inside the already built line by that phone's score. Each search
     * starts at the end of the previous match, so a symbol that occurs twice is coloured at
     * successive occurrences rather than at the first one again. A symbol that is not found (start
     * -1) gets no span and leaves position unchanged.
     */
    public SpannableStringBuilder getWordPhoneString(String phoneticSymbol) {
        XSSingDetail detail = speechValuationBean.getDetails().get(0);
        SpannableStringBuilder wordSpannableStringBuilder = new SpannableStringBuilder(phoneticSymbol);
        int position = 0;
        // Only null is checked here, and an empty list simply runs no iterations.
        if (detail.getPhone() == null) {
            return wordSpannableStringBuilder;
        }
        for (XSSingPhone phone : detail.getPhone()) {
            String enChar = CommonUtils.XXPhoneToSymbol(phone.getEnChar());
            int start = phoneticSymbol.indexOf(enChar, position);
            int end = start + enChar.length();
            if (start >= 0 && end <= phoneticSymbol.length()) {
                String color = getTextColorByScore(phone.getScore());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                wordSpannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                position = end;
            }
        }

        return wordSpannableStringBuilder;
    }

    /**
     * Uses the same forward search as getWordPhoneString, but per phone within each syllable, and
     * every phone of a syllable takes the syllable's colour from getTextColorByStressScore.
     */
    public SpannableStringBuilder getWordStressString(String phoneticSymbol) {
        XSSingDetail detail = speechValuationBean.getDetails().get(0);
        SpannableStringBuilder wordSpannableStringBuilder = new SpannableStringBuilder(phoneticSymbol);
        int position = 0;
        if (detail.getStress() == null || detail.getStress().size() == 0) {
            return wordSpannableStringBuilder;
        }

        for (XSSingStress stress : detail.getStress()) {
            String[] strArray = stress.getEnChar().split("_");
            for (String ps : strArray) {
                String enChar = CommonUtils.XXPhoneToSymbol(ps);
                int start = phoneticSymbol.indexOf(enChar, position);
                int end = start + enChar.length();
                if (start >= 0 && end <= phoneticSymbol.length()) {
                    String color = getTextColorByStressScore(stress.getScore());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                    wordSpannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    position = end;
                }
            }
        }

        return wordSpannableStringBuilder;
    }

    public void setSentenceDetail() {
        List<String> missWords = new ArrayList<>();
        List<String> repeatWords = new ArrayList<>();
        List<String> unclearWords = new ArrayList<>();
        for (XSSingDetail detail : speechValuationBean.getDetails()) {
            if (detail.getDpType() == 1) {
                missWords.add(detail.getEnChar());
            } else if (detail.getDpType() == 2) {
                repeatWords.add(detail.getEnChar());
            } else if (detail.getDpType() == -1) {
                if (detail.getScore() < 55) {
                    unclearWords.add(detail.getEnChar());
                }
            }
        }

        if (missWords.size() != 0) {
            StringBuilder missBuilder = new StringBuilder("");
            for (String missWord : missWords) {
                // A comma is added only once the builder already holds text, so the words a, b and
                // c give "a, b, c".
                if (TextUtils.isEmpty(missBuilder)) {
                    missBuilder.append(missWord);
                } else {
                    missBuilder.append(", " + missWord);
                }
            }
            proTextLine1.setText("遗漏词汇: " + missBuilder.toString());
        } else {
            proTextLine1.setVisibility(View.GONE);
        }

        if (repeatWords.size() != 0) {
            StringBuilder repeatBuilder = new StringBuilder("");
            for (String repeatWord : repeatWords) {
                if (TextUtils.isEmpty(repeatBuilder)) {
                    repeatBuilder.append(repeatWord);
                } else {
                    repeatBuilder.append(", " + repeatWord);
                }
            }
            proTextLine2.setText("复读词汇: " + repeatBuilder.toString());
        } else {
            proTextLine2.setVisibility(View.GONE);
        }

        if (unclearWords.size() != 0) {
            StringBuilder unclearBuilder = new StringBuilder("");
            for (String unclearWord : unclearWords) {
                if (TextUtils.isEmpty(unclearBuilder)) {
                    unclearBuilder.append(unclearWord);
                } else {
                    unclearBuilder.append(", " + unclearWord);
                }
            }
            proTextLine3.setText("吐词不清: " + unclearBuilder.toString());
        } else {
            proTextLine3.setVisibility(View.GONE);
        }

        if (missWords.size() == 0 && repeatWords.size() == 0 && unclearWords.size() == 0) {
            proTextLine1.setVisibility(View.VISIBLE);
            proTextLine1.setText("无漏读复读");
            proTextLine1.setTextColor(Color.parseColor("#009944"));
        }
    }

    public void setSentenceFluency() {
        if (speechValuationBean.getFluency() != null) {
            XSSingFluency fluency = speechValuationBean.getFluency();
            progress3.setIsPercent(false);
            progress3.setRingProgressColor(Color.parseColor(getTextColorByScore(speechValuationBean.getFluency().getOverall())));
            progress3.setProgress(speechValuationBean.getFluency().getOverall());

            String speedString = "";
            String speedColor = "";
            // Speed codes 0, 1 and 2 each map to a label and its colour.
            if (fluency.getSpeed() == 0) {
                speedString = "慢";
                speedColor = "#ff0000";
            } else if (fluency.getSpeed() == 1) {
                speedString = "正常";
                speedColor = "#009944";
            } else if (fluency.getSpeed() == 2) {
                speedString = "快";
                speedColor = "#535353";
            }

            SpannableStringBuilder speedSpannableStringBuilder = new SpannableStringBuilder("平均语速: " + speedString);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("" + speedColor));
            // the prefix "平均语速: " is 6 characters long
            speedSpannableStringBuilder.setSpan(colorSpan, 6, 6 + speedString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            proTextLine4.setText(speedSpannableStringBuilder);
            // The pause count is inserted as it is, so 3 gives "停顿过长: 3次".
            proTextLine5.setText("停顿过长: " + fluency.getPause() + "次");
        }
    }

    /**
     * Threshold for the rings and phone spans: scores below 60 give #ff0000 and 60 or more give
     * #009944, so 59 and 60 fall on opposite sides.
     */
    public String getTextColorByScore(int score) {
        if (score < 60) {
            return "#ff0000";
        } else {
            return "#009944";
        }
    }

    /**
     * Reads a stress score the other way round: only 0 gives #009944, and any other value,
     * negatives included, gives #ff0000.
     */
    public String getTextColorByStressScore(int score) {
        if (score == 0) {
            return "#009944";
        } else {
            return "#ff0000";
        }
    }

    /**
     * A ColorDrawable of 0 makes the window background transparent so that only the layout draws,
     * and the dialog is then centred. The attributes are read and written back unchanged.
     */
    public void setDialogAttributes() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The close button calls this with canceled set to false. The dialog does not dismiss itself
     * there, so the implementer decides what to do with the dialog it is passed.
     */
    public interface EvalEnWordProDialogListener {
        void onClick(boolean canceled, EvalEnWordProDialog evalEnWordProDialog);
    }

    public void setListener(EvalEnWordProDialogListener listener) {
        this.listener = listener;
    }
}
