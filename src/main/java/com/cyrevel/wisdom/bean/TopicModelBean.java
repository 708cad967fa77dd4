/*
 * Describes one module of topics: its type and name, its creation time, its topic list, its
 * statistics and its answering state. When Gson honours @Expose, only modelType and modelName are
 * written out, the serialize=false fields are only read in, and itemIds is only written.
 * initCompleteNum counts answered topics into currentCompleteNum. getItem and getItemCount present
 * the module as a list with the name as a header at position 0. The Parcel methods carry every
 * field except itemIds, in one shared order.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicModelBean implements Parcelable, Serializable {

    private static final long serialVersionUID = -4083503801443301445L;
    @Expose
    private String modelType;
    @Expose
    private String modelName;

    @Expose(serialize = false)
    private String createTime;

    @Expose(serialize = false)
    private List<TopicBean> itemlist = new ArrayList<>();

    @Expose(serialize = false)
    private double correctRate;
    @Expose(serialize = false)
    private int isDone;


    /**
     * ----------------
     * 下列属性为自定义状态
     */
    @Expose(serialize = false)
    private int doState = -1; //做题状态，-1:未做
    @Expose(serialize = false)
    private int currentCompleteNum = 0; //当前大模块完成数量
    @Expose(serialize = false)
    private int catalogId;

    @Expose(serialize = false)
    private int id;
    @Expose(serialize = false)
    private int taskId;


    @Expose(serialize = false)
    private int selectedNumber = 0;


    @Expose(deserialize = false)
    private JSONArray itemIds;

    /**
     * Counts the topics whose student answer exists and has non-empty answer text. A null or empty
     * itemlist gives 0, and a topic with a null student answer is simply not counted.
     */
    public void initCompleteNum() {
        int num = 0;
        if (itemlist == null || itemlist.size() == 0) {
            currentCompleteNum = num;
            return;
        }

        for (TopicBean topic : itemlist) {
            if (topic.getStudentAnswer() != null && topic.getStudentAnswer().getAnswer() != null && !TextUtils.isEmpty(topic.getStudentAnswer().getAnswer())) {
                num++;
            }
        }
        currentCompleteNum = num;
    }

    public int getCurrentCompleteNum() {
        return currentCompleteNum;
    }


    public int getDoState() {
        return doState;
    }

    public void setDoState(int doState) {
        this.doState = doState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<TopicBean> getItemlist() {
        return itemlist;
    }

    public void setItemlist(List<TopicBean> itemlist) {
        this.itemlist = itemlist;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(double correctRate) {
        this.correctRate = correctRate;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }


    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public TopicModelBean() {
    }

    public void setCurrentCompleteNum(int currentCompleteNum) {
        this.currentCompleteNum = currentCompleteNum;
    }

    public int getSelectedNumber() {
        return selectedNumber;
    }

    public void setSelectedNumber(int selectedNumber) {
        this.selectedNumber = selectedNumber;
    }

    /**
     * Returns itemlist as a JSON array text, one object per topic holding id, catalogId, catalogName,
     * bookId and bookName. A topic whose object throws is left out.
     */
    public String getItemIds() {

        JSONArray resultItemIdsJsonArray = new JSONArray();

        for (int i = 0; i < itemlist.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", itemlist.get(i).getId());
                jsonObject.put("catalogId", itemlist.get(i).getCatalogId());
                jsonObject.put("catalogName", itemlist.get(i).getCatalogName());
                jsonObject.put("bookId", itemlist.get(i).getBookId());
                jsonObject.put("bookName", itemlist.get(i).getBookName());
                resultItemIdsJsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // An empty itemlist gives "[]".
        return resultItemIdsJsonArray.toString();

    }


    /**
     * Position 0 is the module name as a header, and position n is topic n-1. For example, with 3
     * topics getItemCount is 4 and position 3 returns the third topic. A position past the end
     * throws IndexOutOfBoundsException from the list.
     */
    public Object getItem(int pPosition) {
        if (pPosition == 0) {
            return modelName;
        } else {
            return itemlist.get(pPosition - 1);
        }
    }

    public int getItemCount() {
        return itemlist.size() + 1;
    }


    /**
     * Reads in the same order writeToParcel writes; itemIds is not carried, so it is null after
     * unparcelling.
     */
    protected TopicModelBean(Parcel in) {
        catalogId = in.readInt();
        id = in.readInt();
        taskId = in.readInt();
        modelType = in.readString();
        modelName = in.readString();
        createTime = in.readString();
        itemlist = in.createTypedArrayList(TopicBean.CREATOR);
        correctRate = in.readDouble();
        isDone = in.readInt();
        doState = in.readInt();
        currentCompleteNum = in.readInt();
        selectedNumber = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.catalogId);
        dest.writeInt(this.id);
        dest.writeInt(this.taskId);
        dest.writeString(this.modelType);
        dest.writeString(this.modelName);
        dest.writeString(this.createTime);
        dest.writeTypedList(this.itemlist);
        dest.writeDouble(this.correctRate);
        dest.writeInt(this.isDone);
        dest.writeInt(this.doState);
        dest.writeInt(this.currentCompleteNum);
        dest.writeInt(this.selectedNumber);
    }

    public static final Creator<TopicModelBean> CREATOR = new Creator<TopicModelBean>() {
        @Override
        public TopicModelBean createFromParcel(Parcel source) {
            return new TopicModelBean(source);
        }

        @Override
        public TopicModelBean[] newArray(int size) {
            return new TopicModelBean[size];
        }
    };
}
