/*
 * Holds one picture-book record with ids, counters, a score and display strings, and carries it
 * through an Android Parcel. Numeric fields start at -1 and strings at "", so a value that was
 * never set reads as -1 or empty. writeToParcel and the Parcel constructor handle the same
 * fourteen fields in one shared order, and CREATOR connects the two.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureBookBean implements Parcelable {
    /**
     * These -1 values survive a Parcel round trip unchanged, because every int and the float are
     * copied as they are.
     */
    private int id = -1;
    private String catalogName = "";
    private int count = -1;
    private int isNew = -1;
    private float score = -1;
    private int catalogId = -1;
    private String zipUrl = "";
    private String isCourse = "";
    private int recommend = -1;
    private String bookDesc = "";
    private String bookIcon = "";
    private String bookName = "";
    private int pageSize = -1;
    private int pageNumber = -1;

    public PictureBookBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public float getScore() {
        return score;
    }

    /**
     * Takes an int, which widens to float, so 4 is stored as 4.0f. A fractional score can reach
     * this field through the Parcel constructor but not through this setter.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getIsCourse() {
        return isCourse;
    }

    public void setIsCourse(String isCourse) {
        this.isCourse = isCourse;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getBookIcon() {
        return bookIcon;
    }

    public void setBookIcon(String bookIcon) {
        this.bookIcon = bookIcon;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here must match the Parcel constructor field for field. Ints, strings and the float
     * are read back by position only, so adding or moving a field on one side misreads every later
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.catalogName);
        dest.writeInt(this.count);
        dest.writeInt(this.isNew);
        // The score is the only float in the stream; it must be read with readFloat at the same
        // position, after isNew and before catalogId.
        dest.writeFloat(this.score);
        dest.writeInt(this.catalogId);
        dest.writeString(this.zipUrl);
        dest.writeString(this.isCourse);
        dest.writeInt(this.recommend);
        dest.writeString(this.bookDesc);
        dest.writeString(this.bookIcon);
        dest.writeString(this.bookName);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.pageNumber);
    }

    /**
     * A string written as null comes back as null, so a null passed to a setter is not turned back
     * into "" here.
     */
    protected PictureBookBean(Parcel in) {
        this.id = in.readInt();
        this.catalogName = in.readString();
        this.count = in.readInt();
        this.isNew = in.readInt();
        this.score = in.readFloat();
        this.catalogId = in.readInt();
        this.zipUrl = in.readString();
        this.isCourse = in.readString();
        this.recommend = in.readInt();
        this.bookDesc = in.readString();
        this.bookIcon = in.readString();
        this.bookName = in.readString();
        this.pageSize = in.readInt();
        this.pageNumber = in.readInt();
    }

    public static final Creator<PictureBookBean> CREATOR = new Creator<PictureBookBean>() {
        @Override
        public PictureBookBean createFromParcel(Parcel source) {
            return new PictureBookBean(source);
        }

        @Override
        public PictureBookBean[] newArray(int size) {
            return new PictureBookBean[size];
        }
    };
}
