/*
 * Pairs an answer number with a list of per-item results and carries both through a Parcel: the
 * string first, then the typed list, which is rebuilt with SingleClassifyCorrectBean.CREATOR.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ClassifyCorrectBean implements Parcelable
{
    private String answerNo = "";
    /**
     * Starts empty rather than null, so callers can add to the list returned by getAnswerContent
     * directly.
     */
    private List<SingleClassifyCorrectBean> answerContent = new ArrayList<>();

    public ClassifyCorrectBean()
    {
    }

    protected ClassifyCorrectBean(Parcel in)
    {
        answerNo = in.readString();
        answerContent = in.createTypedArrayList(SingleClassifyCorrectBean.CREATOR);
    }

    public static final Creator<ClassifyCorrectBean> CREATOR = new Creator<ClassifyCorrectBean>()
    {
        @Override
        public ClassifyCorrectBean createFromParcel(Parcel in)
        {
            return new ClassifyCorrectBean(in);
        }

        @Override
        public ClassifyCorrectBean[] newArray(int size)
        {
            return new ClassifyCorrectBean[size];
        }
    };

    public String getAnswerNo()
    {
        return answerNo;
    }

    public void setAnswerNo(String answerNo)
    {
        this.answerNo = answerNo;
    }

    public List<SingleClassifyCorrectBean> getAnswerContent()
    {
        return answerContent;
    }

    /**
     * Stores the reference as given. A null list is written as absent and comes back as null after
     * parceling, not as the empty default.
     */
    public void setAnswerContent(List<SingleClassifyCorrectBean> answerContent)
    {
        this.answerContent = answerContent;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(answerNo);
        dest.writeTypedList(answerContent);
    }
}
