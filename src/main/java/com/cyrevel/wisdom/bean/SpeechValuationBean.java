/*
 * Holds one read-aloud sentence for spoken evaluation: its English and Chinese text, the remote
 * and local audio paths, the play states, and the raw evaluation result with its score. Once
 * speechEvaluationResult is set, initResult parses it into per-word details, fluency, integrity
 * and accuracy. getDetailsJsonArray and getFluencyJsonObject turn those back into JSON text.
 * getWordSpannableString colours each matched word of the sentence by its score. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.cyrevel.wisdom.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galnerex.XSSingDetail;
import com.galnerex.XSSingFluency;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语跟读
 */
public class SpeechValuationBean implements Parcelable {

    private String id = "";
    private String pid = "";

    @SerializedName("texten")
    private String evaluationText = "";

    @SerializedName("textch")
    private String chinese = "";

    private String ptitle = "";
    @SerializedName("mp3Url")
    private String webVoicePath = "";  //报告原音地址

    private String loaclVoicePath = "";//本地原音音频
    private int playUserVoiceState = 0;//播放用户本地语音  正在播放和非正在播放
    private int playOriginalVoiceState = 0;//播放网络语音
    private String speechEvaluationResult = "";//测评结果
    /**
     * A value of -1 marks "not evaluated yet", and resetSpeechValuation puts it back to -1.
     */
    private double speechEvaluationScore = -1;//测评结果分数
    /**
     * getWordSpannableString uses this to choose the word source: 2 matches Chinese words, and any
     * other value, including the default -1, matches English words.
     */
    private int evalState = -1;   //口语跟读状态


    private int isPro = -1;  //是否使用精测

    /**
     * 精测信息
     */
    private List<XSSingDetail> details = new ArrayList<>();//单词列表
    private int integrity = -1;//完整度
    private int accuracy = -1;//准确度

    private XSSingFluency fluency;//流利度

    public XSSingFluency getFluency() {
        return fluency;
    }

    public void setFluency(XSSingFluency fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }


    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }


    public List<XSSingDetail> getDetails() {
        return details;
    }


    public SpeechValuationBean() {
    }


    /**
     * Reads each field in exactly the order writeToParcel writes it, so a field added, removed or
     * moved in one method must be changed the same way in the other, or later fields are read from
     * the wrong bytes.
     */
    protected SpeechValuationBean(Parcel in) {
        id = in.readString();
        pid = in.readString();
        evaluationText = in.readString();
        chinese = in.readString();
        ptitle = in.readString();
        webVoicePath = in.readString();
        loaclVoicePath = in.readString();
        playUserVoiceState = in.readInt();
        playOriginalVoiceState = in.readInt();
        speechEvaluationResult = in.readString();
        speechEvaluationScore = in.readDouble();
        evalState = in.readInt();
        isPro = in.readInt();
        details = in.createTypedArrayList(XSSingDetail.CREATOR);
        fluency = in.readParcelable(XSSingFluency.class.getClassLoader());
        integrity = in.readInt();
        accuracy = in.readInt();
    }

    public String getId() {
        return id;
    }


    public String getEvaluationText() {
        return evaluationText;
    }

    public void setEvaluationText(String evaluationText) {
        this.evaluationText = evaluationText;
    }


    public int getIsPro() {
        return isPro;
    }

    public void setIsPro(int isPro) {
        this.isPro = isPro;
    }

    public int getEvalState() {
        return evalState;
    }

    public void setEvalState(int evalState) {
        this.evalState = evalState;
    }



    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public String getPtitle() {
        return ptitle;
    }


    public String getSpeechEvaluationResult() {
        return speechEvaluationResult;
    }

    public void setSpeechEvaluationResult(String speechEvaluationResult) {
        this.speechEvaluationResult = speechEvaluationResult;
    }

    public double getSpeechEvaluationScore() {
        return speechEvaluationScore;
    }

    public void setSpeechEvaluationScore(double speechEvaluationScore) {
        this.speechEvaluationScore = speechEvaluationScore;
    }


    public String getLoaclVoicePath() {
        return loaclVoicePath;
    }

    public void setLoaclVoicePath(String loaclVoicePath) {
        this.loaclVoicePath = loaclVoicePath;
    }

    public int getPlayOriginalVoiceState() {
        return playOriginalVoiceState;
    }

    public void setPlayOriginalVoiceState(int playOriginalVoiceState) {
        this.playOriginalVoiceState = playOriginalVoiceState;
    }

    public int getPlayUserVoiceState() {
        return playUserVoiceState;
    }

    public void setPlayUserVoiceState(int playUserVoiceState) {
        this.playUserVoiceState = playUserVoiceState;
    }

    public String getChinese() {
        return chinese;
    }

    public void setChinese(String chinese) {
        this.chinese = chinese;
    }


    public String getWebVoicePath() {
        return webVoicePath;
    }

    public void setWebVoicePath(String webVoicePath) {
        this.webVoicePath = webVoicePath;
    }


    /**
     * Returns true only when the path is non-empty and the file exists with a length above zero; a
     * zero-byte recording counts as not playable.
     */
    public boolean canPlayLocalVoice() {
        boolean isCanPlay = false;
        if (!TextUtils.isEmpty(loaclVoicePath)) {
            File file = new File(loaclVoicePath);
            if (file.exists() && file.length() > 0) {
                isCanPlay = true;
            }
        }
        return isCanPlay;
    }

    /**
     * Clears only the recording, the play states and the result. details, fluency, integrity,
     * accuracy, evalState and isPro keep their old values until initResult runs again.
     */
    public void resetSpeechValuation() {
        loaclVoicePath = "";
        playUserVoiceState = 0;
        playOriginalVoiceState = 0;
        speechEvaluationResult = "";
        speechEvaluationScore = -1;
    }

    /**
     * Call this after setting speechEvaluationResult. If the result is empty or not a JSON object,
     * the constructor throws, the exception is caught, and every parsed field keeps its old value.
     * A missing "integrity" or "accuracy" key gives 0 through optInt. A missing "details" or
     * "fluency" key gives "", which Gson turns into null, so details or fluency can end up null.
     */
    public void initResult() {
        try {
            Gson gson = new Gson();
            JSONObject responseObject = new JSONObject(speechEvaluationResult);

            String detailsJson = responseObject.optString("details");
            String fluencyJson = responseObject.optString("fluency");//流利度
            integrity = responseObject.optInt("integrity");
            accuracy = responseObject.optInt("accuracy");

            // integrity and accuracy are already assigned by this point, so if Gson throws here
            // they keep their new values while details and fluency keep their old ones.
            details = gson.fromJson(detailsJson, new TypeToken<List<XSSingDetail>>() {
            }.getType());
            fluency = gson.fromJson(fluencyJson, XSSingFluency.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns "" when details is null or empty, and a JSON array text otherwise.
     */
    public String getDetailsJsonArray() {
        if (details == null) {
            return "";
        }

        JSONArray detailsJsonArray = new JSONArray();

        try {
            for (XSSingDetail temp : details) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("char", temp.getEnChar());

                //dp
                if(temp.getDpType()!=-1){
                    jsonObject.put("dp_type", temp.getDpType());
                }

                //-------音素---------
                if (!TextUtils.isEmpty(temp.getPhoneJsonArray())) {
                    // The stored phone text must be a JSON array. If it fails to parse, the
                    // JSONException leaves the whole loop, and only the words already added are
                    // returned.
                    JSONArray phoneJsonArray = new JSONArray(temp.getPhoneJsonArray());
                    jsonObject.put("phone", phoneJsonArray);
                }

                //-------音节---------
                if (!TextUtils.isEmpty(temp.getStressJsonArray())) {
                    JSONArray stressJsonArray = new JSONArray(temp.getStressJsonArray());
                    jsonObject.put("stress", stressJsonArray);
                }

                jsonObject.put("chn_char", temp.getChChar());
                jsonObject.put("score", temp.getScore());

                detailsJsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // An empty array comes back as "" instead of "[]", which matches the null case above.
        return detailsJsonArray.length() > 0 ? detailsJsonArray.toString() : "";
    }

    /**
     * Returns "" when fluency is null or building the object throws.
     */
    public String getFluencyJsonObject() {
        if (fluency != null) {
            try {
                JSONObject fluencyJsonObject = new JSONObject();
                fluencyJsonObject.put("overall", fluency.getOverall());
                fluencyJsonObject.put("pause", fluency.getPause());
                fluencyJsonObject.put("speed", fluency.getSpeed());
                return fluencyJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public SpannableStringBuilder getWordSpannableString() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(evaluationText);
        if (details == null || details.size() == 0) {
            return spannableStringBuilder;
        }

        int startIndex;
        int endIndex;
        int position = 0;

        for (XSSingDetail detail : details) {
            String word;
            if (evalState == 2) { //2:中->英
                word = detail.getChChar();
            } else {//英->中
                word = detail.getEnChar();
            }


            startIndex = evaluationText.indexOf(word, position);
            endIndex = startIndex + word.length();

            // 未找到的词不推进查找位置
            if (startIndex < 0 || endIndex > evaluationText.length()) {
                continue;
            }


            String score = getTextColorByScore(detail.getScore());

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(score));
            // With EXCLUSIVE_INCLUSIVE, text inserted right at the end of a word also takes that
            // word's colour.
            spannableStringBuilder.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            position = endIndex;
        }

        return spannableStringBuilder;
    }


    /**
     * Scores below 60 give red, 90 to 100 give green, and every other score gives the grey-blue
     * default. For example, 75 gives "#65728f", and so does 101, because the green branch stops at
     * 100.
     */
    public String getTextColorByScore(int score) {
        String scoreColor = "#65728f";
        if (score < 60) {
            scoreColor = "#ff0000";
        } else if (score >= 90 && score <= 100) {
            scoreColor = "#009944";
        }

        return scoreColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pid);
        dest.writeString(this.evaluationText);
        dest.writeString(this.chinese);
        dest.writeString(this.ptitle);
        dest.writeString(this.webVoicePath);
        dest.writeString(this.loaclVoicePath);
        dest.writeInt(this.playUserVoiceState);
        dest.writeInt(this.playOriginalVoiceState);
        dest.writeString(this.speechEvaluationResult);
        dest.writeDouble(this.speechEvaluationScore);
        dest.writeInt(this.evalState);
        dest.writeInt(this.isPro);
        dest.writeTypedList(this.details);
        dest.writeParcelable(this.fluency, flags);
        dest.writeInt(this.integrity);
        dest.writeInt(this.accuracy);
    }

    public static final Creator<SpeechValuationBean> CREATOR = new Creator<SpeechValuationBean>() {
        @Override
        public SpeechValuationBean createFromParcel(Parcel source) {
            return new SpeechValuationBean(source);
        }

        @Override
        public SpeechValuationBean[] newArray(int size) {
            return new SpeechValuationBean[size];
        }
    };
}
