/*
 * Holds one topic as the server sends it, together with the student's working state and the
 * correct-answer data for each answer type. While the topic is answered, that state lives on the
 * options (check state, blank answers, maths blanks, links), on the option lists of the classes,
 * in the order of optionList and in speechValuationBean. getAnswerText reads this state and writes
 * it out in one text format per type, and toTopicResult and toMistakeTopicResult wrap that text
 * with id or mistakeId. restoreStudentAnswer goes the other way: it parses studentAnswer with the
 * same formats, writes the values back onto the same fields, then sets each option's isRight and
 * the topic's optionState. The fields are written to and read from a Parcel in one fixed order.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyrevel.wisdom.config.TopicTypeConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A topic (question) of a homework, exam, self test or question bank. itemType picks how it is
 * answered (see TopicTypeConfig). The student's answers live on the options while the topic is
 * done; toTopicResult() turns them into the answer that is sent, and the init...StudentAnswers
 * methods put a stored answer (studentAnswer) back and judge it against the correct answer
 * the topic carries.
 */
public class TopicBean implements Parcelable {
    /**
     * Topic id used as the key of the answer that toTopicResult builds.
     */
    private int id;
    private String exerciseId = "";
    /**
     * Key used in place of id by toMistakeTopicResult.
     */
    private int mistakeId;
    /**
     * Compared with the TopicTypeConfig constants to choose the answer format in both directions.
     * A value that matches none of the checked types falls through to the comma-joined choice
     * format. isOralType calls startsWith on it, so it is expected to be non-null.
     */
    private String itemType = "";
    private String title = "";
    private String topic = "";
    private String analyse = "";
    private String doingWay = "";
    private String selectionNumber = "1";
    private int catalogId;
    private String catalogName = "";
    private int bookId;
    private String bookName = "";
    private String passName = "";
    private double correctRate;
    /**
     * 1 right, 0 wrong, -1 not judged.
     */
    private int optionState = -1;
    /**
     * Parceled as a single byte, 1 for true.
     */
    private boolean isChecked = false;
    private List<TopicAttachBean> topicAttachBeanList = new ArrayList<>();
    private List<TopicContentBean> contentList = new ArrayList<>();
    private List<AttachBean> attachBeanList = new ArrayList<>();
    /**
     * Declared as ArrayList because restoring a drag answer replaces it with a new ArrayList in
     * the stored order. Blank, oral maths, drag and choice answers are read from and written to
     * these options by position or id.
     */
    private ArrayList<TopicOptionBean> optionList = new ArrayList<>();
    private List<TopicOptionBean> selectFillBlankoptionList = new ArrayList<>();
    /**
     * Each class's option list is the student's classify placement. Restoring clears and refills
     * it.
     */
    private List<TopicClassBean> classList = new ArrayList<>();
    private AxisFBBean axisFBBean = new AxisFBBean();
    /**
     * Accepted answers per blank, indexed like optionList. isFillBlankRight uses it.
     */
    private FillBlankCorrectBean fillBlankCorrectBean = new FillBlankCorrectBean();
    /**
     * Several accepted placements. A classify answer is right when any one of them matches.
     */
    private List<ClassifyCorrectBean> classifyCorrectBeanList = new ArrayList<>();
    private List<MatchCorrectBean> matchCorrectBeanList = new ArrayList<>();
    /**
     * Only getTarget of each entry is used, in list order, as the expected sequence of option ids
     * for a drag topic.
     */
    private List<MatchCorrectBean> dragCorrectAnswerList = new ArrayList<>();
    /**
     * Replaced by the parsed pairs when a match answer is restored.
     */
    private List<MatchCorrectBean> matchStudentAnswerList = new ArrayList<>();
    private SpeechValuationBean speechValuationBean = new SpeechValuationBean();
    /**
     * Source for restoreStudentAnswer. Null counts as no answer.
     */
    private TopicResult studentAnswer;
    private TopicWrongNumStatBean statBean;
    private List<TopicChoiceOptionStatisticBean> choiceOptionStatList = new ArrayList<>();

    public TopicBean() {
    }

    public int getId() {
        return id;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getMistakeId() {
        return mistakeId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public String getAnalyse() {
        return analyse;
    }

    public String getDoingWay() {
        return doingWay;
    }

    public String getSelectionNumber() {
        return selectionNumber;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setPassName(String passName) {
        this.passName = passName;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public int getOptionState() {
        return optionState;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public List<TopicAttachBean> getTopicAttachBeanList() {
        return topicAttachBeanList;
    }

    public List<TopicContentBean> getContentList() {
        return contentList;
    }

    public List<AttachBean> getAttachBeanList() {
        return attachBeanList;
    }

    public ArrayList<TopicOptionBean> getOptionList() {
        return optionList;
    }

    public List<TopicOptionBean> getSelectFillBlankoptionList() {
        return selectFillBlankoptionList;
    }

    public List<TopicClassBean> getClassList() {
        return classList;
    }

    public AxisFBBean getAxisFBBean() {
        return axisFBBean;
    }

    public FillBlankCorrectBean getFillBlankCorrectBean() {
        return fillBlankCorrectBean;
    }

    public List<ClassifyCorrectBean> getClassifyCorrectBeanList() {
        return classifyCorrectBeanList;
    }

    public List<MatchCorrectBean> getMatchCorrectBeanList() {
        return matchCorrectBeanList;
    }

    public List<MatchCorrectBean> getDragCorrectAnswerList() {
        return dragCorrectAnswerList;
    }

    public List<MatchCorrectBean> getMatchStudentAnswerList() {
        return matchStudentAnswerList;
    }

    public SpeechValuationBean getSpeechValuationBean() {
        return speechValuationBean;
    }

    public TopicResult getStudentAnswer() {
        return studentAnswer;
    }

    public TopicWrongNumStatBean getStatBean() {
        return statBean;
    }

    public void setStatBean(TopicWrongNumStatBean statBean) {
        this.statBean = statBean;
    }

    public List<TopicChoiceOptionStatisticBean> getChoiceOptionStatList() {
        return choiceOptionStatList;
    }

    public void setChoiceOptionStatList(List<TopicChoiceOptionStatisticBean> choiceOptionStatList) {
        this.choiceOptionStatList = choiceOptionStatList;
    }

    /**
     * The answer to send for this topic, or null when nothing has been answered yet.
     */
    public TopicResult toTopicResult() {
        String answer = getAnswerText();
        // The same text is built by toMistakeTopicResult, keyed by mistakeId instead of id.
        return answer == null ? null : new TopicResult(id, itemType, answer);
    }

    /**
     * As toTopicResult(), for a topic of the wrong-answer collection: it carries the mistake id.
     */
    public TopicResult toMistakeTopicResult() {
        String answer = getAnswerText();
        return answer == null ? null : new TopicResult(mistakeId, itemType, answer);
    }

    /**
     * Puts the stored answer of a homework or exam (studentAnswer) back on the options and judges
     * it: optionState becomes 1 when right and 0 when wrong or unanswered. Oral topics get their
     * recording and score back and are not judged.
     */
    public void initHomeworkStudentAnswers() {
        // Call only after the options, classes and correct-answer lists are loaded, because the
        // restore writes onto them and judges against them. Repeated calls give the same result,
        // since classes are cleared first and the drag order is rebuilt from the stored ids.
        restoreStudentAnswer();
    }

    /**
     * Self tests keep the answer the same way as homework.
     */
    public void initSelfTestingStudentAnswers() {
        restoreStudentAnswer();
    }

    private boolean isOralType() {
        // Any type beginning with "oral" except OralMath, which has its own nested-array format.
        return itemType.startsWith("oral") && !TopicTypeConfig.OralMath.equals(itemType);
    }

    private boolean isBlankType() {
        // These four types share one format: a flat list of strings with one entry per option.
        return TopicTypeConfig.Judgement.equals(itemType) || TopicTypeConfig.FillBlank.equals(itemType)
                || TopicTypeConfig.SelectFillBlank.equals(itemType) || TopicTypeConfig.AxisFillBlank.equals(itemType);
    }

    /**
     * Choice topics: the ids of the checked options joined by ",". Judgement and fill-blank
     * topics: a JSON array with each blank's answer. Oral maths: an array per option of its
     * blanks. Classify: [{"classId", "optionId": [...]}]. Match: [{"source", "target"}]. Drag:
     * the option ids in their order. Oral: [recording url, score, evaluation result].
     */
    private String getAnswerText() {
        Gson gson = new Gson();
        if (isBlankType()) {
            List<String> answers = new ArrayList<>();
            boolean answered = false;
            // Every option adds an entry, even an empty one, so that entry i lines up with option
            // i when restored. Example: three blanks with only the second filled as "5" give
            // ["","5",""], while three empty blanks give null.
            for (TopicOptionBean option : optionList) {
                // Null becomes "" so that the JSON never holds null entries.
                String answer = option.getStudentAnswer() == null ? "" : option.getStudentAnswer();
                answers.add(answer);
                answered = answered || !TextUtils.isEmpty(answer);
            }
            return answered ? gson.toJson(answers) : null;
        } else if (TopicTypeConfig.OralMath.equals(itemType)) {
            List<List<String>> answers = new ArrayList<>();
            boolean answered = false;
            for (TopicOptionBean option : optionList) {
                List<String> blanks = new ArrayList<>();
                // Each option contributes its own array of blanks. Example: two options with
                // blanks {"3",""} and {"7"} give [["3",""],["7"]].
                for (String answer : option.getStudentMathsAnswer()) {
                    blanks.add(answer == null ? "" : answer);
                    answered = answered || !TextUtils.isEmpty(answer);
                }
                answers.add(blanks);
            }
            return answered ? gson.toJson(answers) : null;
        } else if (TopicTypeConfig.Classify.equals(itemType)) {
            List<SingleClassifyCorrectBean> answers = new ArrayList<>();
            boolean answered = false;
            // Every class adds an entry, including empty ones. The text is null only when no class
            // holds any option.
            for (TopicClassBean classBean : classList) {
                List<String> optionIds = new ArrayList<>();
                for (TopicOptionBean option : classBean.getOptionList()) {
                    optionIds.add(option.getOptionId());
                }
                answers.add(new SingleClassifyCorrectBean(classBean.getClassId(), optionIds));
                answered = answered || !optionIds.isEmpty();
            }
            return answered ? gson.toJson(answers) : null;
        } else if (TopicTypeConfig.Match.equals(itemType)) {
            List<MatchCorrectBean> answers = new ArrayList<>();
            for (TopicOptionBean option : optionList) {
                // Only options with position "1" are used as the source side, with linkId as the
                // target, so each link is written once. An option without a link is left out.
                if ("1".equals(option.getPosition()) && !TextUtils.isEmpty(option.getLinkId())) {
                    answers.add(new MatchCorrectBean(option.getOptionId(), option.getLinkId()));
                }
            }
            return answers.isEmpty() ? null : gson.toJson(answers);
        } else if (TopicTypeConfig.Drag.equals(itemType)) {
            // Never returns null: the current order is sent even if the student never moved
            // anything, and an empty optionList gives "[]".
            List<String> answers = new ArrayList<>();
            for (TopicOptionBean option : optionList) {
                answers.add(option.getOptionId());
            }
            return gson.toJson(answers);
        } else if (isOralType()) {
            // Without a recording path there is nothing to send, so null is returned.
            if (speechValuationBean == null || TextUtils.isEmpty(speechValuationBean.getWebVoicePath())) {
                return null;
            }
            List<String> answers = new ArrayList<>();
            answers.add(speechValuationBean.getWebVoicePath());
            // The double is turned into text here, for example 85.0 becomes "85.0", and
            // restoreStudentAnswer parses it back with Double.parseDouble.
            answers.add(String.valueOf(speechValuationBean.getSpeechEvaluationScore()));
            answers.add(speechValuationBean.getSpeechEvaluationResult());
            return gson.toJson(answers);
        } else {
            StringBuilder answer = new StringBuilder();
            // Ids are joined in optionList order. Example: checked options "12" and "15" give
            // "12,15", and no checked option gives null.
            for (TopicOptionBean option : optionList) {
                if (option.isCheckState()) {
                    if (answer.length() != 0) {
                        answer.append(",");
                    }
                    answer.append(option.getOptionId());
                }
            }
            return answer.length() == 0 ? null : answer.toString();
        }
    }

    private void restoreStudentAnswer() {
        // Null studentAnswer is treated like an empty answer.
        String answer = studentAnswer == null ? "" : studentAnswer.getAnswer();
        Gson gson = new Gson();
        // Oral topics return before optionState is touched, so their state stays as it was (-1 by
        // default). The stored array is read as path, score and result at positions 0, 1 and 2.
        if (isOralType()) {
            if (!TextUtils.isEmpty(answer) && speechValuationBean != null) {
                List<String> answers = gson.fromJson(answer, new TypeToken<List<String>>() {
                }.getType());
                speechValuationBean.setWebVoicePath(answers.get(0));
                speechValuationBean.setSpeechEvaluationScore(Double.parseDouble(answers.get(1)));
                speechValuationBean.setSpeechEvaluationResult(answers.get(2));
                // isPro is set to 1 only when a result text exists. It is never reset here.
                if (!TextUtils.isEmpty(answers.get(2))) {
                    speechValuationBean.setIsPro(1);
                }
            }
            return;
        }
        // Set before the empty check, so a topic with no stored answer is judged wrong, not left
        // unjudged.
        optionState = 0;
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        boolean right;
        if (isBlankType()) {
            List<String> answers = gson.fromJson(answer, new TypeToken<List<String>>() {
            }.getType());
            right = true;
            // The loop visits every option even after a wrong blank, so each one gets its answer
            // and isRight. Missing entries become "". Example: stored ["5"] with two blanks leaves
            // the second blank empty, and an empty blank is never right.
            for (int i = 0; i < optionList.size(); i++) {
                TopicOptionBean option = optionList.get(i);
                option.setStudentAnswer(i < answers.size() ? answers.get(i) : "");
                boolean blankRight;
                if (TopicTypeConfig.Judgement.equals(itemType)) {
                    // Judgement compares the raw text with isCorrect exactly, with no trimming.
                    blankRight = option.getStudentAnswer().equals(option.getIsCorrect());
                } else {
                    blankRight = isFillBlankRight(i, option.getStudentAnswer());
                }
                option.setIsRight(blankRight ? 1 : 0);
                right = right && blankRight;
            }
        } else if (TopicTypeConfig.OralMath.equals(itemType)) {
            List<List<String>> answers = gson.fromJson(answer, new TypeToken<List<List<String>>>() {
            }.getType());
            right = true;
            for (int i = 0; i < optionList.size(); i++) {
                TopicOptionBean option = optionList.get(i);
                List<String> blanks = i < answers.size() ? answers.get(i) : new ArrayList<String>();
                option.setStudentMathsAnswer(blanks.toArray(new String[blanks.size()]));
                // An option is right only when it has as many blanks as its answer list and each
                // trimmed blank equals the matching answer. Example: ["3 ","4"] against ["3","4"]
                // is right, while ["3"] is wrong.
                boolean optionRight = blanks.size() == option.getAnswer().size();
                for (int j = 0; optionRight && j < blanks.size(); j++) {
                    optionRight = blanks.get(j).trim().equals(option.getAnswer().get(j).trim());
                }
                option.setIsRight(optionRight ? 1 : 0);
                right = right && optionRight;
            }
        } else if (TopicTypeConfig.Classify.equals(itemType)) {
            List<SingleClassifyCorrectBean> answers = gson.fromJson(answer, new TypeToken<List<SingleClassifyCorrectBean>>() {
            }.getType());
            for (TopicClassBean classBean : classList) {
                // Cleared first so that a repeated restore does not add options twice. Ids that
                // match no option in optionList are dropped. Options not named in any class end up
                // in none.
                classBean.getOptionList().clear();
                for (SingleClassifyCorrectBean placed : answers) {
                    if (placed.getClassId().equals(classBean.getClassId())) {
                        for (String optionId : placed.getOptionId()) {
                            TopicOptionBean option = getOptionById(optionId);
                            if (option != null) {
                                classBean.getOptionList().add(option);
                            }
                        }
                    }
                }
            }
            // Starts false so that one matching accepted placement makes the answer right. An
            // empty classifyCorrectBeanList leaves it wrong.
            right = false;
            for (ClassifyCorrectBean correctBean : classifyCorrectBeanList) {
                right = right || isClassifyRight(correctBean);
            }
        } else if (TopicTypeConfig.Match.equals(itemType)) {
            matchStudentAnswerList = gson.fromJson(answer, new TypeToken<List<MatchCorrectBean>>() {
            }.getType());
            // Needs the same number of pairs as the correct list, and each stored pair must equal
            // some correct pair on both source and target. Example: two stored pairs against three
            // correct ones is wrong.
            right = matchStudentAnswerList.size() == matchCorrectBeanList.size();
            for (MatchCorrectBean pair : matchStudentAnswerList) {
                boolean pairRight = false;
                for (MatchCorrectBean correctPair : matchCorrectBeanList) {
                    pairRight = pairRight || (pair.getSource().equals(correctPair.getSource()) && pair.getTarget().equals(correctPair.getTarget()));
                }
                right = right && pairRight;
            }
        } else if (TopicTypeConfig.Drag.equals(itemType)) {
            List<String> answers = gson.fromJson(answer, new TypeToken<List<String>>() {
            }.getType());
            // Stored ids come first in stored order, then any option not mentioned is appended in
            // its old order. Example: options [a,b,c] with stored ["c","a"] become [c,a,b].
            ArrayList<TopicOptionBean> ordered = new ArrayList<>();
            for (String optionId : answers) {
                TopicOptionBean option = getOptionById(optionId);
                if (option != null) {
                    ordered.add(option);
                }
            }
            for (TopicOptionBean option : optionList) {
                if (!ordered.contains(option)) {
                    ordered.add(option);
                }
            }
            optionList = ordered;
            // Judged on the stored id list, not on the rebuilt order. It must have the same length
            // as dragCorrectAnswerList and match its targets position by position, and the loop
            // stops at the first mismatch.
            right = answers.size() == dragCorrectAnswerList.size();
            for (int i = 0; right && i < answers.size(); i++) {
                right = answers.get(i).equals(dragCorrectAnswerList.get(i).getTarget());
            }
        } else {
            // Each option is checked exactly when its id appears in the split list. The answer is
            // right only if the checked options are exactly those whose isCorrect is "1". Example:
            // correct {12,15} with answer "12" is wrong, because 15 is correct but unchecked.
            List<String> checked = Arrays.asList(answer.split(","));
            right = true;
            for (TopicOptionBean option : optionList) {
                option.setCheckState(checked.contains(option.getOptionId()));
                right = right && option.isCheckState() == "1".equals(option.getIsCorrect());
            }
        }
        optionState = right ? 1 : 0;
    }

    private TopicOptionBean getOptionById(String optionId) {
        // Linear search that returns the first option with that id, or null.
        for (TopicOptionBean option : optionList) {
            if (option.getOptionId().equals(optionId)) {
                return option;
            }
        }
        return null;
    }

    /**
     * A blank is right when its trimmed answer is one of the accepted answers of that blank (the
     * option texts for select-fill-blank topics). A blank marked unsorted also accepts the answers
     * of the other unsorted blanks.
     */
    private boolean isFillBlankRight(int index, String answer) {
        // Missing correct data, an index past the correct data, or an empty answer all count as
        // wrong.
        if (fillBlankCorrectBean == null || index >= fillBlankCorrectBean.getData().size() || TextUtils.isEmpty(answer)) {
            return false;
        }
        List<SingleFBCorrectBean> data = fillBlankCorrectBean.getData();
        for (int i = 0; i < data.size(); i++) {
            // Example: blanks 0 and 1 are unsorted with accepted "cat" and "dog"; "dog" in blank 0
            // is right. Nothing stops the same text from being accepted in both unsorted blanks.
            if (i == index || (data.get(index).isUnsort() && data.get(i).isUnsort())) {
                String[] accepted = TopicTypeConfig.SelectFillBlank.equals(itemType) ? data.get(i).getAnswerText() : data.get(i).getAnswerContent();
                for (String acceptedAnswer : accepted) {
                    if (answer.trim().equals(acceptedAnswer.trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when every class holds exactly the options this accepted answer puts in it.
     */
    private boolean isClassifyRight(ClassifyCorrectBean correctBean) {
        // Compared per class by size and containsAll, so the order of options in a class does not
        // matter. A class the accepted placement never names must be empty. Classes named in the
        // placement but absent from classList are not checked.
        for (TopicClassBean classBean : classList) {
            List<String> expected = new ArrayList<>();
            for (SingleClassifyCorrectBean single : correctBean.getAnswerContent()) {
                if (single.getClassId().equals(classBean.getClassId())) {
                    expected.addAll(single.getOptionId());
                }
            }
            List<String> placed = new ArrayList<>();
            for (TopicOptionBean option : classBean.getOptionList()) {
                placed.add(option.getOptionId());
            }
            if (placed.size() != expected.size() || !placed.containsAll(expected)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the reads in the Parcel constructor field for field. A
        // new field needs both a write and a read at the same place.
        dest.writeInt(this.id);
        dest.writeString(this.exerciseId);
        dest.writeInt(this.mistakeId);
        dest.writeString(this.itemType);
        dest.writeString(this.title);
        dest.writeString(this.topic);
        dest.writeString(this.analyse);
        dest.writeString(this.doingWay);
        dest.writeString(this.selectionNumber);
        dest.writeInt(this.catalogId);
        dest.writeString(this.catalogName);
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.passName);
        dest.writeDouble(this.correctRate);
        dest.writeInt(this.optionState);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.topicAttachBeanList);
        dest.writeTypedList(this.contentList);
        dest.writeTypedList(this.attachBeanList);
        dest.writeTypedList(this.optionList);
        dest.writeTypedList(this.selectFillBlankoptionList);
        dest.writeTypedList(this.classList);
        // Single nested beans go through writeParcelable, which records their class; the
        // constructor reads them back with that class's loader.
        dest.writeParcelable(this.axisFBBean, flags);
        dest.writeParcelable(this.fillBlankCorrectBean, flags);
        dest.writeTypedList(this.classifyCorrectBeanList);
        dest.writeTypedList(this.matchCorrectBeanList);
        dest.writeTypedList(this.dragCorrectAnswerList);
        dest.writeTypedList(this.matchStudentAnswerList);
        dest.writeParcelable(this.speechValuationBean, flags);
        dest.writeParcelable(this.studentAnswer, flags);
        dest.writeParcelable(this.statBean, flags);
        dest.writeTypedList(this.choiceOptionStatList);
    }

    /**
     * Lists are rebuilt with each element type's CREATOR, in the same order as writeToParcel.
     */
    protected TopicBean(Parcel in) {
        this.id = in.readInt();
        this.exerciseId = in.readString();
        this.mistakeId = in.readInt();
        this.itemType = in.readString();
        this.title = in.readString();
        this.topic = in.readString();
        this.analyse = in.readString();
        this.doingWay = in.readString();
        this.selectionNumber = in.readString();
        this.catalogId = in.readInt();
        this.catalogName = in.readString();
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.passName = in.readString();
        this.correctRate = in.readDouble();
        this.optionState = in.readInt();
        this.isChecked = in.readByte() != 0;
        this.topicAttachBeanList = in.createTypedArrayList(TopicAttachBean.CREATOR);
        this.contentList = in.createTypedArrayList(TopicContentBean.CREATOR);
        this.attachBeanList = in.createTypedArrayList(AttachBean.CREATOR);
        this.optionList = in.createTypedArrayList(TopicOptionBean.CREATOR);
        this.selectFillBlankoptionList = in.createTypedArrayList(TopicOptionBean.CREATOR);
        this.classList = in.createTypedArrayList(TopicClassBean.CREATOR);
        this.axisFBBean = in.readParcelable(AxisFBBean.class.getClassLoader());
        this.fillBlankCorrectBean = in.readParcelable(FillBlankCorrectBean.class.getClassLoader());
        this.classifyCorrectBeanList = in.createTypedArrayList(ClassifyCorrectBean.CREATOR);
        this.matchCorrectBeanList = in.createTypedArrayList(MatchCorrectBean.CREATOR);
        this.dragCorrectAnswerList = in.createTypedArrayList(MatchCorrectBean.CREATOR);
        this.matchStudentAnswerList = in.createTypedArrayList(MatchCorrectBean.CREATOR);
        this.speechValuationBean = in.readParcelable(SpeechValuationBean.class.getClassLoader());
        this.studentAnswer = in.readParcelable(TopicResult.class.getClassLoader());
        this.statBean = in.readParcelable(TopicWrongNumStatBean.class.getClassLoader());
        this.choiceOptionStatList = in.createTypedArrayList(TopicChoiceOptionStatisticBean.CREATOR);
    }

    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel source) {
            return new TopicBean(source);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
