/*
 * Holds one choice option, with its id and letter, and the users who picked it, as a Parcelable.
 * initStudentsName builds a comma-separated name list from userList and caches it in studentsName.
 * studentsName is not written to the Parcel, so after unparcelling it stays null until
 * initStudentsName is called again.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicChoiceOptionStatisticBean implements Parcelable {

    private int optionId;
    private String optionChar;
    private List<UserModule> userList = new ArrayList<>();


    private String studentsName;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionChar() {
        return optionChar;
    }

    public void setOptionChar(String optionChar) {
        this.optionChar = optionChar;
    }

    public List<UserModule> getUserList() {
        return userList;
    }

    public void setUserList(List<UserModule> userList) {
        this.userList = userList;
    }

    public TopicChoiceOptionStatisticBean() {
    }

    protected TopicChoiceOptionStatisticBean(Parcel in) {
        optionId = in.readInt();
        optionChar = in.readString();
        userList = in.createTypedArrayList(UserModule.CREATOR);
    }

    public static final Creator<TopicChoiceOptionStatisticBean> CREATOR = new Creator<TopicChoiceOptionStatisticBean>() {
        @Override
        public TopicChoiceOptionStatisticBean createFromParcel(Parcel in) {
            return new TopicChoiceOptionStatisticBean(in);
        }

        @Override
        public TopicChoiceOptionStatisticBean[] newArray(int size) {
            return new TopicChoiceOptionStatisticBean[size];
        }
    };

    public String getStudentsName() {
        return studentsName;
    }

    /**
     * Joins the user names with commas. For example, users A and B give "A,B", and an empty list
     * gives "". The comma is added only once the builder is non-empty, so names "" and "B" give
     * "B" without a leading comma. A null name is appended as the text "null".
     */
    public void initStudentsName() {
        StringBuilder sb = new StringBuilder("");
        for (UserModule user : userList) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(",");
            }
            sb.append(user.getUserName());
        }
        this.studentsName = sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same three fields, in the same order, that the Parcel constructor reads;
     * studentsName is left out.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(optionId);
        parcel.writeString(optionChar);
        parcel.writeTypedList(userList);
    }
}
