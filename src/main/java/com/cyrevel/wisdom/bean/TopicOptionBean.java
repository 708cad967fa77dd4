/*
 * Holds one answer option of a topic, with its content, image link and type plus the student's
 * answer state, and passes it between Android components as a Parcelable. Gson fills the fields
 * from JSON through the no-arg constructor, reading the id field from the key optionId.
 * writeToParcel and the protected Parcel constructor flatten and rebuild the same 19 values in one
 * fixed order, and CREATOR ties them together for the platform.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopicOptionBean implements Parcelable {
    /**
     * With no SerializedName annotation, Gson uses the field name itself as the JSON key, so this
     * field maps to LinkId with a capital L.
     */
    private String LinkId = "";
    /**
     * Gson reads and writes this field under the key optionId, and the bean exposes it only
     * through getOptionId and setOptionId.
     */
    @SerializedName("optionId")
    private String id = "";
    private String topicId = "";
    /**
     * 内容
     */
    private String optionContent = "";
    /**
     * 序号，如A、B、C、D
     */
    private String position = "";
    /**
     * 选项图片
     */
    private String optionUrl = "";
    /**
     * 类型：文字，图片，语音等
     */
    private String optionType = "";
    /**
     * 拖拽排序的记录状态
     */
    @Expose
    private boolean isCheckState = false;
    /**
     * 做题结果是否正确
     */
    private String isCorrect = "";
    /**
     * 填空题的输入编号（0，1，2....）
     */
    private String inputId = "";
    /**
     * 正确答案
     */
    private String correctAnswer = "";
    /**
     * 学生答题结果
     */
    private String studentAnswer = "";
    /*
     * 选项的位置
     * */
    @Expose
    private int order = 0;
    private int start = -1;
    private int end = -1;
    /**
     * The default of -1 matches neither 0 nor 1 from the note beside it, so a bean that was never
     * set reads as neither wrong nor right.
     */
    private int isRight = -1;//0错误；1正确
    private String sortNumber = "";
    /**
     * 填空题答题后保存 学生的答题结果 ---匹配多选题使用
     */
    private List<String> answer = new ArrayList<>();

    /**
     * 这个类保存的是习题主观题中的所有答案  数学 识读课 公式题  该型号的个数对应的是 什么空  以后的弹出框选择题 也可以用
     * 根据position 来区别，数据库保存为json 数组
     */
    private String[] studentMathsAnswer = new String[0];

    /**
     * Gson calls this constructor, so any key missing from the JSON keeps its field default: ""
     * for each string, -1 for start, end and isRight, 0 for order, an empty list and an empty
     * array.
     */
    public TopicOptionBean() {

    }

    /**
     * Returns the stored array itself, not a copy, so writes into it by the caller change this
     * bean.
     */
    public String[] getStudentMathsAnswer() {
        return studentMathsAnswer;
    }

    public void setStudentMathsAnswer(String[] studentMathsAnswer) {
        this.studentMathsAnswer = studentMathsAnswer;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this bean and in
     * the next writeToParcel.
     */
    public List<String> getAnswer() {
        return answer;
    }

    /**
     * Stores the given reference as is; passing null makes getAnswer return null.
     */
    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public String getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(String sortNumber) {
        this.sortNumber = sortNumber;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isCheckState() {
        return isCheckState;
    }

    public void setCheckState(boolean checkState) {
        isCheckState = checkState;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getInputId() {
        return inputId;
    }

    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public String getLinkId() {
        return LinkId;
    }

    public void setLinkId(String linkId) {
        LinkId = linkId;
    }

    public String getOptionId() {
        return id;
    }

    public void setOptionId(String optionId) {
        this.id = optionId;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOptionUrl() {
        return optionUrl;
    }

    public void setOptionUrl(String optionUrl) {
        this.optionUrl = optionUrl;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are written in a fixed order that the Parcel constructor must read back in exactly
     * the same order and type; a new field has to go at the same spot in both, or every later read
     * shifts onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.topicId);
        dest.writeString(this.optionContent);
        dest.writeString(this.position);
        dest.writeString(this.optionUrl);
        dest.writeString(this.optionType);
        dest.writeString(this.LinkId);
        // The boolean travels as one byte, 1 for true and 0 for false; the Parcel constructor
        // turns any non-zero byte back into true.
        dest.writeByte(this.isCheckState ? (byte) 1 : (byte) 0);
        dest.writeString(this.isCorrect);
        dest.writeString(this.inputId);
        dest.writeString(this.correctAnswer);
        dest.writeString(this.studentAnswer);
        dest.writeStringList(this.answer);
        dest.writeStringArray(this.studentMathsAnswer);
        dest.writeInt(this.order);
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeInt(this.isRight);
        dest.writeString(this.sortNumber);
    }

    protected TopicOptionBean(Parcel in) {
        this.id = in.readString();
        this.topicId = in.readString();
        this.optionContent = in.readString();
        this.position = in.readString();
        this.optionUrl = in.readString();
        this.optionType = in.readString();
        this.LinkId = in.readString();
        this.isCheckState = in.readByte() != 0;
        this.isCorrect = in.readString();
        this.inputId = in.readString();
        this.correctAnswer = in.readString();
        this.studentAnswer = in.readString();
        // createStringArrayList and createStringArray build new containers from the parcel, so the
        // rebuilt bean does not share its list or array with the sender.
        this.answer = in.createStringArrayList();
        this.studentMathsAnswer = in.createStringArray();
        this.order = in.readInt();
        this.start = in.readInt();
        this.end = in.readInt();
        this.isRight = in.readInt();
        this.sortNumber = in.readString();
    }

    /**
     * The platform uses CREATOR to rebuild beans from a Parcel through the protected constructor
     * and to size typed arrays of them; newArray returns an array filled with nulls.
     */
    public static final Parcelable.Creator<TopicOptionBean> CREATOR = new Parcelable.Creator<TopicOptionBean>() {
        @Override
        public TopicOptionBean createFromParcel(Parcel source) {
            return new TopicOptionBean(source);
        }

        @Override
        public TopicOptionBean[] newArray(int size) {
            return new TopicOptionBean[size];
        }
    };
}
