/*
 * Holds the details of one picture book: metadata, int flags, and a list of ContentListBean pages,
 * each with URLs, a page number and a book id. The bean travels through an Android Parcel. The
 * fields have no initial values, so ints read 0 and strings and the page list read null until set.
 * writeToParcel writes seventeen scalar fields and then the list, and the Parcel constructor reads
 * them back in the same order through CREATOR.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureBookDetailBean implements Parcelable {

    private int bookType;
    private String type;
    private String bookDesc;
    private String bookIcon;
    private int id;
    private String gradeName;
    private String catalogName;
    private int isAllowed;
    private int catalogId;
    private String grade;
    private String zipUrl;
    private int hasExercise;
    private int schoolId;
    private String bookLabel;
    private String isCourse;
    private String delFlag;
    private String bookName;
    /**
     * Null until setContentList is called. After a Parcel round trip it is never null, because the
     * Parcel constructor always creates a list.
     */
    private List<ContentListBean> contentList;

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public void setBookIcon(String bookIcon) {
        this.bookIcon = bookIcon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setIsAllowed(int isAllowed) {
        this.isAllowed = isAllowed;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setHasExercise(int hasExercise) {
        this.hasExercise = hasExercise;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setBookLabel(String bookLabel) {
        this.bookLabel = bookLabel;
    }

    public void setIsCourse(String isCourse) {
        this.isCourse = isCourse;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    public int getBookType() {
        return bookType;
    }

    public String getType() {
        return type;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public String getBookIcon() {
        return bookIcon;
    }

    public int getId() {
        return id;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public int getIsAllowed() {
        return isAllowed;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public String getGrade() {
        return grade;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public int getHasExercise() {
        return hasExercise;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getBookLabel() {
        return bookLabel;
    }

    public String getIsCourse() {
        return isCourse;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getBookName() {
        return bookName;
    }

    /**
     * Returns the stored reference, so changes made through it alter this bean. It may be null on
     * a bean built with the no-arg constructor and never given a list.
     */
    public List<ContentListBean> getContentList() {
        return contentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookType);
        dest.writeString(this.type);
        dest.writeString(this.bookDesc);
        dest.writeString(this.bookIcon);
        dest.writeInt(this.id);
        dest.writeString(this.gradeName);
        dest.writeString(this.catalogName);
        dest.writeInt(this.isAllowed);
        dest.writeInt(this.catalogId);
        dest.writeString(this.grade);
        dest.writeString(this.zipUrl);
        dest.writeInt(this.hasExercise);
        dest.writeInt(this.schoolId);
        dest.writeString(this.bookLabel);
        dest.writeString(this.isCourse);
        dest.writeString(this.delFlag);
        dest.writeString(this.bookName);
        // writeList sends each ContentListBean through Parcel.writeValue, which writes it as a
        // Serializable. A null list is written as a length of -1 and comes back from readList as
        // an empty list.
        dest.writeList(this.contentList);
    }

    /**
     * Leaves every field at its Java default, 0 or null, to be filled through the setters.
     */
    public PictureBookDetailBean() {
    }

    /**
     * Must read in writeToParcel's order. Ints and strings are interleaved, so reading one out of
     * place shifts every later field.
     */
    protected PictureBookDetailBean(Parcel in) {
        this.bookType = in.readInt();
        this.type = in.readString();
        this.bookDesc = in.readString();
        this.bookIcon = in.readString();
        this.id = in.readInt();
        this.gradeName = in.readString();
        this.catalogName = in.readString();
        this.isAllowed = in.readInt();
        this.catalogId = in.readInt();
        this.grade = in.readString();
        this.zipUrl = in.readString();
        this.hasExercise = in.readInt();
        this.schoolId = in.readInt();
        this.bookLabel = in.readString();
        this.isCourse = in.readString();
        this.delFlag = in.readString();
        this.bookName = in.readString();
        // readList adds into the list passed to it, so a new one is made first. ContentListBean's
        // class loader lets the serialized elements be resolved.
        this.contentList = new ArrayList<ContentListBean>();
        in.readList(this.contentList, ContentListBean.class.getClassLoader());
    }

    public static final Creator<PictureBookDetailBean> CREATOR = new Creator<PictureBookDetailBean>() {
        @Override
        public PictureBookDetailBean createFromParcel(Parcel source) {
            return new PictureBookDetailBean(source);
        }

        @Override
        public PictureBookDetailBean[] newArray(int size) {
            return new PictureBookDetailBean[size];
        }
    };

    /**
     * One page of the book. It is Serializable rather than Parcelable, so inside the Parcel each
     * element is written with Java serialization, and all of its fields are ints or Strings, which
     * serialize directly.
     */
    public static class ContentListBean implements Serializable {

        /**
         * There is only the implicit constructor, so these start at 0 or null until the setters
         * run.
         */
        private int id;
        private String imageUrl;
        private int pageNo;
        private String englishUrl;
        private int bookId;
        private String mp3Url;

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setEnglishUrl(String englishUrl) {
            this.englishUrl = englishUrl;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public void setMp3Url(String mp3Url) {
            this.mp3Url = mp3Url;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getPageNo() {
            return pageNo;
        }

        public String getEnglishUrl() {
            return englishUrl;
        }

        public int getBookId() {
            return bookId;
        }

        public String getMp3Url() {
            return mp3Url;
        }
    }
}
